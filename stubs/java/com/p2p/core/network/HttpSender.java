package com.p2p.core.network;

import android.os.Handler;
import android.os.Looper;

import com.libhttp.entity.HttpResult;
import com.libhttp.http.Cloud;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.security.SecurityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the P2P SDK's device requests to the cloud: each asks the in-process cloud
 * stand-in ({@link Cloud}) with a signed form and hands its answer to the listener on the main
 * thread, never inside the call.
 */
public class HttpSender {
    public static class Holder {
        private static final HttpSender INSTANCE = new HttpSender();

        public static HttpSender getInstance() {
            return INSTANCE;
        }
    }

    /** Stops the cloud's alarm pushes of this device to the signed-in account (api CancelReceivePush). */
    public static void cancelReceivePush(String deviceId, final SubscriberListener<HttpResult> listener) {
        listener.onStart();
        Map<String, String> form = new HashMap<>();
        form.put("DeviceID", deviceId);
        HttpResult result = null;
        Exception error = null;
        try {
            SecurityUtils.Setup.run();
            result = new HttpResult(Cloud.get().request("CancelReceivePush", SecurityUtils.sign(form)));
        } catch (Exception e) {
            error = e;
        }
        final HttpResult r = result;
        final Exception e = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (e == null) listener.onNext(r);
            else listener.onError("999", e);
        });
    }
}
