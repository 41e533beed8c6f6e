// Stand-in for the data-acquisition library's device id: the system's ANDROID_ID ("" if none).
package com.tencent.bigdata.dataacquisition;

import android.content.Context;
import android.provider.Settings;

public class CustomDeviceInfos {
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
