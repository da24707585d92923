/*
 * Gives access to the LinphoneManager singleton; the context is ignored, and the result is null
 * until OdioLibService has created it.
 */
package com.selnodex.calls.ui.launcher;

import android.content.Context;

import com.selnodex.calls.Libs.LinphoneManager;

public class LauncherHelper {

    public LauncherHelper(Context context) {
    }

    /** The VoIP client that the launcher started. */
    public LinphoneManager getClient() {
        return LinphoneManager.getInstance();
    }
}
