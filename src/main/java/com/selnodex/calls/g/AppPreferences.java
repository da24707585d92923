/*
 * Typed getters and setters over one private SharedPreferences file, with a single editor shared
 * by every setter; each setter commits at once and synchronously. Login status is stored as the
 * strings "1" and "0", and the server host falls back to AppConstants.SERVER_HOST until one is
 * saved.
 */
package com.selnodex.calls.g;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's saved settings.
 */
public class AppPreferences {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        // One editor is kept for the object's life; the tests also write other keys, such as
        // username and authKey, through it directly.
        editor = preferences.edit();
    }

    public String getUsername() {
        return preferences.getString("username", "");
    }

    public String getPassword() {
        // The password is kept under the key authKey.
        return preferences.getString("authKey", "");
    }

    /** "1" when logged in. */
    public String getLoginStatus() {
        return preferences.getString("loginStatus", "0");
    }

    public void setLoginStatus(String status) {
        editor.putString("loginStatus", status).commit();
    }

    public void setLoggedIn(boolean loggedIn) {
        // setLoggedIn(true) stores "1", the value that the launcher checks.
        setLoginStatus(loggedIn ? "1" : "0");
    }

    public String getAccountNumber() {
        // The account number is simply the saved username.
        return getUsername();
    }

    public String getBalance() {
        return preferences.getString("balance", "0.00");
    }

    public void setBalance(String balance) {
        editor.putString("balance", balance).commit();
    }

    public String getServerHost() {
        return preferences.getString("serverHost", AppConstants.SERVER_HOST);
    }

    /** The username goes at its end. */
    public String getBalanceUrl() {
        return "https://" + getServerHost() + "/balance/";
    }
}
