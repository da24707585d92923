/*
 * Android service whose creation builds LinphoneManager and its core, then sets a flag that other
 * code can poll through isReady; it offers no binding.
 */
package com.selnodex.calls.Libs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The VoIP service: it starts LinphoneManager, and with it the core.
 */
public class OdioLibService extends Service {
    private static boolean ready;

    public static boolean isReady() {
        return ready;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LinphoneManager.createAndStart(this);
        // Set only after createAndStart returns, so true means that getLc can be used.
        ready = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
