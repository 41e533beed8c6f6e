// Stand-in for the push routing server: listens on loopback, reads one routing request frame per
// connection and answers a TpnsRoutingRsp worked out from it: type and version as asked, status 0
// with routes to this server (domain, vip, port as JSON) for an app with an access id and key,
// status 1 without routes otherwise; a frame with another command gets response code 1.
package com.tencent.android.tpush.service.channel.packet;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.android.tpush.service.channel.protocol.routing.TpnsRoutingReq;
import com.tencent.android.tpush.service.channel.protocol.routing.TpnsRoutingRsp;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class StubRoutingServer implements Closeable {
    static final short ROUTING_COMMAND = 22;

    private final ServerSocket serverSocket;

    // port 0 takes any free port; see getPort().
    public StubRoutingServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "stub-routing-server");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                answer(socket);
            } catch (IOException e) {
                // closed, or the client went away: wait for the next one
            }
        }
    }

    private void answer(Socket socket) throws IOException {
        PacketReader request = new PacketReader();
        request.read(socket.getInputStream());
        RequestPacket response = new RequestPacket(request.getId());
        response.setVersion(request.getVersion());
        response.setCommand(request.getCommand());
        if (request.getCommand() != ROUTING_COMMAND) {
            response.setResponseCode((short) 1);
        } else {
            JceInputStream in = new JceInputStream(request.getBody());
            in.setServerEncoding("UTF-8");
            TpnsRoutingReq req = new TpnsRoutingReq();
            req.readFrom(in);
            JceOutputStream out = new JceOutputStream();
            out.setServerEncoding("UTF-8");
            route(req, socket).writeTo(out);
            response.setBody(out.getByteBuffer().array());
        }
        // The answer goes out in two pieces a moment apart, as a slow network hands it over.
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        response.writeTo(frame);
        byte[] bytes = frame.toByteArray();
        OutputStream out = socket.getOutputStream();
        out.write(bytes, 0, 6);
        out.flush();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        out.write(bytes, 6, bytes.length - 6);
    }

    private static TpnsRoutingRsp route(TpnsRoutingReq req, Socket socket) {
        TpnsRoutingRsp rsp = new TpnsRoutingRsp();
        rsp.type = req.type;
        rsp.version = req.version;
        if (req.accessId <= 0 || req.accesskey == null || req.accesskey.isEmpty()) {
            rsp.status = 1;
            rsp.statusMsg = "no access id or key for " + req.packageName;
            return rsp;
        }
        rsp.status = 0;
        rsp.statusMsg = "routes for " + req.packageName + " (" + req.accessId + ")";
        rsp.content = "{\"domain\":[\"" + InetAddress.getLoopbackAddress().getHostName()
                + "\"],\"vip\":[\"" + socket.getLocalAddress().getHostAddress()
                + "\"],\"port\":[" + socket.getLocalPort() + "]}";
        return rsp;
    }
}
