// Stand-in for the com.hdl logging library's LogUtil (not available here): prints through android.util.Log.
package com.hdl.log;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void print(String msg) {
        Log.i(TAG, msg);
    }
}
