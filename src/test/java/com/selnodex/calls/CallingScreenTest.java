/*
 * Drives CallingScreen against the core's single outgoing call. Each test clicks the screen's
 * buttons, sends keys or sensor events, or plays the remote side's acts through the core. It then
 * checks the core's state, the status text, the system audio and power state, and the toasts. open
 * registers a proximity sensor, places the call through call and keeps both the screen and the
 * call for the tests.
 */
package com.selnodex.calls;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selnodex.calls.ui.calling.CallingScreen;

import org.junit.Before;
import org.junit.Test;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.Reason;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallingScreenTest extends AppTest {
    private final AudioManager audio = context.getSystemService(AudioManager.class);
    private final SensorManager sensors = context.getSystemService(SensorManager.class);
    private ActivityController<CallingScreen> controller;
    private CallingScreen screen;
    private LinphoneCall call;

    @Before
    public void open() throws Exception {
        // The sensor must be registered before call builds the screen, so that getDefaultSensor
        // can return it when the screen opens.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        controller = call("Alice", "+4412345");
        screen = controller.get();
        // invite leaves exactly one call in the core, so index 0 is the call just placed.
        call = lc.getCalls()[0];
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private String status() {
        // txtCallType holds the status words, such as Ringing or Paused, that the tests compare.
        return ((TextView) screen.findViewById(R.id.txtCallType)).getText().toString();
    }

    @Test
    public void hangUpEndsTheCallAndClosesTheScreen() {
        // The call is answered first so the hang-up ends a connected call; the core then drops it,
        // leaving 0 calls.
        lc.remoteAnswers(call);
        click(R.id.imgHangUp);
        assertEquals(0, lc.getCallsNb());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void muteTogglesTheMicrophone() {
        click(R.id.imgMute);
        assertTrue(lc.isMicMuted());
        click(R.id.imgMute);
        assertFalse(lc.isMicMuted());
    }

    @Test
    public void speakerTogglesTheLoudspeaker() {
        click(R.id.imgSpeaker);
        assertTrue(audio.isSpeakerphoneOn() && lc.isSpeakerEnabled());
        click(R.id.imgSpeaker);
        assertFalse(audio.isSpeakerphoneOn() || lc.isSpeakerEnabled());
    }

    @Test
    public void pauseThenResume() {
        lc.remoteAnswers(call);
        // The first click holds the answered call and the second resumes it, and each step must
        // show in both the core state and the status text.
        click(R.id.imgPause);
        assertEquals(State.Paused, call.getState());
        assertEquals("Paused", status());
        click(R.id.imgPause);
        assertEquals(State.StreamsRunning, call.getState());
        assertEquals("Connected", status());
    }

    @Test
    public void bluetoothWithoutAndWithAHeadset() {
        // Before the shadow adapter is set up no headset counts as connected, so the first click
        // only toasts. Enabling the adapter and marking the headset profile connected makes the
        // second click turn Bluetooth SCO on.
        click(R.id.imgBluetooth);
        assertEquals("No bluetooth device", ShadowToast.getTextOfLatestToast());
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(true);
        adapter.setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        click(R.id.imgBluetooth);
        assertEquals("Bluetooth connected", ShadowToast.getTextOfLatestToast());
        assertTrue(audio.isBluetoothScoOn());
    }

    @Test
    public void numpadOpensAndCloses() {
        lc.remoteAnswers(call);
        click(R.id.imgDial);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.numpad).getVisibility());
        click(R.id.image_numpad_close);
        assertEquals(View.GONE, screen.findViewById(R.id.numpad).getVisibility());
    }

    @Test
    public void callStatesAreShown() {
        // Early media and ringing both come before any answer, and the dial pad button stays
        // disabled until the call connects.
        lc.remoteEarlyMedia(call);
        assertEquals("Dialing..", status());
        lc.remoteRinging(call);
        assertEquals("Ringing", status());
        assertFalse(screen.findViewById(R.id.imgDial).isEnabled());
        lc.remoteAnswers(call);
        assertEquals("Connected", status());
        assertTrue(screen.findViewById(R.id.imgDial).isEnabled() && screen.findViewById(R.id.imgPause).isEnabled());
    }

    @Test
    public void aDeclinedCallIsToldOnceAfterAPauseAndCloses() {
        // The pause and resume cycle runs before the failure, and a toast count of exactly 1 shows
        // that the decline was reported only once after it.
        controller.pause().resume();
        lc.remoteFails(call, Reason.Declined);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Call declined", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void volumeKeysAdjustTheCallVolume() {
        // Volume starts at 2, so one step up reads 3 and one step down returns to 2; flag 0 asks
        // for no volume UI.
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }

    @Test
    public void proximitySensorTogglesTheWakeLock() {
        // A proximity value of 0 means near, so the lock is held; 5 means far, so it is released.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        Sensor proximity = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{0}).build());
        assertTrue(wakeLock.isHeld());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{5}).build());
        assertFalse(wakeLock.isHeld());
        // The object is near again so the lock is held, and tearing the screen down must still
        // release it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[]{0}).build());
        controller.pause().stop().destroy();
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void backOpensTheHomeScreenAndOtherKeysPassOn() {
        // Back is consumed and sends the user to the home screen while the call keeps running; any
        // other key returns false so the system handles it.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(1, lc.getCallsNb());
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void savedStateKeepsSpeakerMicAndVideoPaused() {
        // After one mute click Mic is true in the saved bundle and Speaker stays false, while
        // VideoCallPaused only has to be present.
        click(R.id.imgMute);
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        assertTrue(state.getBoolean("Mic"));
        assertFalse(state.getBoolean("Speaker"));
        assertTrue(state.containsKey("VideoCallPaused"));
    }
}
