package com.landalia.data;

/** A WeChat sign-in record: the account it signed in to and the WeChat user (one row per union id). */
public class WeChatLoginRec {
    public String jwlogintype;
    public String jwcontactid;
    public String jwemail;
    public String jwcountrycode;
    public String jwphoneno;
    public String jwautoid;
    public String unionId;
    public String nickname;
    public String headimageurl;
}
