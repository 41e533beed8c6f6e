// Stand-in for the com.hdl logging library's Logger (not available here): prints through android.util.Log.
package com.hdl.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
