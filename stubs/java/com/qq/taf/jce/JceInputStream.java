// Stand-in for the Jce (TARS) decoder: finds each field by its tag (fields come in rising tag
// order), skips fields the reader does not ask for, gives the default for an absent optional field.
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;

public class JceInputStream {
    private final byte[] buf;
    private int pos = 0;
    private String encoding = "UTF-8";

    public JceInputStream(byte[] buf) {
        this.buf = buf;
    }

    public void setServerEncoding(String encoding) {
        this.encoding = encoding;
    }

    private long readBigEndian(int size) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (buf[pos++] & 0xFF);
        }
        return value;
    }

    // Moves past the head of the field with this tag and returns its type, or -1 if the current
    // struct has no such field (then stays at the next field or the struct's end mark).
    private int seek(int tag, boolean required) {
        while (pos < buf.length) {
            int start = pos;
            int head = buf[pos++] & 0xFF;
            int type = head & 0x0F;
            int fieldTag = head >> 4;
            if (fieldTag == 15) {
                fieldTag = buf[pos++] & 0xFF;
            }
            if (type == JceStruct.STRUCT_END || fieldTag > tag) {
                pos = start;
                break;
            }
            if (fieldTag == tag) {
                return type;
            }
            skip(type);
        }
        // A missing required field throws IllegalStateException in this stub, where Jce throws its
        // own JceDecodeException.
        if (required) {
            throw new IllegalStateException("required field missing, tag " + tag);
        }
        return -1;
    }

    private void skip(int type) {
        switch (type) {
            case JceStruct.ZERO:
                break;
            case JceStruct.BYTE:
                pos += 1;
                break;
            case JceStruct.SHORT:
                pos += 2;
                break;
            case JceStruct.INT:
                pos += 4;
                break;
            case JceStruct.LONG:
                pos += 8;
                break;
            case JceStruct.STRING1:
            case JceStruct.STRING4:
                int length = (int) readBigEndian(type == JceStruct.STRING1 ? 1 : 4);
                pos += length;
                break;
            case JceStruct.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            // Float, double, map, list and simple-list fields throw here instead of being skipped,
            // unlike Jce, which skips every field type.
            default:
                throw new IllegalStateException("unsupported field type " + type);
        }
    }

    private void skipToStructEnd() {
        while (true) {
            int head = buf[pos++] & 0xFF;
            if ((head >> 4) == 15) {
                pos++;
            }
            if ((head & 0x0F) == JceStruct.STRUCT_END) {
                return;
            }
            skip(head & 0x0F);
        }
    }

    public long read(long def, int tag, boolean required) {
        int type = seek(tag, required);
        switch (type) {
            case -1:
                return def;
            case JceStruct.ZERO:
                return 0;
            case JceStruct.BYTE:
                return (byte) readBigEndian(1);
            case JceStruct.SHORT:
                return (short) readBigEndian(2);
            case JceStruct.INT:
                return (int) readBigEndian(4);
            case JceStruct.LONG:
                return readBigEndian(8);
            default:
                throw new IllegalStateException("tag " + tag + " is no number but type " + type);
        }
    }

    /**
     * A field typed LONG is read and cut to 32 bits here, where Jce's int read rejects it as a
     * type mismatch.
     */
    public int read(int def, int tag, boolean required) {
        return (int) read((long) def, tag, required);
    }

    public String read(String def, int tag, boolean required) {
        int type = seek(tag, required);
        if (type == -1) {
            return def;
        }
        if (type != JceStruct.STRING1 && type != JceStruct.STRING4) {
            throw new IllegalStateException("tag " + tag + " is no string but type " + type);
        }
        int length = (int) readBigEndian(type == JceStruct.STRING1 ? 1 : 4);
        if (length < 0 || length > buf.length - pos) {
            throw new IllegalStateException("string length " + length + " past the end");
        }
        pos += length;
        try {
            return new String(buf, pos - length, length, encoding);
        } catch (UnsupportedEncodingException e) {
            return new String(buf, pos - length, length);
        }
    }

    // Reads the field into the given struct and returns it, or returns null if the field is absent.
    public JceStruct read(JceStruct value, int tag, boolean required) {
        int type = seek(tag, required);
        if (type == -1) {
            return null;
        }
        if (type != JceStruct.STRUCT_BEGIN) {
            throw new IllegalStateException("tag " + tag + " is no struct but type " + type);
        }
        value.readFrom(this);
        skipToStructEnd();
        return value;
    }
}
