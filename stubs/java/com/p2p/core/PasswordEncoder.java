package com.p2p.core;

/** Stands in for the P2P SDK's password encoder: the same encryption as {@link P2PPassword}. */
public class PasswordEncoder {
    private static final PasswordEncoder INSTANCE = new PasswordEncoder();

    public static PasswordEncoder getInstance() {
        return INSTANCE;
    }

    public String encryptPassword(String pwd) {
        return P2PPassword.encrypt(pwd);
    }
}
