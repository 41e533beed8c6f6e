// Stand-in for the Jce (TARS) runtime's struct base: a value that writes itself to and reads
// itself from the tag-length encoding of JceOutputStream / JceInputStream.
package com.qq.taf.jce;

public abstract class JceStruct {
    // Field types held in the low four bits of each field head; the high four bits hold the tag.
    static final int BYTE = 0;
    static final int SHORT = 1;
    static final int INT = 2;
    static final int LONG = 3;
    static final int STRING1 = 6;
    static final int STRING4 = 7;
    static final int STRUCT_BEGIN = 10;
    static final int STRUCT_END = 11;
    static final int ZERO = 12;

    public abstract void writeTo(JceOutputStream out);

    public abstract void readFrom(JceInputStream in);
}
