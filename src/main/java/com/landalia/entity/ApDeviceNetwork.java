package com.landalia.entity;

import java.io.Serializable;

/**
 * The hotspot a device opens while it has no network: the device's id and the hotspot's name and
 * password that the phone joins to reach it.
 */
public class ApDeviceNetwork implements Serializable {

    public String deviceId;
    public String apWifiName;
    public String apWifiPwd;

    public ApDeviceNetwork(String deviceId, String apWifiName, String apWifiPwd) {
        this.deviceId = deviceId;
        this.apWifiName = apWifiName;
        this.apWifiPwd = apWifiPwd;
    }
}
