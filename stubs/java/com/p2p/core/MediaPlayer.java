package com.p2p.core;

import android.util.Log;

import java.io.IOException;

/**
 * Stands in for the P2P SDK's native media player. The stand-in stream has no sound and no
 * panorama renderer: talking and gestures are logged.
 */
public class MediaPlayer {
    private static final MediaPlayer INSTANCE = new MediaPlayer();

    public static MediaPlayer getInstance() {
        return INSTANCE;
    }

    /** Starts sending the microphone to the camera. */
    public static void openAudioRecord() {
        Log.i("MediaPlayer", "audio record open");
    }

    /** A gesture on the panorama view: kind and its values. */
    public void _OnGesture(int kind, int a, int b, int c) throws IOException {
        Log.i("MediaPlayer", "gesture " + kind + " " + a + " " + b + " " + c);
    }
}
