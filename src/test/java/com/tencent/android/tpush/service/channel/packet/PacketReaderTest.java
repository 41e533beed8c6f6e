/*
 * Writes a RequestPacket to bytes and checks that PacketReader gets back its id, command, response
 * code and body. A buffer of only zeros must be rejected with an IOException.
 */
package com.tencent.android.tpush.service.channel.packet;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.*;

public class PacketReaderTest {
    @Test
    public void framesSurviveARoundTripAndBadFramesFail() throws Exception {
        // 77 is the packet id that getId later returns.
        RequestPacket packet = new RequestPacket(77);
        packet.setVersion((short) 10);
        packet.setCommand((short) 22);
        packet.setResponseCode((short) 3);
        packet.setBody(new byte[] {1, 2, 3});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        packet.writeTo(out);
        // as the client reads it: the frame at the start of a larger zeroed buffer
        byte[] buffer = Arrays.copyOf(out.toByteArray(), 1024);
        PacketReader reader = new PacketReader();
        // The reader is expected to stop after one frame and ignore the zeros that follow.
        reader.read(new ByteArrayInputStream(buffer));
        assertTrue(reader.isComplete());
        assertEquals(77, reader.getId());
        assertEquals(22, reader.getCommand());
        assertEquals(3, reader.getResponseCode());
        assertArrayEquals(new byte[] {1, 2, 3}, reader.getBody());
        try {
            new PacketReader().read(new ByteArrayInputStream(new byte[1024]));
            fail("an empty buffer is no frame");
        } catch (IOException expected) {
        }
    }
}
