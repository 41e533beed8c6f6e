// Stand-in for the push channel's packet framing (reading side): reads one frame as RequestPacket
// writes it and keeps its id, version, command, response code and body. A stream that ends before
// the whole frame leaves it not complete, to be read again with more bytes.
package com.tencent.android.tpush.service.channel.packet;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class PacketReader {
    private static final int MAX_LENGTH = 1 << 20;

    private int id;
    private short version;
    private short command;
    private short responseCode;
    private byte[] body;
    private boolean complete = false;

    public void read(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        try {
            int length = data.readInt();
            if (length < RequestPacket.HEADER_LENGTH || length > MAX_LENGTH) {
                throw new IOException("bad frame length " + length);
            }
            id = data.readInt();
            version = data.readShort();
            command = data.readShort();
            responseCode = data.readShort();
            body = new byte[length - RequestPacket.HEADER_LENGTH];
            data.readFully(body);
            complete = true;
        } catch (EOFException e) {
            // not all of the frame yet
        }
    }

    public boolean isComplete() {
        return complete;
    }

    public int getId() {
        return id;
    }

    public short getVersion() {
        return version;
    }

    public short getCommand() {
        return command;
    }

    public short getResponseCode() {
        return responseCode;
    }

    public byte[] getBody() {
        return body;
    }

    public String getDetail() {
        return "id=" + id + ",version=" + version + ",command=" + command
                + ",responseCode=" + responseCode + ",bodyLength=" + (body == null ? 0 : body.length);
    }
}
