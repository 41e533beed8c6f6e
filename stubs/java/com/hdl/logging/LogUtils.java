// Stand-in for the com.hdl logging library's LogUtils (not available here): prints through android.util.Log.
package com.hdl.logging;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
