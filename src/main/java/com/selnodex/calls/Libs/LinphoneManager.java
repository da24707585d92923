/*
 * Holds the single VoIP core and the system AudioManager, created together when OdioLibService
 * calls createAndStart. Other classes reach the core through getLc, which assumes that step has
 * happened, or through getLcOrNull when it may not have. Speaker routing updates both the Android
 * audio state and the core, so the two stay in agreement.
 */
package com.selnodex.calls.Libs;

import android.content.Context;
import android.media.AudioManager;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreFactory;

/**
 * Holds the VoIP core that OdioLibService starts, and routes the call audio through Android's
 * AudioManager.
 */
public class LinphoneManager {
    private static LinphoneManager instance;
    /**
     * Package-private so that BluetoothManager can share the same AudioManager.
     */
    final AudioManager audioManager;
    private final LinphoneCore lc;

    private LinphoneManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        lc = LinphoneCoreFactory.instance().createLinphoneCore();
    }

    static synchronized void createAndStart(Context context) {
        // Each call replaces the instance with a fresh core; the previous instance is left as it
        // was.
        instance = new LinphoneManager(context);
    }

    public static synchronized LinphoneManager getInstance() {
        return instance;
    }

    public static LinphoneCore getLc() {
        return getInstance().lc;
    }

    /** Null until OdioLibService has started the core. */
    public static LinphoneCore getLcOrNull() {
        return instance == null ? null : instance.lc;
    }

    public void routeAudioToSpeaker(boolean speakerOn) {
        audioManager.setSpeakerphoneOn(speakerOn);
        lc.enableSpeaker(speakerOn);
    }

    public void adjustVolume(int direction) {
        // Any positive direction raises the voice-call volume one step, zero or a negative value
        // lowers it, and the system volume bar is shown.
        audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                direction > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    /** Takes the client off the network: every call ends and no account registers. */
    public void disconnect() {
        lc.setNetworkReachable(false);
    }
}
