package com.landalia.global;

/** Values shared across the app while it runs. */
public class NpcCommon {
    /** The id of the signed-in account; contacts and records are stored under it. */
    public static String mThreeNum = "";
}
