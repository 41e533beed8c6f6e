package com.p2p.core.utils;

import com.p2p.core.security.SecurityUtils;

/** Stand-in for the P2P SDK's account password encoder: the cloud only ever sees the MD5 hex. */
public class PasswordEncoder {
    public String encode(String password) {
        try {
            return SecurityUtils.md5(password == null ? "" : password);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
