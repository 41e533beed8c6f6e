package com.landalia.data;

import com.landalia.utils.Utils;

/**
 * A garage camera's light and emergency alarm (expulsion) as its custom data gives them. Every
 * message starts with 0x5A; byte 2 is 1 for the full state (light, then alarm, as little-endian
 * ints at 4 and 8) and 0 for a set (the item at 4, 0 the light and 2 the alarm, and its on/off
 * at 8).
 */
public class GarageLightState {
    public static final byte HEAD = 0x5A;
    public static final int ITEM_LIGHT = 0;
    public static final int ITEM_EXPULSION = 2;

    private int lightState;
    private int expulsionState;

    /** The full state message (byte 2 = 1); a shorter message leaves both off. */
    public GarageLightState(byte[] data) {
        if (data.length >= 12) {
            lightState = Utils.bytesToInt(data, 4);
            expulsionState = Utils.bytesToInt(data, 8);
        }
    }

    /** A set's answer (byte 2 = 0): the item it names takes its on/off. */
    public void retSetResult(byte[] data) {
        if (data.length < 12) {
            return;
        }
        int item = Utils.bytesToInt(data, 4);
        if (item == ITEM_LIGHT) {
            lightState = Utils.bytesToInt(data, 8);
        } else if (item == ITEM_EXPULSION) {
            expulsionState = Utils.bytesToInt(data, 8);
        }
    }

    /** The message that turns the light on (1) or off (0). */
    public static byte[] getSetLightStateData(int state) {
        return setData(ITEM_LIGHT, state);
    }

    /** The message that turns the emergency alarm on (1) or off (0). */
    public static byte[] getSetExpulsionStateData(int state) {
        return setData(ITEM_EXPULSION, state);
    }

    private static byte[] setData(int item, int state) {
        byte[] b = {HEAD, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < 4; i++) {
            b[4 + i] = (byte) (item >> (8 * i));
            b[8 + i] = (byte) (state >> (8 * i));
        }
        return b;
    }

    public int getLightState() {
        return lightState;
    }

    public void setLightState(int lightState) {
        this.lightState = lightState;
    }

    public int getExpulsionState() {
        return expulsionState;
    }

    public void setExpulsionState(int expulsionState) {
        this.expulsionState = expulsionState;
    }
}
