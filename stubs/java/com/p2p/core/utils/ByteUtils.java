package com.p2p.core.utils;

/** Stands in for the P2P SDK's byte helpers: the cameras' ints are little-endian. */
public class ByteUtils {
    public static int bytesToInt(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }
}
