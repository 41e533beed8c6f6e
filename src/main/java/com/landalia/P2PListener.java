/*
 * Receives the P2P SDK's call and device callbacks and broadcasts them inside the app. Call
 * answers (accept, ready, reject, first frame) go through P2PConnect, whose static call state
 * decides whether a broadcast goes out at all. Video and resolution reports are broadcast at once,
 * with their values as extras. Friend status is stored in FList before one refresh broadcast.
 */
package com.landalia;

import android.content.Context;
import android.content.Intent;

import com.landalia.global.FList;
import com.p2p.core.IP2P;

/** Turns the P2P SDK's call answers into the broadcasts the screens read. */
public class P2PListener implements IP2P {
    private final Context context;

    public P2PListener(Context context) {
        this.context = context;
    }

    @Override
    public void vAccept(String deviceId, int[] type) {
        // P2PConnect drops this when no call is placed (state 0); otherwise it moves the state to
        // 2 and broadcasts the stream types.
        P2PConnect.vAccept(context, type);
    }

    @Override
    public void vReady(String deviceId) {
        // Only a call in state 2 (accepted) moves on to 3, so a ready answer before accept or
        // after reject sends nothing.
        P2PConnect.vReady(context);
    }

    @Override
    public void vReject(String deviceId, String reason, int code) {
        P2PConnect.vReject(context, reason, code);
    }

    @Override
    public void vDisplay(String deviceId) {
        P2PConnect.vDisplay(context, deviceId);
    }

    @Override
    public void vWatcherCount(String deviceId, int number, int isRecording, int isHaveTF, int videoType, int isVideoSuccess) {
        context.sendBroadcast(videoState("com.landalia.cotpro.P2P_MONITOR_NUMBER_CHANGE",
                isRecording, isHaveTF, videoType, isVideoSuccess).putExtra("number", number));
    }

    @Override
    public void vVideoState(String deviceId, int isRecording, int isHaveTF, int videoType, int isVideoSuccess) {
        context.sendBroadcast(videoState("com.landalia.cotpro.RET_TF_VIDEO_STATE",
                isRecording, isHaveTF, videoType, isVideoSuccess));
    }

    /**
     * Both video broadcasts share these four extra names, so a receiver reads them the same way;
     * the watcher count only adds "number".
     */
    private static Intent videoState(String action, int isRecording, int isHaveTF, int videoType, int isVideoSuccess) {
        return new Intent(action).putExtra("isRecording", isRecording).putExtra("isHaveTF", isHaveTF)
                .putExtra("videoType", videoType).putExtra("isVideoSuccess", isVideoSuccess);
    }

    @Override
    public void vResolution(String deviceId, boolean isH265) {
        context.sendBroadcast(new Intent("com.landalia.cotpro.P2P_RESOLUTION_CHANGE").putExtra("isH265", isH265));
    }

    /** The contacts keep the cameras' online state; the contact list shows it again. */
    @Override
    public void vRetFriendStatus(String[] deviceIds, int[] status) {
        // The two arrays are paired by index: status[i] is the state of deviceIds[i].
        for (int i = 0; i < deviceIds.length; i++) {
            FList.getInstance().setOnlineState(deviceIds[i], status[i]);
        }
        // One refresh is sent after all states are stored, not one per device.
        context.sendBroadcast(new Intent("com.landalia.cotpro.refresh.contants"));
    }
}
