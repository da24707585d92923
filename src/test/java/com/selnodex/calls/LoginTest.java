/*
 * Fills the Login screen through its static fields, presses OK and checks the outcome for
 * accepted, refused, unreachable and empty logins, a missing network, and the show-password eye.
 * Cases that reach the network start the local backend first. They then wait on the main looper,
 * since the answer comes from another thread.
 */
package com.selnodex.calls;

import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.selnodex.calls.Libs.AccountManager;
import com.selnodex.calls.ui.home.Home;
import com.selnodex.calls.ui.launcher.LauncherActivity;
import com.selnodex.calls.ui.login.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    private Login logIn(String username, String password) {
        Login login = Robolectric.setupActivity(Login.class);
        Login.usernameField.setText(username);
        Login.passwordField.setText(password);
        login.findViewById(R.id.button_ok).performClick();
        return login;
    }

    @Test
    public void acceptedLoginRegistersTheAccountAndOpensHome() throws Exception {
        startServer();
        Login login = logIn("alice", "secret");
        // Login finishing shows the answer was handled; a fresh launcher then goes straight to
        // Home, so the stored login carries over.
        waitFor(login::isFinishing);
        assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AccountManager.getAccountCount());
        assertEquals("alice", prefs.getUsername());
        assertEquals("secret", prefs.getPassword());
        LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
        assertEquals(Home.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsToldAndLeavesTheUserLoggedOut() throws Exception {
        startServer();
        logIn("alice", "wrong");
        // The progress bar going away is the sign that the reply came back, and status "0" means
        // the user is still logged out.
        waitFor(() -> Login.progressBar.getVisibility() == View.GONE);
        assertEquals("Wrong username or password", Login.passwordField.getError().toString());
        assertEquals("0", prefs.getLoginStatus());
    }

    @Test
    public void unreachableServerIsTold() throws Exception {
        // Nothing is expected to listen on port 1 of this machine, so the connection fails and the
        // generic toast shows.
        prefs.editor.putString("serverHost", "localhost:1").commit();
        logIn("alice", "secret");
        waitFor(() -> Login.progressBar.getVisibility() == View.GONE);
        assertEquals("Could not reach the server. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyUsernameOrPasswordSendsNothing() {
        // No server is started: both cases stop at the field checks, so nothing is stored and no
        // account is registered.
        logIn("", "secret");
        assertEquals("Please enter username", Login.usernameField.getError().toString());
        logIn("alice", "");
        assertEquals("Please enter password", Login.passwordField.getError().toString());
        assertEquals("", prefs.getUsername());
        assertEquals(0, AccountManager.getAccountCount());
    }

    @Test
    public void noNetworkIsTold() {
        // A null active network means no connection, which the app reports with its own toast
        // before saving anything.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        logIn("alice", "secret");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Oops! something went wrong."));
        assertEquals("", prefs.getUsername());
    }

    @Test
    public void holdingTheEyeShowsThePassword() {
        Login login = Robolectric.setupActivity(Login.class);
        View eye = login.findViewById(R.id.image_passwordview);
        EditText password = Login.passwordField;
        // Pressing shows the password as plain text and lifting hides it again, both read from the
        // field's input type.
        eye.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        eye.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }
}
