/* Stand-in for the SIP engine's factory (org.linphone.core.LinphoneCoreFactory). */
package org.linphone.core;

public class LinphoneCoreFactory {
    private static final LinphoneCoreFactory INSTANCE = new LinphoneCoreFactory();

    public static LinphoneCoreFactory instance() {
        return INSTANCE;
    }

    public LinphoneCore createLinphoneCore() {
        return new LinphoneCore();
    }

    /** Parses "sip:user@domain". */
    public LinphoneAddress createLinphoneAddress(String uri) throws LinphoneCoreException {
        int at = uri.indexOf('@');
        if (!uri.startsWith("sip:") || at < 5) {
            throw new LinphoneCoreException("Cannot parse address " + uri);
        }
        return new LinphoneAddress(uri.substring(4, at), uri.substring(at + 1));
    }

    /**
     * The display name is ignored here, unlike Linphone, which sets it.
     */
    public LinphoneAddress createLinphoneAddress(String username, String domain, String displayName) {
        return new LinphoneAddress(username, domain);
    }

    /**
     * The realm is ignored here, unlike Linphone.
     */
    public LinphoneAuthInfo createAuthInfo(String username, String password, String realm, String domain) {
        return new LinphoneAuthInfo(username, password, domain);
    }
}
