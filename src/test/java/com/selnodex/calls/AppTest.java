/*
 * Gives every Robolectric test of the app a started VoIP service and its core, with the app's
 * static state reset first. startServer brings up the local HTTPS backend and points the
 * serverHost preference at it, and stopServer shuts it after each test. waitFor lets work from
 * other threads land, and call places an outgoing call before opening CallingScreen on it.
 */
package com.selnodex.calls;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.selnodex.calls.Libs.LinphoneManager;
import com.selnodex.calls.Libs.OdioLibService;
import com.selnodex.calls.g.AppConstants;
import com.selnodex.calls.g.AppPreferences;
import com.selnodex.calls.ui.calling.CallingScreen;
import com.selnodex.calls.ui.home.Home;
import com.selnodex.calls.ui.launcher.LauncherActivity;
import com.sun.net.httpserver.HttpsServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the VoIP service as the launcher does, and clears what the app keeps in statics. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application context = RuntimeEnvironment.getApplication();
    protected final AppPreferences prefs = new AppPreferences(context);
    protected LinphoneCore lc;
    private HttpsServer server;

    @Before
    public void startService() {
        Robolectric.setupService(OdioLibService.class);
        // The core is read only after Robolectric has set up the service.
        lc = LinphoneManager.getLc();
        // Statics outlive a single test within a shared Robolectric sandbox, so the sticky events,
        // call log, contacts, call timer and lookup flag are reset here to keep tests apart.
        EventBus.getDefault().removeAllStickyEvents();
        LauncherActivity.callLogList.clear();
        Home.contactList.clear();
        CallingScreen.callTimer = null;
        AppConstants.lookupCallerByNumber = false;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The backend stand-in on a free port, and the app's serverHost setting pointed at it. */
    protected void startServer() throws Exception {
        server = BackendServer.start(0);
        // Port 0 lets the system pick, so the port is read back from the bound address, giving for
        // example localhost:54321; commit stores it before the test goes on.
        prefs.editor.putString("serverHost", "localhost:" + server.getAddress().getPort()).commit();
    }

    /** Runs the main looper until done, for answers that come from other threads. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 seconds, each idling the main looper so that
        // posted callbacks run; the assert fails the test if the condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Places a call in the core and opens the in-call screen for it, as the dialer does. */
    protected ActivityController<CallingScreen> call(String name, String number) throws Exception {
        lc.invite("sip:peer@localhost");
        Intent intent = new Intent(context, CallingScreen.class)
                .putExtra("NameofCalling", name).putExtra("PhoneNumberofCalling", number);
        return Robolectric.buildActivity(CallingScreen.class, intent).setup();
    }
}
