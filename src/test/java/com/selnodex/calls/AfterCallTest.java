/*
 * Robolectric tests of the in-call screen and of the call-info screen that follows it. They cover
 * how the caller's name and number are shown, how hanging up writes the call log and picks the
 * next screen, and how the call-info screen fetches the balance, shows the ad and returns to Home.
 * Calls are placed with call, given a name or null and an address, and lc.remoteAnswers makes the
 * far end pick up.
 */
package com.selnodex.calls;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnodex.calls.data.database.CallLogDatabase;
import com.selnodex.calls.events.AdEvent;
import com.selnodex.calls.model.calllog.CallLogEntry;
import com.selnodex.calls.ui.calling.CallingScreen;
import com.selnodex.calls.ui.home.Home;
import com.selnodex.calls.ui.launcher.LauncherActivity;
import com.selnodex.calls.ui.notification.FCMNotificationCallInfo;
import com.selnodex.calls.g.AppConstants;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The caller shown, the call log written on close, and the call-info screen after it. */
public class AfterCallTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hangs up and closes the screen; returns the screen that it opens. */
    private Intent hangUp(ActivityController<CallingScreen> controller) {
        // Clicks first and closes the screen after, because the tests check the log and the next
        // started screen only once the screen has closed.
        controller.get().findViewById(R.id.imgHangUp).performClick();
        controller.pause().stop().destroy();
        // Null when closing started nothing.
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void callerFromTheExtras() throws Exception {
        // When the name equals the number, the name row is hidden and only the number shows.
        CallingScreen screen = call("+4412345", "+4412345").get();
        assertEquals(View.GONE, screen.findViewById(R.id.txtName).getVisibility());
        assertEquals("+4412345", text(screen, R.id.txtPhone));
        // A SIP address is shown as its user part only: sip:+4499@host gives +4499.
        screen = call("Bob", "sip:+4499@localhost").get();
        assertEquals("Bob", text(screen, R.id.txtName));
        assertEquals("+4499", text(screen, R.id.txtPhone));
    }

    /**
     * Contacts provider for the tests that answers every query with one row, built in whatever
     * projection was asked for; the values follow Home's order of name, number and photo, with a
     * null photo.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Carol", "+4420123", null});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void callerLookedUpInTheContactsThatHomeLoaded() throws Exception {
        // Registered under the contacts authority before Home opens, so Home's query reads this
        // one row into contactList.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupActivity(Home.class);
        // Turns on lookup by number, so the null name is filled in from Home's contact list.
        AppConstants.lookupCallerByNumber = true;
        // The number matches despite the spaces and the missing plus: "44 20 123" finds the
        // contact stored as +4420123, and the stored form is the one shown.
        CallingScreen screen = call(null, "44 20 123").get();
        assertEquals("Carol", text(screen, R.id.txtName));
        assertEquals("+4420123", text(screen, R.id.txtPhone));
    }

    @Test
    public void timedCallIsLoggedAndItsCallInfoShown() throws Exception {
        ActivityController<CallingScreen> controller = call("Alice", "+4412345");
        lc.remoteAnswers(lc.getCalls()[0]);
        // 187 seconds of main-looper time pass, which the log later shows as 03:07, that is 3
        // minutes and 7 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(187));
        // Robolectric's windows never show, so the timer doesn't tick: it is set when the screen comes back.
        controller.pause().resume();
        Intent next = hangUp(controller);

        // Index 0 is the newest entry, the call that just ended.
        CallLogEntry entry = LauncherActivity.callLogList.get(0);
        assertEquals("03:07", entry.duration);
        // dateText for this call is a two-digit hh:mm time of day.
        assertTrue(entry.dateText.matches("\\d\\d:\\d\\d"));
        assertEquals("+4412345", entry.phoneNumber);
        assertEquals(1, new CallLogDatabase(context).getCallLogCount());
        assertEquals(FCMNotificationCallInfo.class.getName(), next.getComponent().getClassName());
        // Hanging up leaves the ad as a sticky event for the call-info screen, which removes it
        // once it has used it, as checked after stop below.
        assertNotNull(EventBus.getDefault().getStickyEvent(AdEvent.class));
        FCMNotificationCallInfo info = Robolectric.buildActivity(FCMNotificationCallInfo.class, next).setup().pause().stop().get();
        assertNull(EventBus.getDefault().getStickyEvent(AdEvent.class));
        // 187 seconds, about 3.1 minutes, show as 4.0, the next whole minute up.
        assertEquals("Duration: 4.0 min", text(info, R.id.txtCallDureation));
        assertEquals("Called: +4412345", text(info, R.id.txtCallPhoneNumber));
        assertEquals("Ad title", text(info, R.id.native_ad_title));
    }

    @Test
    public void untimedCallReturnsHome() throws Exception {
        // With no answer the call is never timed: the log records 00:00 and the next screen is
        // Home, not the call-info screen.
        Intent next = hangUp(call("Alice", "+4412345"));
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertEquals("00:00", LauncherActivity.callLogList.get(0).duration);
    }

    @Test
    public void logKeepsFiftyRowsAndNamesTheSupportNumber() throws Exception {
        CallLogDatabase db = new CallLogDatabase(context);
        // Fills the table with 50 rows, with ids 1 to 50, before the call.
        for (int i = 0; i < 50; i++) {
            ContentValues row = new ContentValues();
            row.put("phonenumber", "100" + i);
            db.getWritableDatabase().insert("call_log", null, row);
        }
        hangUp(call(null, "111"));
        // After one more call the count is still 50 and the smallest id is 2: the oldest row, id
        // 1, was dropped to make room.
        assertEquals(50, db.getCallLogCount());
        Cursor oldest = db.getReadableDatabase().rawQuery("select min(calllog_id) from call_log", null);
        oldest.moveToFirst();
        assertEquals(2, oldest.getInt(0));
        oldest.close();
        CallLogEntry entry = LauncherActivity.callLogList.get(0);
        // Number 111 gets a fixed name and image instead of a contact lookup.
        assertEquals("Freecalling Support", entry.name);
        assertEquals("android.resource://com.selnodex.calls/2130837600", entry.imageUrl);
    }

    @Test
    public void balanceFetchedShowsTheCostAndStoresIt() throws Exception {
        // The stored balance changes asynchronously after the fetch, so the test polls with
        // waitFor.
        startServer();
        prefs.editor.putString("username", "alice").putString("balance", "20").commit();
        ActivityController<FCMNotificationCallInfo> controller = Robolectric.buildActivity(FCMNotificationCallInfo.class).setup();
        // From a stored 20 the fetched balance becomes 12.5, and the cost shown is the difference,
        // 20 - 12.5 = 7.5.
        waitFor(() -> prefs.getBalance().equals("12.5"));
        assertEquals("Balance: 12.5", text(controller.get(), R.id.txtCurrentBalance));
        assertEquals("Last Call cost: 7.5", text(controller.get(), R.id.txtCallCost));
        controller.pause().stop();

        // A username the server doesn't know resets the stored balance to 0.00.
        prefs.editor.putString("username", "nobody").commit();
        Robolectric.buildActivity(FCMNotificationCallInfo.class).setup().pause().stop();
        waitFor(() -> prefs.getBalance().equals("0.00"));
    }

    @Test
    public void balanceShownWhenNoneWasStoredAndInAnyLocale() throws Exception {
        startServer();
        // A stored 0.00 counts as no previous balance, yet the fetched value is still shown.
        prefs.editor.putString("username", "alice").putString("balance", "0.00").commit();
        FCMNotificationCallInfo info = Robolectric.buildActivity(FCMNotificationCallInfo.class).setup().pause().stop().get();
        waitFor(() -> text(info, R.id.txtCurrentBalance).equals("Balance: 12.5"));

        Locale locale = Locale.getDefault();
        // Under a German default locale, whose decimal separator is a comma, 12.5 must still be
        // read and shown with a point.
        Locale.setDefault(Locale.GERMANY);
        try {
            prefs.editor.putString("balance", "20").commit();
            FCMNotificationCallInfo german = Robolectric.buildActivity(FCMNotificationCallInfo.class).setup().pause().stop().get();
            waitFor(() -> prefs.getBalance().equals("12.5"));
            assertEquals("Balance: 12.5", text(german, R.id.txtCurrentBalance));
        } finally {
            // Restores the locale so that later tests run under the usual one.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void resumingOrRotatingKeepsOneAdAndOpensNoHome() {
        ActivityController<FCMNotificationCallInfo> controller = Robolectric.buildActivity(FCMNotificationCallInfo.class).setup();
        controller.pause().resume();
        // A pause and resume must not add a second ad view: the container holds exactly one child.
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.native_ad_container)).getChildCount());
        controller.recreate();
        // After recreate, no activity, Home included, has been started.
        assertNull(shadowOf(context).getNextStartedActivity());
        controller.pause().stop();
    }

    @Test
    public void balanceAdShownInPlaceOfThePhotoUntilConnected() throws Exception {
        // Saved setting that makes the in-call screen show an ad in place of the photo while the
        // call rings.
        prefs.editor.putBoolean("showCallingFacebookAD", true).commit();
        CallingScreen screen = call("Alice", "+4412345").get();
        assertEquals(View.GONE, screen.findViewById(R.id.layout_profile_image).getVisibility());
        assertEquals("Ad title", text(screen, R.id.native_ad_title));
        // On answer the photo comes back and the ad container is hidden.
        lc.remoteAnswers(lc.getCalls()[0]);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_profile_image).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.native_ad_container).getVisibility());
    }

    @Test
    public void okClosesTheCallInfoAndHomeOpens() throws Exception {
        ActivityController<FCMNotificationCallInfo> controller = Robolectric.buildActivity(FCMNotificationCallInfo.class).setup();
        assertEquals("Ad title", text(controller.get(), R.id.native_ad_title));
        // OK finishes the screen, and once it has closed the next started activity is Home.
        controller.get().findViewById(R.id.btnOK).performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(Home.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
