package com.p2p.core;

/** Lets tests read a stand-in camera's state (what its requests changed). */
public class Cameras {
    public static String state(String id, String key) {
        return String.valueOf(Camera.get(id).s.opt(key));
    }
}
