package com.libhttp.http;

import android.util.Log;

import com.p2p.core.security.SecurityUtils;
import com.p2p.core.utils.PasswordEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor's cloud server, run in process. Its data (the accounts it knows, the
 * latest app version, the system messages it sent, with the password each share is made with)
 * comes from {@code stubs/cloud.json}, or the file the system property {@code cloud.data} names.
 * It answers signed request forms with the JSON the server sends and keeps what a request changes
 * (a WeChat bind).
 */
public class Cloud {
    private static Cloud instance;
    /** The whole data file; {@code accounts} holds one object per account. */
    private final JSONObject data;
    private final SecureRandom random = new SecureRandom();

    public static synchronized Cloud get() {
        if (instance == null) {
            instance = new Cloud();
        }
        return instance;
    }

    private Cloud() {
        JSONObject loaded = new JSONObject();
        File file = new File(System.getProperty("cloud.data", "stubs/cloud.json"));
        try {
            loaded = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        } catch (Exception e) {
            Log.w("Cloud", "no cloud data in " + file + ": " + e);
        }
        data = loaded;
    }

    /** The third-party sign-in form; {@code pwd} is already encoded. */
    public static Map<String, String> thirdLoginForm(String option, String unionId, String user, String pwd,
                                                     String token, String platform, String nickname) {
        return form("Option", option, "UnionID", unionId, "User", user, "Pwd", pwd, "Token", token,
                "PlatformType", platform, "NickName", nickname);
    }

    /** The app-update check form: the version the app runs. */
    public static Map<String, String> appUpdateForm(String appVersion) {
        return form("AppOS", "Android", "AppVersion", appVersion);
    }

    /** Answers one request; a form without a valid "Sign" gets error 999. */
    public synchronized JSONObject request(String api, Map<String, String> form) throws JSONException {
        try {
            if (!SecurityUtils.verify(form)) {
                return answer("999");
            }
        } catch (Exception e) {
            return answer("999");
        }
        if ("AcceptShare".equals(api)) {
            return acceptShare(form);
        }
        if ("FeedBack".equals(api)) {
            return feedBack(form);
        }
        if ("ThirdLogin".equals(api)) {
            return thirdLogin(form);
        }
        if ("AppUpdate".equals(api)) {
            return appUpdate(form);
        }
        if ("CancelReceivePush".equals(api)) {
            return cancelReceivePush(form);
        }
        if ("GetSystemMessage".equals(api)) {
            return systemMessages(form);
        }
        return answer("999");
    }

    /**
     * Option 1 signs in the account bound to the WeChat union id (10902002: none is). Option 2 binds
     * the union id to the account {@code User} names (an e-mail, or a phone as +country-number),
     * when {@code Pwd} is its password: 10902007 a phone without country code, 10902004 no such
     * account, 10902005 a wrong password.
     */
    private JSONObject thirdLogin(Map<String, String> form) throws JSONException {
        String unionId = form.get("UnionID");
        if ("1".equals(form.get("Option"))) {
            JSONObject account = find(unionId, "wechat");
            return account == null ? answer("10902002") : signedIn(account);
        }
        if (!"2".equals(form.get("Option")) || unionId.isEmpty()) {
            return answer("999");
        }
        String user = form.get("User");
        if (user.matches("\\d+")) {
            return answer("10902007");
        }
        JSONObject account = find(user, "Email", "Phone");
        if (account == null) {
            return answer("10902004");
        }
        if (!new PasswordEncoder().encode(account.optString("password")).equals(form.get("Pwd"))) {
            return answer("10902005");
        }
        account.put("wechat", unionId);
        return signedIn(account);
    }

    /**
     * UpdateFlag 1 when the data's {@code app.latestVersion} is newer than the form's AppVersion
     * (dotted numbers compared part by part, a missing part counting 0), else 0; with the latest
     * version, its download address and description.
     */
    private JSONObject appUpdate(Map<String, String> form) throws JSONException {
        JSONObject app = data.optJSONObject("app");
        String latest = app == null ? "" : app.optString("latestVersion");
        JSONObject a = answer("0");
        a.put("UpdateFlag", compareVersions(latest, form.get("AppVersion")) > 0 ? 1 : 0);
        a.put("Version", latest);
        a.put("DownloadUrl", app == null ? "" : app.optString("downloadUrl"));
        a.put("Description", app == null ? "" : app.optString("description"));
        return a;
    }

    /** Stops the alarm pushes of device DeviceID (kept in the data's pushCancelled); 999 without one. */
    private JSONObject cancelReceivePush(Map<String, String> form) throws JSONException {
        String device = form.get("DeviceID");
        if (device == null || device.isEmpty()) {
            return answer("999");
        }
        return keep("pushCancelled", device);
    }

    /** Compares dotted version numbers ("1.10" is newer than "1.9"); a part that is no number counts 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = Integer.compare(part(pa, i), part(pb, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The account whose field (Phone: +CountryCode-PhoneNO) equals the value, or null. */
    private JSONObject find(String value, String... fields) throws JSONException {
        JSONArray accounts = data.optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length() && !value.isEmpty(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            for (String f : fields) {
                String v = !"Phone".equals(f) ? a.optString(f) : a.optString("PhoneNO").isEmpty() ? ""
                        : "+" + a.optString("CountryCode") + "-" + a.optString("PhoneNO");
                if (value.equalsIgnoreCase(v)) {
                    return a;
                }
            }
        }
        return null;
    }

    private JSONObject signedIn(JSONObject account) throws JSONException {
        JSONObject a = answer("0");
        for (String k : new String[]{"UserID", "PhoneNO", "Email", "CountryCode", "AutoAllotID", "NickName"}) {
            a.put(k, account.optString(k));
        }
        a.put("P2PVerifyCode1", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
        a.put("P2PVerifyCode2", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
        a.put("SessionID", String.valueOf(random.nextInt(Integer.MAX_VALUE)));
        a.put("SessionID2", Long.toHexString(random.nextLong()));
        a.put("Reserve", "");
        return a;
    }

    private static JSONObject answer(String code) throws JSONException {
        return new JSONObject().put("error_code", code);
    }

    // ---- system messages ----

    /** The system-message form: the time (ms) of the newest message the app has had. */
    public static Map<String, String> systemMessageForm(long since) {
        return form("LastTime", String.valueOf(since));
    }

    /**
     * Messages: the data's messages sent after LastTime, in the order sent, each without the
     * password a share is made with.
     */
    private JSONObject systemMessages(Map<String, String> form) throws JSONException {
        long since = Long.parseLong(form.get("LastTime"));
        JSONArray all = data.optJSONArray("messages"), out = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).optLong("time") > since) {
                JSONObject m = new JSONObject(all.getJSONObject(i).toString());
                m.remove("password");
                out.put(m);
            }
        }
        return answer("0").put("Messages", out);
    }

    /**
     * Sends one more system message (for runs and tests), a JSON object as in the data's messages:
     * kept with the time now (after the last one sent), it is in the next answer.
     */
    public synchronized void sendSystemMessage(String message) throws JSONException {
        JSONArray all = list("messages");
        long last = all.length() == 0 ? 0 : all.getJSONObject(all.length() - 1).optLong("time");
        all.put(new JSONObject(message).put("time", Math.max(System.currentTimeMillis(), last + 1)));
    }

    // ---- requests of the share and feedback screens ----

    /** A request form: field names and values in turn (a null value sent as ""). */
    static Map<String, String> form(String... kv) {
        Map<String, String> form = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            form.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return form;
    }

    /**
     * Keeps the share of device DeviceID by Sharer as accepted (the data's sharesAccepted); 999
     * without a device. The answer's Password is the one the newest such share sent was made with
     * ("" when the owner gave none).
     */
    private JSONObject acceptShare(Map<String, String> form) throws JSONException {
        if (form.get("DeviceID").isEmpty()) {
            return answer("999");
        }
        String password = "";
        JSONArray all = list("messages");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m.optInt("type") == 2 && form.get("DeviceID").equals(m.optString("deviceId"))
                    && form.get("Sharer").equals(m.optString("userName"))) {
                password = m.optString("password");
            }
        }
        return keep("sharesAccepted", new JSONObject().put("DeviceID", form.get("DeviceID"))
                .put("Sharer", form.get("Sharer"))).put("Password", password);
    }

    /** Keeps the user's text Content (the data's feedback); 999 without text. */
    private JSONObject feedBack(Map<String, String> form) throws JSONException {
        if (form.get("Content").trim().isEmpty()) {
            return answer("999");
        }
        return keep("feedback", form.get("Content"));
    }

    /** Adds value to the data's list under name: answer 0. */
    private JSONObject keep(String name, Object value) throws JSONException {
        list(name).put(value);
        return answer("0");
    }

    /** The data's list under name, made empty the first time. */
    private JSONArray list(String name) throws JSONException {
        if (!data.has(name)) {
            data.put(name, new JSONArray());
        }
        return data.getJSONArray(name);
    }
}
