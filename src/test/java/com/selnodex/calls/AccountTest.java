/*
 * Robolectric tests of the account screen: it shows the saved credentials, back finishes it, and
 * the logout dialog either clears everything or leaves everything as it was. Each test starts
 * logged in, with credentials saved, login status "1" and a SIP account registered on the core
 * before the screen opens. The prefs, context and lc fields come from AppTest.
 */
package com.selnodex.calls;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.selnodex.calls.Libs.AccountManager;
import com.selnodex.calls.Libs.OdioLibService;
import com.selnodex.calls.g.ServiceRegistrar;
import com.selnodex.calls.ui.launcher.LauncherActivity;
import com.selnodex.calls.ui.login.Login;
import com.selnodex.calls.ui.myprofile.Account;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {
    private Account account;

    /** Logged in as Login leaves it: the settings saved and the SIP account registered. */
    @Before
    public void logIn() {
        prefs.editor.putString("username", "alice").putString("authKey", "secret").commit();
        prefs.setLoginStatus("1");
        new ServiceRegistrar(context).register();
        // setupActivity runs create, start and resume, so the views are filled before the tests
        // read them.
        account = Robolectric.setupActivity(Account.class);
    }

    /**
     * Opens the logout dialog through the OK layout, presses the given dialog button, and checks
     * that the dialog has closed whichever answer was given.
     */
    private void answerLogout(int button) {
        account.findViewById(R.id.layout_ok).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showsTheSavedUsernameAndPassword() {
        assertEquals("alice", ((TextView) account.findViewById(R.id.text_username)).getText().toString());
        assertEquals("secret", ((TextView) account.findViewById(R.id.text_password)).getText().toString());
    }

    @Test
    public void backClosesIt() {
        account.findViewById(R.id.linear_back).performClick();
        assertTrue(account.isFinishing());
    }

    @Test
    public void logoutClearsEverythingAndTheLauncherOpensLogin() {
        // Registering again leaves more than the one account from the setup, so the zero count
        // below shows that logout removes every registered account.
        new ServiceRegistrar(context).register(); // a second login, as after a refused one
        answerLogout(R.id.btn_logout_yes);
        assertEquals(0, AccountManager.getAccountCount());
        // Logout empties every saved preference, not only the login status.
        assertTrue(prefs.preferences.getAll().isEmpty());
        // The core is left unreachable, so nothing registers again.
        assertFalse(lc.isNetworkReachable());
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(account.isFinishing());
        // The launcher is driven with the intent that logout started; with the preferences empty
        // its login status defaults to "0", so it opens Login and starts the VoIP service.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
        assertEquals(Login.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertEquals(OdioLibService.class.getName(), shadowOf(launcher).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void logoutNoKeepsEverything() {
        answerLogout(R.id.btn_logout_no);
        // Exactly one account remains, the one registered in the setup.
        assertEquals(1, AccountManager.getAccountCount());
        assertEquals("1", prefs.getLoginStatus());
        assertFalse(account.isFinishing());
    }
}
