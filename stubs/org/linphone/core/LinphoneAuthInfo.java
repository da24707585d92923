/* Stand-in for the SIP engine's credentials (org.linphone.core.LinphoneAuthInfo). */
package org.linphone.core;

public class LinphoneAuthInfo {
    final String username;
    final String password;
    final String domain;

    LinphoneAuthInfo(String username, String password, String domain) {
        this.username = username;
        this.password = password;
        this.domain = domain;
    }
}
