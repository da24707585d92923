/*
 * Checks whether a Bluetooth headset is connected and switches call audio to and from it over
 * AudioManager's SCO link. It uses the AudioManager that LinphoneManager obtained, and
 * stopBluetooth undoes routeAudioToBluetooth's two steps in reverse order.
 */
package com.selnodex.calls.Libs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.media.AudioManager;

/**
 * Routes the call audio to a Bluetooth headset through AudioManager's SCO calls.
 */
public class BluetoothManager {
    private static BluetoothManager instance;

    public static synchronized BluetoothManager getInstance() {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    /**
     * Fetched on each call rather than cached, so every method here needs LinphoneManager created
     * first.
     */
    private AudioManager audioManager() {
        return LinphoneManager.getInstance().audioManager;
    }

    /** Bluetooth on and a headset connected. */
    public boolean isBluetoothAvailable() {
        // The adapter is null on a device without Bluetooth, hence the null check before asking
        // for its state.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled()
                && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }

    public void routeAudioToBluetooth() {
        audioManager().setBluetoothScoOn(true);
        audioManager().startBluetoothSco();
    }

    public boolean isBluetoothAudioOn() {
        return audioManager().isBluetoothScoOn();
    }

    public void stopBluetooth() {
        audioManager().stopBluetoothSco();
        audioManager().setBluetoothScoOn(false);
    }
}
