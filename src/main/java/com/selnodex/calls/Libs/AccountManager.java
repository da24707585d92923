/*
 * Reads and removes the SIP accounts of the VoIP core that LinphoneManager owns, each account
 * being a proxy config plus its matching auth info. Every method goes through
 * LinphoneManager.getLc, so OdioLibService must have created the core first.
 */
package com.selnodex.calls.Libs;

import org.linphone.core.LinphoneAuthInfo;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.LpConfig;

/**
 * The SIP accounts of the VoIP core, and its config.
 */
public class AccountManager {
    private static AccountManager instance;

    public AccountManager() {
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public static int getAccountCount() {
        return LinphoneManager.getLc().getProxyConfigList().length;
    }

    /**
     * The index must lie within the current proxy config list, or the array access throws.
     */
    public static void deleteAccount(int index) {
        LinphoneCore lc = LinphoneManager.getLc();
        LinphoneProxyConfig proxyConfig = lc.getProxyConfigList()[index];
        // Auth info is matched by the account's username and domain, with no realm; when none
        // matches, only the proxy config is removed.
        LinphoneAuthInfo authInfo = lc.findAuthInfo(proxyConfig.getAddress().getUserName(), null, proxyConfig.getDomain());
        if (authInfo != null) {
            lc.removeAuthInfo(authInfo);
        }
        lc.removeProxyConfig(proxyConfig);
    }

    public LpConfig getConfig() {
        return LinphoneManager.getLc().getConfig();
    }
}
