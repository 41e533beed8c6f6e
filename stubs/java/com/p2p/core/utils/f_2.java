package com.p2p.core.utils;

/** Stands in for the P2P SDK's version helper. */
public class f_2 {
    /** "a.b.c.d" as one int, a byte per part: "03.76.00.39" gives 0x034C0027. */
    public static int d(String version) {
        int v = 0;
        for (String part : version.split("\\.")) v = v << 8 | Integer.parseInt(part) & 0xff;
        return v;
    }
}
