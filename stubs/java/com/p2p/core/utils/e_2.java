package com.p2p.core.utils;

import android.content.Context;
import android.util.Log;

/** Stands in for the P2P SDK's usage statistics: events are logged, not sent. */
public class e_2 {
    public static void a(Context context, String id, String label) {
        Log.i("e_2", "a " + id + ": " + label);
    }
}
