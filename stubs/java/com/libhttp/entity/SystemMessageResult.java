package com.libhttp.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor HTTP library's system-message answer: the messages the cloud sent after
 * the time asked, in the order sent.
 */
public class SystemMessageResult extends HttpResult {
    private final List<SystemMessage> messages = new ArrayList<SystemMessage>();

    public SystemMessageResult(JSONObject json) {
        super(json);
        JSONArray list = json.optJSONArray("Messages");
        for (int i = 0; list != null && i < list.length(); i++) {
            messages.add(new SystemMessage(list.optJSONObject(i)));
        }
    }

    public List<SystemMessage> getMessages() {
        return messages;
    }

    /** Type 1 a notice (category "2": a web page at url), type 2 a camera userName shares. */
    public static class SystemMessage {
        public final int type;
        public final long time;
        public final String title, content, category, url, userName, deviceId, deviceName;

        SystemMessage(JSONObject m) {
            type = m.optInt("type");
            time = m.optLong("time");
            title = m.optString("title");
            content = m.optString("content");
            category = m.optString("category");
            url = m.optString("url");
            userName = m.optString("userName");
            deviceId = m.optString("deviceId");
            deviceName = m.optString("deviceName");
        }
    }
}
