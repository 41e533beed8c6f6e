package com.libhttp.entity;

import org.json.JSONObject;

/**
 * Stand-in for the vendor HTTP library's app-update answer: whether a newer app is out
 * (UpdateFlag 1), its version, download address and description.
 */
public class AppUpdateResult extends HttpResult {
    private final JSONObject json;

    public AppUpdateResult(JSONObject json) {
        super(json);
        this.json = json;
    }

    public int getUpdateFlag() {
        return json.optInt("UpdateFlag");
    }

    public String getVersion() {
        return json.optString("Version");
    }

    public String getDownloadUrl() {
        return json.optString("DownloadUrl");
    }

    public String getDescription() {
        return json.optString("Description");
    }
}
