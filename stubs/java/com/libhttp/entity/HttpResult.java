package com.libhttp.entity;

import org.json.JSONObject;

/**
 * Stand-in for the vendor HTTP library's base answer: the cloud's error code ("0" is success) and,
 * when the cloud orders one, a message to show instead of acting on the code.
 */
public class HttpResult {
    private String error_code;
    private String toastCmd;

    public HttpResult() {
    }

    public HttpResult(JSONObject json) {
        error_code = json.optString("error_code", null);
        toastCmd = json.optString("ToastCMD", "");
    }

    public String getError_code() {
        return error_code;
    }

    public String getToastCmd() {
        return toastCmd;
    }
}
