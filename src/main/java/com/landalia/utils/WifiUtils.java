package com.landalia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.landalia.global.MyApp;

/** The phone's network: whether the video would go over mobile data, and the Wi-Fi it is on. */
public class WifiUtils {
    private static final WifiUtils INSTANCE = new WifiUtils();

    public static WifiUtils getInstance() {
        return INSTANCE;
    }

    /** True when the phone's active network is mobile data. */
    public static boolean isMobileConnected(Context context) {
        return isActive(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isWifiConnected(Context context) {
        return isActive(context, ConnectivityManager.TYPE_WIFI);
    }

    /** True when the phone's active network is connected and of this type. */
    private static boolean isActive(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    /** The name (SSID, without quotes) of the network the phone is on, or "" when none. */
    public String getConnectWifiName() {
        WifiManager wifi = (WifiManager) MyApp.app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        return info.getSSID().replace("\"", "");
    }
}
