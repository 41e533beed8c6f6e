package com.libhttp.entity;

import org.json.JSONObject;

/**
 * Stand-in for the vendor HTTP library's answer to accepting a share: the password the owner shares
 * the camera with ("" when none was given).
 */
public class AcceptShareResult extends HttpResult {
    private final String password;

    public AcceptShareResult(JSONObject json) {
        super(json);
        password = json.optString("Password");
    }

    public String getPassword() {
        return password;
    }
}
