package com.p2p.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the P2P SDK's sound-wave Wi-Fi sender and for the device that hears it: the sound
 * carries a Wi-Fi network's name and password to the stand-in camera of deviceId, which joins that
 * network when it knows it with that password ({@link Camera}: net type 1, that network current).
 * The result reaches the listener on the main looper, never inside the call.
 */
public class SoundWaveSender {

    public interface Listener {
        /** joined: the camera heard the sound and joined the network. */
        void onResult(boolean joined);
    }

    public static void send(String deviceId, String wifiName, String password, final Listener listener) {
        Camera c = Camera.get(deviceId);
        final boolean joined = c != null && c.joinWifi(wifiName, password);
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(joined));
    }
}
