/*
 * Round-trips a TpnsRoutingReq through JceOutputStream and JceInputStream with edge values. It
 * then reads single tags directly: one that is present, an absent optional one that yields its
 * default, and an absent required one that must throw.
 */
package com.qq.taf.jce;

import com.tencent.android.tpush.service.channel.protocol.routing.DeviceEnv;
import com.tencent.android.tpush.service.channel.protocol.routing.TpnsRoutingReq;

import org.junit.Test;

import static org.junit.Assert.*;

public class JceStreamTest {
    @Test
    public void structsSurviveARoundTripAndUnreadFieldsAreSkipped() {
        TpnsRoutingReq req = new TpnsRoutingReq();
        req.accessId = Long.MAX_VALUE;
        req.timestamp = -1;
        req.version = 70000;
        req.type = -300;
        // 300 copies of a non-ASCII character test long strings made of multi-byte characters.
        req.accesskey = new String(new char[300]).replace('\0', 'é');
        req.token = null;
        req.deviceEnv = new DeviceEnv();
        req.deviceEnv.timezone = "UTC";
        JceOutputStream out = new JceOutputStream();
        req.writeTo(out);
        // array() returns the whole backing array, which may extend past the written bytes.
        byte[] bytes = out.getByteBuffer().array();

        TpnsRoutingReq back = new TpnsRoutingReq();
        back.readFrom(new JceInputStream(bytes));
        assertEquals(Long.MAX_VALUE, back.accessId);
        assertEquals(-1, back.timestamp);
        assertEquals(70000, back.version);
        assertEquals(-300, back.type);
        assertEquals(req.accesskey, back.accesskey);
        assertEquals("", back.token);
        assertEquals("UTC", back.deviceEnv.timezone);
        assertNull(back.appEnv);

        JceInputStream in = new JceInputStream(bytes);
        assertEquals(-300, in.read(0, 8, true));
        assertEquals("none", in.read("none", 10, false));
        try {
            in.read(0, 11, true);
            fail("a missing required field must fail");
        } catch (IllegalStateException expected) {
        }
        // Two uppercase hex digits per byte: 0 gives 00, -1 gives FF.
        assertEquals("00FF7A", HexUtil.bytes2HexStr(new byte[] {0, -1, 0x7A}));
    }
}
