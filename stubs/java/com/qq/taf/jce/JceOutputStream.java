// Stand-in for the Jce (TARS) encoder: writes tagged fields (numbers in the fewest bytes, strings
// with a 1- or 4-byte length, nested structs between begin and end marks), big-endian.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class JceOutputStream {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private String encoding = "UTF-8";

    public void setServerEncoding(String encoding) {
        this.encoding = encoding;
    }

    // The buffer's array holds exactly the bytes written so far.
    public ByteBuffer getByteBuffer() {
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    private void writeHead(int type, int tag) {
        if (tag < 15) {
            bytes.write((tag << 4) | type);
        } else {
            bytes.write(0xF0 | type);
            bytes.write(tag);
        }
    }

    private void writeBigEndian(long value, int size) {
        for (int i = size - 1; i >= 0; i--) {
            bytes.write((int) (value >>> (8 * i)));
        }
    }

    public void write(long value, int tag) {
        if (value == 0) {
            writeHead(JceStruct.ZERO, tag);
        } else if (value == (byte) value) {
            writeHead(JceStruct.BYTE, tag);
            writeBigEndian(value, 1);
        } else if (value == (short) value) {
            writeHead(JceStruct.SHORT, tag);
            writeBigEndian(value, 2);
        } else if (value == (int) value) {
            writeHead(JceStruct.INT, tag);
            writeBigEndian(value, 4);
        } else {
            writeHead(JceStruct.LONG, tag);
            writeBigEndian(value, 8);
        }
    }

    // A null string is an absent field.
    public void write(String value, int tag) {
        if (value == null) {
            return;
        }
        byte[] data;
        try {
            data = value.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            data = value.getBytes();
        }
        if (data.length <= 255) {
            writeHead(JceStruct.STRING1, tag);
            writeBigEndian(data.length, 1);
        } else {
            writeHead(JceStruct.STRING4, tag);
            writeBigEndian(data.length, 4);
        }
        bytes.write(data, 0, data.length);
    }

    // A null struct is an absent field.
    public void write(JceStruct value, int tag) {
        if (value == null) {
            return;
        }
        writeHead(JceStruct.STRUCT_BEGIN, tag);
        value.writeTo(this);
        writeHead(JceStruct.STRUCT_END, 0);
    }
}
