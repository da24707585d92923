/* Stand-in for the SIP engine's address (org.linphone.core.LinphoneAddress). */
package org.linphone.core;

public class LinphoneAddress {
    private final String userName;
    private final String domain;

    LinphoneAddress(String userName, String domain) {
        this.userName = userName;
        this.domain = domain;
    }

    public String getUserName() {
        return userName;
    }

    public String getDomain() {
        return domain;
    }

    public String asStringUriOnly() {
        // Always sip: with only the user and domain here; Linphone's form keeps the address's own
        // scheme, port and URI parameters.
        return "sip:" + userName + "@" + domain;
    }
}
