package com.p2p.core.utils;

/** Stands in for the P2P SDK's device checks. */
public class DeviceUtils {
    /** The stand-in renderer draws flat frames only. */
    public static boolean isPanoramaSupported() {
        return false;
    }
}
