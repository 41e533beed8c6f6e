package com.libhttp.entity;

import java.io.Serializable;

/**
 * Stand-in for the vendor HTTP library's WeChat profile: the WeChat account (union id), its nickname
 * and its avatar address. The app's {@code com.landalia.entity.WXUserInfo} is the same thing.
 */
public class WeChatInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String unionid;
    public String nickname;
    public String headimgurl;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
