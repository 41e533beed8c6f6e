package com.p2p.core;

/**
 * Stand-in for the P2P SDK's call-flow callback: the app registers one with
 * {@link P2PHandler#p2pInit}; every call answer of the stand-in camera arrives here on the main
 * looper.
 */
public interface IP2P {
    /** The camera took the call; type holds the display type and subtype of its video. */
    void vAccept(String deviceId, int[] type);

    /** The stream is up after the app accepted it. */
    void vReady(String deviceId);

    /** The call failed or ended: code 0 wrong password, 3 offline or unknown, 9 hung up. */
    void vReject(String deviceId, String reason, int code);

    /** The view shows the first frame. */
    void vDisplay(String deviceId);

    /** Viewers of the camera now, with its SD recording state. */
    void vWatcherCount(String deviceId, int number, int isRecording, int isHaveTF, int videoType, int isVideoSuccess);

    /** The camera's SD recording state while the stream is up. */
    void vVideoState(String deviceId, int isRecording, int isHaveTF, int videoType, int isVideoSuccess);

    /** The stream's coding changed. */
    void vResolution(String deviceId, boolean isH265);

    /** The online state of the asked cameras: status[i] 1 online, 0 offline or unknown. */
    void vRetFriendStatus(String[] deviceIds, int[] status);
}
