package com.landalia.entity;

import com.libhttp.entity.WeChatInfo;

/**
 * The WeChat user that signs in: union id, nickname and avatar address. It is the HTTP library's
 * {@link WeChatInfo}, so the sign-in hands it on and the bind screen reads it under either name.
 */
public class WXUserInfo extends WeChatInfo {
    private static final long serialVersionUID = 1L;
}
