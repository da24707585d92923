/* Stand-in for the SIP engine's account (org.linphone.core.LinphoneProxyConfig). */
package org.linphone.core;

public class LinphoneProxyConfig {
    private final LinphoneAddress address;

    LinphoneProxyConfig(LinphoneAddress address) {
        this.address = address;
    }

    public LinphoneAddress getAddress() {
        return address;
    }

    public String getDomain() {
        return address.getDomain();
    }
}
