package com.p2p.core.network;

import android.content.Context;

import com.libhttp.http.Cloud;
import com.p2p.core.security.SecurityUtils;
import com.p2p.core.utils.PasswordEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the P2P SDK's blocking sign-in client: asks the in-process cloud
 * ({@link com.libhttp.http.Cloud}) on the calling thread and returns its JSON answer.
 */
public class LoginClient {
    private static LoginClient instance;

    public static synchronized LoginClient getInstance(Context context) {
        if (instance == null) {
            instance = new LoginClient();
        }
        return instance;
    }

    /** Third-party sign-in or bind, as HttpMethods.ThirdLogin, but {@code pwd} is the plain password. */
    public JSONObject thirdLogin(String option, String unionId, String user, String pwd, String token,
                                 String platform, String nickname)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        SecurityUtils.Setup.run();
        String encoded = new PasswordEncoder().encode(pwd);
        try {
            return Cloud.get().request("ThirdLogin", SecurityUtils.sign(
                    Cloud.thirdLoginForm(option, unionId, user, encoded, token, platform, nickname)));
        } catch (JSONException e) {
            return null;
        }
    }

    public static LoginResult parseResult(JSONObject json) {
        return new LoginResult(json);
    }
}
