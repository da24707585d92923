/* Stand-in for the SIP engine's exception (org.linphone.core.LinphoneCoreException). */
package org.linphone.core;

public class LinphoneCoreException extends Exception {
    public LinphoneCoreException(String message) {
        super(message);
    }
}
