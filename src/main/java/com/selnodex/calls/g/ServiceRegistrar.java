/*
 * Turns the saved username, password and server host into a SIP account on the core. It creates a
 * proxy config for sip:user@host that registers to sip:host, adds the matching auth info, and then
 * marks the network reachable so that registration can start. It needs the core already created by
 * OdioLibService.
 */
package com.selnodex.calls.g;

import android.content.Context;

import com.selnodex.calls.Libs.LinphoneManager;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.mediastream.Log;

/**
 * Registers the user's SIP account (username, authKey, server host) with the VoIP core.
 */
public class ServiceRegistrar {
    private final AppPreferences prefs;

    public ServiceRegistrar(Context context) {
        prefs = new AppPreferences(context);
    }

    public void register() {
        LinphoneCore lc = LinphoneManager.getLc();
        String host = prefs.getServerHost();
        try {
            LinphoneProxyConfig proxyConfig = lc.createProxyConfig("sip:" + prefs.getUsername() + "@" + host, "sip:" + host, null, true);
            // The auth info is keyed by username with the host as domain, the same pair that
            // AccountManager.deleteAccount looks up.
            lc.addAuthInfo(LinphoneCoreFactory.instance().createAuthInfo(prefs.getUsername(), prefs.getPassword(), null, host));
            lc.addProxyConfig(proxyConfig);
            lc.setNetworkReachable(true);
        } catch (LinphoneCoreException e) {
            // If creating or adding the proxy config fails, the error is only logged and register
            // returns normally.
            Log.e("ServiceRegistrar", e);
        }
    }
}
