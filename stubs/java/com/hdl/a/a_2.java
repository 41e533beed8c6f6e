// Stand-in for the com.hdl library's short-named logger a_2 (not available here): prints through android.util.Log.
package com.hdl.a;

import android.util.Log;

public class a_2 {
    private static final String TAG = "hdl";

    public static void c(String msg) {
        Log.i(TAG, msg);
    }
}
