/* Stand-in for the SIP engine's call parameters (org.linphone.core.LinphoneCallParams): the stand-in carries audio only. */
package org.linphone.core;

public class LinphoneCallParams {
    public boolean getVideoEnabled() {
        // Always false here, unlike Linphone, where it reports whether video is on for the call.
        return false;
    }
}
