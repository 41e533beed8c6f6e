package com.p2p.core.utils;

import android.content.Context;
import android.util.Log;

/** Stands in for the P2P SDK's usage statistics: events are logged, not sent. */
public class EventStatistics {
    public static void onEventStart(Context context, String id, String label) {
        Log.i("EventStatistics", "onEventStart " + id + ": " + label);
    }

    public static void onEventEnd(Context context, String id, String label) {
        Log.i("EventStatistics", "onEventEnd " + id + ": " + label);
    }
}
