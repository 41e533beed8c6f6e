package com.p2p.core;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Stands in for the P2P SDK's device-password encryption: a password of up to 9 digits is sent
 * as it is, any other as the decimal of its CRC-32 (31 bits). The stand-in cameras compare the
 * same form.
 */
public class P2PPassword {
    /** The stand-in needs no key table. */
    public static void init() {
    }

    public static String encrypt(String pwd) {
        if (pwd.matches("\\d{1,9}")) return pwd;
        CRC32 crc = new CRC32();
        crc.update(pwd.getBytes(StandardCharsets.UTF_8));
        return String.valueOf(crc.getValue() & 0x7fffffff);
    }
}
