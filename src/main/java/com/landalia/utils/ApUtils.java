package com.landalia.utils;

/** Helpers for a device's own access point (its network is named like "GW_AP_" + device id). */
public class ApUtils {

    /** The device id at the end of an access point's name: the part after its last '_'. */
    public static String wifiNameSubToContactID(String wifiName) {
        return wifiName.substring(wifiName.lastIndexOf('_') + 1);
    }
}
