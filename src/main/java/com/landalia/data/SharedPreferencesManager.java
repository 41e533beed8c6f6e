package com.landalia.data;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's small settings, kept in SharedPreferences. */
public class SharedPreferencesManager {
    private static final String SP_NAME = "cotpro_settings";
    private static SharedPreferencesManager instance;

    public static synchronized SharedPreferencesManager getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesManager();
        }
        return instance;
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** A value stored in its own preference file {@code fileName} under {@code key}; "" if none. */
    public String getData(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public void putData(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public boolean getBooleanData(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public void putBooleanData(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    /** A switch of the system settings screen; off until the user turns it on. */
    public boolean getSystemSet(Context context, String key) {
        return sp(context).getBoolean("system_" + key, false);
    }

    public boolean getShowGuide(Context context, String key) {
        return sp(context).getBoolean("guide_" + key, false);
    }

    public void putShowGuide(Context context, String key, boolean shown) {
        sp(context).edit().putBoolean("guide_" + key, shown).commit();
    }

    /** When the user last declined formatting this device's TF card (0 if never). */
    public long getCancleFormatTFTime(Context context, String contactId) {
        return sp(context).getLong("cancel_format_tf_" + contactId, 0);
    }

    public void putCancleFormatTFTime(Context context, String contactId, long time) {
        sp(context).edit().putLong("cancel_format_tf_" + contactId, time).commit();
    }

    public long getFocusZoomTime(Context context) {
        return sp(context).getLong("focus_zoom_time", 0);
    }

    public void putFocusZoomTime(Context context, long time) {
        sp(context).edit().putLong("focus_zoom_time", time).commit();
    }

    /** Whether watching this device checks for an app update first; on by default. */
    public boolean getIsNeedUpdateApp(Context context, String contactId) {
        return sp(context).getBoolean("need_update_app_" + contactId, true);
    }

    /** The clarity the live view starts with for a device type: 0 low, 1 high, 2 standard. */
    public int getDefaultClarity(Context context, int contactType) {
        return sp(context).getInt("default_clarity_" + contactType, 1);
    }
}
