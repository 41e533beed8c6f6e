package com.p2p.core;

/**
 * Stand-in for the P2P SDK's settings callback: every acknowledgement, get/set result and event
 * of a camera, on the main looper. {@code what} names the request or event; P2PHandler's methods
 * list the names and the order of the values.
 */
public interface ISetting {
    int ACK_OK = 9997, ACK_PASSWORD_ERROR = 9999;

    /** The camera's acknowledgement of request {@code what}: one of the ACK_ codes. */
    void vRetAck(String deviceId, String what, int result);

    /** A result or event of the camera; values are Integer, Byte, String, byte[], int[] or String[]. */
    void vRet(String deviceId, String what, Object... values);
}
