package com.landalia.fisheye;

import com.p2p.core.P2PHandler;

/**
 * Sensor, lamp and alarm-sound commands to a camera, sent as its custom data; the answers come
 * back as RET_GET_SENSOR_WORKMODE and RET_GET_LAMPSTATE.
 */
public class FisheyeSetHandler {
    private static final FisheyeSetHandler INSTANCE = new FisheyeSetHandler();

    public static FisheyeSetHandler getInstance() {
        return INSTANCE;
    }

    /** Asks for the camera's sensors and their work mode. */
    public void sGetSenSorWorkMode(String id, String pwd) {
        P2PHandler.getInstance().sendCustomData(id, pwd, new byte[]{P2PHandler.CUSTOM_SENSORS, 1}, 0);
    }

    /** Option 1 asks the lamp state of a sensor (its first 4 bytes), 2 turns it on, 3 off. */
    public void sGetLampStatu(String id, String pwd, byte option, byte[] sensor) {
        P2PHandler.getInstance().sendCustomData(id, pwd,
                new byte[]{P2PHandler.CUSTOM_LAMP, 0, option, sensor[0], sensor[1], sensor[2], sensor[3]}, 0);
    }

    /** Silences the camera's alarm sound. */
    public void sKeepClientCmd(String id, String pwd) {
        P2PHandler.getInstance().sendCustomData(id, pwd, new byte[]{P2PHandler.CUSTOM_KEEP_CLIENT}, 0);
    }
}
