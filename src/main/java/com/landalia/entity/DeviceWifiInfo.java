package com.landalia.entity;

/** One Wi-Fi network a device sees: its security type (0 open), signal strength, name and its index in the device's list. */
public class DeviceWifiInfo {
    private int type;
    private int strength;
    private String wifiName;
    private int index;

    public DeviceWifiInfo(int type, int strength, String wifiName) {
        this.type = type;
        this.strength = strength;
        this.wifiName = wifiName;
    }

    public int getType() {
        return type;
    }

    public String getWifiName() {
        return wifiName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
