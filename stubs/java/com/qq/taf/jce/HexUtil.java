// Stand-in for the Jce (TARS) runtime's hex helper: bytes as upper-case hex digits.
package com.qq.taf.jce;

public class HexUtil {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static String bytes2HexStr(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }
}
