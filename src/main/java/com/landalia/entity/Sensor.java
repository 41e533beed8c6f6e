package com.landalia.entity;

import com.landalia.utils.Utils;

import java.util.Arrays;

/**
 * A sensor of a camera, from the camera's sensor table: a 24-byte record of its category (byte
 * 0), three id bytes, then its name (NUL-padded). The first four bytes tell sensors apart. A
 * control sensor (category 2) has a lamp the app switches; its lamp state is 0 while unknown or
 * being set, 1 or 3 on, 2 or 4 off.
 */
public class Sensor {
    public static final byte CATEGORY_CONTROL = 2;
    private static final int NAME_START = 4;

    /** 0: a sensor of the camera's own table. */
    private final int type;
    private final byte[] sensorData;
    private final byte sensorCategory;
    private byte lampState;

    public Sensor(int type, byte[] sensorData, byte sensorCategory) {
        this.type = type;
        this.sensorData = Arrays.copyOf(sensorData, sensorData.length);
        this.sensorCategory = sensorCategory;
    }

    public byte[] getSensorData() {
        return sensorData;
    }

    public boolean isControlSensor() {
        return sensorCategory == CATEGORY_CONTROL;
    }

    public byte getLampState() {
        return lampState;
    }

    public void setLampState(byte lampState) {
        this.lampState = lampState;
    }

    /** The name in the record, up to its first NUL byte. */
    public String getName() {
        return sensorData.length <= NAME_START ? ""
                : Utils.arryToString(Arrays.copyOfRange(sensorData, NAME_START, sensorData.length));
    }
}
