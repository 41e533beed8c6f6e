package com.p2p.core.utils;

import android.content.Context;
import android.util.Log;

/** Stands in for the P2P SDK's usage statistics: events are logged, not sent. */
public class EventReporter {
    public static void onEvent(Context context, String id, String label) {
        Log.i("EventReporter", "onEvent " + id + ": " + label);
    }
}
