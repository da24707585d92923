/*
 * Entry activity that starts OdioLibService so that the VoIP core gets built. It then forwards to
 * Home when the saved login status is "1" and to Login otherwise, finishing itself so it stays off
 * the back stack.
 */
package com.selnodex.calls.ui.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selnodex.calls.Libs.OdioLibService;
import com.selnodex.calls.g.AppPreferences;
import com.selnodex.calls.model.calllog.CallLogEntry;
import com.selnodex.calls.ui.home.Home;
import com.selnodex.calls.ui.login.Login;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: starts the VoIP service, then opens Login, or Home when logged in.
 */
public class LauncherActivity extends Activity {
    // Newest call first
    public static List<CallLogEntry> callLogList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, OdioLibService.class));
        // Any status other than "1", including the default "0", opens Login.
        boolean loggedIn = "1".equals(new AppPreferences(this).getLoginStatus());
        startActivity(new Intent(this, loggedIn ? Home.class : Login.class));
        finish();
    }
}
