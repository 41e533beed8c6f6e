/*
 * Reads sign-in fields from the answer JSON per call; a missing one gives "", the two verify codes
 * null.
 */
package com.libhttp.entity;

import org.json.JSONObject;

/** Stand-in for the vendor HTTP library's third-party sign-in answer: the account signed in. */
public class ThirdPartyLoginResult extends HttpResult {
    private final JSONObject json;

    public ThirdPartyLoginResult(JSONObject json) {
        super(json);
        this.json = json;
    }

    public String getUserID() {
        return json.optString("UserID");
    }

    public String getP2PVerifyCode1() {
        return json.optString("P2PVerifyCode1", null);
    }

    public String getP2PVerifyCode2() {
        return json.optString("P2PVerifyCode2", null);
    }

    public String getPhoneNO() {
        return json.optString("PhoneNO");
    }

    public String getEmail() {
        return json.optString("Email");
    }

    public String getSessionID() {
        return json.optString("SessionID");
    }

    public String getSessionID2() {
        return json.optString("SessionID2");
    }

    public String getCountryCode() {
        return json.optString("CountryCode");
    }

    public String getAutoAllotID() {
        return json.optString("AutoAllotID");
    }

    public String getReserve() {
        return json.optString("Reserve");
    }

    public String getNickName() {
        return json.optString("NickName");
    }
}
