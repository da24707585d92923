/* Stand-in for the SIP engine's error info (org.linphone.core.ErrorInfo). */
package org.linphone.core;

public class ErrorInfo {
    private final Reason reason;

    ErrorInfo(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
