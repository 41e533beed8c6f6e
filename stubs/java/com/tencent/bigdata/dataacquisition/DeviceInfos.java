// Stand-in for the data-acquisition library's device facts: model, network link, screen metrics.
package com.tencent.bigdata.dataacquisition;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceInfos {
    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    // "wifi", "mobile" or "other" for the active network, "none" without one, "unknown" if not allowed to look.
    public static String getLinkedWay(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return "wifi";
                case ConnectivityManager.TYPE_MOBILE:
                    return "mobile";
                default:
                    return "other";
            }
        } catch (SecurityException e) {
            return "unknown";
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setTo(context.getResources().getDisplayMetrics());
        return metrics;
    }
}
