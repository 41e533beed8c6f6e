// Stand-in for the push SDK's configuration: the app's access id, access key and device token,
// read from the app's SharedPreferences (file PREFS, keys below).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    public static final String PREFS = "tpush_config";
    public static final String ACCESS_ID = "access_id";
    public static final String ACCESS_KEY = "access_key";
    public static final String TOKEN = "token";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long getAccessId(Context context) {
        return prefs(context).getLong(ACCESS_ID, 0);
    }

    public static String getAccessKey(Context context) {
        return prefs(context).getString(ACCESS_KEY, "");
    }

    public static String getToken(Context context) {
        return prefs(context).getString(TOKEN, "");
    }
}
