package com.libhttp.http;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.libhttp.entity.AcceptShareResult;
import com.libhttp.entity.AppUpdateResult;
import com.libhttp.entity.HttpResult;
import com.libhttp.entity.SystemMessageResult;
import com.libhttp.entity.ThirdPartyLoginResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.security.SecurityUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the vendor HTTP library's requests: each signs its form, asks the in-process
 * {@link Cloud} and hands the answer to the listener on the main thread, never inside the call.
 */
public class HttpMethods {
    private static HttpMethods instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Turns the cloud's JSON answer into a request's result type. */
    interface Parser<T> {
        T parse(JSONObject json);
    }

    public static synchronized HttpMethods getInstance() {
        if (instance == null) {
            instance = new HttpMethods();
        }
        return instance;
    }

    /** Third-party sign-in: option 1 signs in, 2 binds; {@code pwd} is already encoded. */
    public void ThirdLogin(String option, String unionId, String user, String pwd, String token, String platform,
                           String nickname, SubscriberListener<ThirdPartyLoginResult> listener) {
        send("ThirdLogin", Cloud.thirdLoginForm(option, unionId, user, pwd, token, platform, nickname), listener,
                new Parser<ThirdPartyLoginResult>() {
                    @Override
                    public ThirdPartyLoginResult parse(JSONObject json) {
                        return new ThirdPartyLoginResult(json);
                    }
                });
    }

    /** Asks whether a newer app than the one running is out (the library knows its app). */
    public void appUpdate(SubscriberListener<AppUpdateResult> listener) {
        sendSetUp("AppUpdate", Cloud.appUpdateForm(appVersion()), listener, new Parser<AppUpdateResult>() {
            @Override
            public AppUpdateResult parse(JSONObject json) {
                return new AppUpdateResult(json);
            }
        });
    }

    /** The running app's version name ("" when unknown). */
    private static String appVersion() {
        Application app = ActivityThread.currentApplication();
        String version = null;
        try {
            version = app == null ? null : app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // unknown: answered as the oldest version
        }
        return version == null ? "" : version;
    }

    private <T> void send(String api, Map<String, String> form, final SubscriberListener<T> listener,
                          Parser<T> parser) {
        listener.onStart();
        T result = null;
        Exception error = null;
        try {
            result = parser.parse(Cloud.get().request(api, SecurityUtils.sign(form)));
        } catch (Exception e) {
            error = e;
        }
        final T r = result;
        final Exception e = error;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    listener.onNext(r);
                } else {
                    listener.onError("999", e);
                }
            }
        });
    }

    /** Asks for the system messages the cloud sent after time {@code since} (ms). */
    public void getSystemMessage(long since, SubscriberListener<SystemMessageResult> listener) {
        sendSetUp("GetSystemMessage", Cloud.systemMessageForm(since), listener, new Parser<SystemMessageResult>() {
            @Override
            public SystemMessageResult parse(JSONObject json) {
                return new SystemMessageResult(json);
            }
        });
    }

    // ---- requests of the share and feedback screens ----

    /**
     * Accepts the share of device deviceId that sharer made to the account (answer 0: kept, with the
     * password the camera is shared with).
     */
    public void acceptShare(String deviceId, String sharer, SubscriberListener<AcceptShareResult> listener) {
        sendSetUp("AcceptShare", Cloud.form("DeviceID", deviceId, "Sharer", sharer), listener,
                new Parser<AcceptShareResult>() {
                    @Override
                    public AcceptShareResult parse(JSONObject json) {
                        return new AcceptShareResult(json);
                    }
                });
    }

    /** Sends the user's feedback text (answer 0: kept). */
    public void feedBack(String content, SubscriberListener<HttpResult> listener) {
        sendSetUp("FeedBack", Cloud.form("Content", content), listener, RESULT);
    }

    /** The plain answer of a request (error code only). */
    private static final Parser<HttpResult> RESULT = new Parser<HttpResult>() {
        @Override
        public HttpResult parse(JSONObject json) {
            return new HttpResult(json);
        }
    };

    /** Sends after the request security's setup, for requests the app does not set up itself. */
    private <T> void sendSetUp(String api, Map<String, String> form, SubscriberListener<T> listener, Parser<T> parser) {
        try {
            SecurityUtils.Setup.run();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        send(api, form, listener, parser);
    }
}
