// Stand-in for the com.hdl utility library's LogUtil (not available here): prints through android.util.Log.
package com.hdl.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
