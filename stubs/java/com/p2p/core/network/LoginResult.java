package com.p2p.core.network;

import com.libhttp.entity.HttpResult;

import org.json.JSONObject;

/** Stand-in for the P2P SDK's sign-in answer, parsed by {@link LoginClient#parseResult}. */
public class LoginResult extends HttpResult {
    public String userID;
    public String p2pVerifyCode1;
    public String p2pVerifyCode2;
    public String phoneNo;
    public String email;
    public String sessionID;
    public String sessionID2;
    public String countryCode;
    public String autoAllotId;

    LoginResult(JSONObject json) {
        super(json);
        userID = json.optString("UserID");
        p2pVerifyCode1 = json.optString("P2PVerifyCode1", null);
        p2pVerifyCode2 = json.optString("P2PVerifyCode2", null);
        phoneNo = json.optString("PhoneNO");
        email = json.optString("Email");
        sessionID = json.optString("SessionID");
        sessionID2 = json.optString("SessionID2");
        countryCode = json.optString("CountryCode");
        autoAllotId = json.optString("AutoAllotID");
    }
}
