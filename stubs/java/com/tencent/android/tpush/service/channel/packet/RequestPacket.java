// Stand-in for the push channel's packet framing (writing side). One frame, big-endian:
// int frame length (header included), int id, short version, short command, short response code
// (0 in a request), then the body.
package com.tencent.android.tpush.service.channel.packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RequestPacket {
    static final int HEADER_LENGTH = 14;

    private final int id;
    private short version = 0;
    private short command = 0;
    private short responseCode = 0;
    private byte[] body = new byte[0];

    public RequestPacket(int id) {
        this.id = id;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public void setCommand(short command) {
        this.command = command;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    // Set by the answering side only.
    void setResponseCode(short responseCode) {
        this.responseCode = responseCode;
    }

    // Writes the whole frame in one write.
    public void writeTo(OutputStream out) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream(HEADER_LENGTH + body.length);
        DataOutputStream data = new DataOutputStream(frame);
        data.writeInt(HEADER_LENGTH + body.length);
        data.writeInt(id);
        data.writeShort(version);
        data.writeShort(command);
        data.writeShort(responseCode);
        data.write(body);
        out.write(frame.toByteArray());
        out.flush();
    }

    public String getDetail() {
        return "id=" + id + ",version=" + version + ",command=" + command
                + ",responseCode=" + responseCode + ",bodyLength=" + body.length;
    }
}
