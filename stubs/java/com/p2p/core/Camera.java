package com.p2p.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the networked cameras themselves: one per device id, read from the data file
 * named by the system property {@code p2p.cameras} (default {@code stubs/cameras.json}, relative
 * to the project root). Each camera keeps its entry of that file as its live state: a request
 * reads it and a set writes it, so the next get answers the new value. A function the camera has
 * is a key of its entry (no key, no function).
 */
final class Camera {
    private static Map<String, Camera> all;

    final String id;
    final JSONObject s;

    private Camera(JSONObject s) {
        this.s = s;
        this.id = s.optString("id");
    }

    /** The camera with this id, or null when no such camera exists. */
    static synchronized Camera get(String id) {
        if (all == null) {
            all = new HashMap<>();
            File f = new File(System.getProperty("p2p.cameras", "stubs/cameras.json"));
            try {
                JSONArray list = new JSONObject(new String(Files.readAllBytes(f.toPath()),
                        StandardCharsets.UTF_8)).getJSONArray("cameras");
                for (int i = 0; i < list.length(); i++) {
                    Camera c = new Camera(list.getJSONObject(i));
                    all.put(c.id, c);
                }
            } catch (Exception e) {
                throw new IllegalStateException("camera data " + f.getAbsolutePath(), e);
            }
        }
        return id == null ? null : all.get(id);
    }

    /** Forgets every camera's state, so the next request reads the data file again. */
    static synchronized void reload() {
        all = null;
    }

    boolean online() {
        return s.optBoolean("online", true);
    }

    /** The app sends the password encrypted; plain digits pass unchanged. A changed password
     *  is kept as requests send it ("requestPassword"). */
    boolean accepts(String pwd) {
        return s.optString("requestPassword", P2PPassword.encrypt(s.optString("password"))).equals(pwd);
    }

    boolean has(String key) {
        return s.has(key);
    }

    int i(String key) {
        return s.optInt(key, -1);
    }

    String str(String key) {
        return s.optString(key, "");
    }

    JSONObject obj(String key) {
        return s.optJSONObject(key);
    }

    void put(String key, Object value) {
        try {
            s.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    /** Joins Wi-Fi network name (net type 1, that network current) when it is in the camera's
     *  "wifi" list with this password; false otherwise. */
    boolean joinWifi(String name, String password) {
        JSONArray w = s.optJSONArray("wifi");
        for (int i = 0; w != null && i < w.length(); i++) {
            JSONObject net = w.optJSONObject(i);
            if (net.optString("name").equals(name) && net.optString("password").equals(password)) {
                put("wifiCurrent", i);
                put("netType", 1);
                return true;
            }
        }
        return false;
    }
}
