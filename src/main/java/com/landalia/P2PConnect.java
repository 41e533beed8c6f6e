package com.landalia;

import android.content.Context;
import android.content.Intent;

/**
 * The app's state of the P2P call and the P2P_* broadcasts of its answers. A screen sets
 * current_state to 1 when it places a call and back to 0 when it leaves; answers that come while
 * no call is placed are dropped.
 */
public class P2PConnect {
    private static int current_state;
    private static String current_call_id = "";
    private static boolean playing, playBack;

    public static void setCurrent_state(int state) {
        current_state = state;
    }

    /** The device of a playback call. */
    public static void setCurrent_call_id(String id) {
        current_call_id = id;
    }

    /** A live view is on screen. */
    public static void setPlaying(boolean isPlaying) {
        playing = isPlaying;
    }

    /** The playback list is open. */
    public static void setPlayBack(boolean isPlayBack) {
        playBack = isPlayBack;
    }

    static void vAccept(Context context, int[] type) {
        if (current_state == 0) return;
        current_state = 2;
        context.sendBroadcast(new Intent("com.landalia.cotpro.P2P_ACCEPT").putExtra("type", type));
    }

    static void vReady(Context context) {
        if (current_state != 2) return;
        current_state = 3;
        context.sendBroadcast(new Intent("com.landalia.cotpro.P2P_READY"));
    }

    static void vReject(Context context, String reason, int code) {
        if (current_state == 0) return;
        current_state = 0;
        context.sendBroadcast(new Intent("com.landalia.cotpro.P2P_REJECT")
                .putExtra("error", reason).putExtra("code", code));
    }

    /** The first frame of a live view, or of the playback of current_call_id's file. */
    static void vDisplay(Context context, String deviceId) {
        if (playing || playBack && deviceId.equals(current_call_id))
            context.sendBroadcast(new Intent("com.landalia.cotpro.RET_P2PDISPLAY"));
    }
}
