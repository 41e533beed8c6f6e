/*
 * Runs RoutingClient.requestRouting against a server on this machine. The static routingHost
 * points at loopback, and the server's port is planted in the client's private port pool. The
 * tests check the answer, the null result when nothing listens, and how RoutingConfig.parse reads
 * domains, IPs and ports.
 */
package com.tencent.android.tpush.service.channel.routing;

import android.app.Application;
import android.content.Context;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.service.channel.packet.StubRoutingServer;
import com.tencent.android.tpush.service.channel.protocol.routing.TpnsRoutingRsp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoutingClientTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtThisMachine() {
        // routingHost is static and so outlives a test; it is set again before each one.
        RoutingClient.routingHost = "127.0.0.1";
    }

    // The client draws its port from a private pool: put the test's port there.
    @SuppressWarnings("unchecked")
    private static void nextPortIs(int port) throws Exception {
        Field field = RoutingClient.class.getDeclaredField("portPool");
        field.setAccessible(true);
        List<Integer> pool = (List<Integer>) field.get(null);
        // Clearing first leaves this port as the pool's only entry.
        pool.clear();
        pool.add(port);
    }

    @Test
    public void requestRoutingReturnsTheServersAnswer() throws Exception {
        // The access id sent with the request; the server echoes it in statusMsg. commit writes it
        // before the request runs.
        context.getSharedPreferences(XGPushConfig.PREFS, 0).edit()
                .putLong(XGPushConfig.ACCESS_ID, 2100L).putString(XGPushConfig.ACCESS_KEY, "k1").commit();
        // Port 0 lets the system pick a free port; try-with-resources closes the server
        // afterwards.
        try (StubRoutingServer server = new StubRoutingServer(0)) {
            nextPortIs(server.getPort());
            TpnsRoutingRsp rsp = new RoutingClient(context).requestRouting();
            assertEquals(0, rsp.status);
            assertEquals(1, rsp.type);
            assertEquals("routes for " + context.getPackageName() + " (2100)", rsp.statusMsg);
            RoutingConfig routes = RoutingConfig.parse(rsp.content);
            assertEquals("127.0.0.1", routes.nextIp());
            assertEquals(server.getPort(), (int) routes.nextPort());
        }
    }

    @Test
    public void requestRoutingWithoutServerReturnsNull() throws Exception {
        // The socket takes a free port and closes at the end of this block, so nothing listens
        // there when the request runs.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            nextPortIs(closed.getLocalPort());
        }
        assertNull(new RoutingClient(context).requestRouting());
    }

    @Test
    public void parseGivesDomainsIpsAndPorts() {
        // Ports may be numbers or numeric strings; which IP and port come back is not fixed, so
        // either is accepted.
        RoutingConfig config = RoutingConfig.parse(
                "{\"domain\":[\"a.example\"],\"vip\":[\"127.0.0.2\",\"127.0.0.3\"],\"port\":[8080,\"9000\"]}");
        assertEquals("a.example", config.nextDomain());
        assertTrue(config.nextIp().matches("127\\.0\\.0\\.[23]"));
        int port = config.nextPort();
        assertTrue(port == 8080 || port == 9000);
        // Empty or missing lists give null from the getters, the port falls back to 80, and an
        // empty string parses to null.
        RoutingConfig empty = RoutingConfig.parse("{\"domain\":[]}");
        assertNull(empty.nextDomain());
        assertNull(empty.nextIp());
        assertEquals(80, (int) empty.nextPort());
        assertNull(RoutingConfig.parse(""));
    }
}
