// Stand-in for the vendor P2P SDK's usage statistics: events are written to the log.
package com.p2p.core.utils;

import android.content.Context;
import android.util.Log;

public class StatUtil {

    public static void report(Context context, String eventId, String label) {
        Log.i("StatUtil", context.getPackageName() + " " + eventId + ": " + label);
    }
}
