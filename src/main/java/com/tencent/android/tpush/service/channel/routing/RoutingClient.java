/*
 * Asks a routing server where the push service should connect. `requestRouting` builds a request
 * from the app's configuration and device and app details, picks a port from a shuffled pool, and
 * resolves `routingHost`, falling back to a shuffled pool of built-in IPs when DNS fails. It then
 * sends one framed JCE packet over a plain socket and decodes the reply with a `PacketReader`. The
 * IP and port pools and the random generator are static, so every instance draws from and refills
 * the same pools.
 */
package com.tencent.android.tpush.service.channel.routing;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.qq.taf.jce.HexUtil;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.log.Logger;
import com.tencent.android.tpush.common.AppUtils;
import com.tencent.android.tpush.common.IoUtils;
import com.tencent.android.tpush.service.channel.packet.PacketReader;
import com.tencent.android.tpush.service.channel.packet.RequestPacket;
import com.tencent.android.tpush.service.channel.protocol.routing.AppEnv;
import com.tencent.android.tpush.service.channel.protocol.routing.DeviceEnv;
import com.tencent.android.tpush.service.channel.protocol.routing.TpnsRoutingReq;
import com.tencent.android.tpush.service.channel.protocol.routing.TpnsRoutingRsp;
import com.tencent.android.tpush.service.channel.security.TpnsSecurity;
import com.tencent.bigdata.dataacquisition.CustomDeviceInfos;
import com.tencent.bigdata.dataacquisition.DeviceInfos;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class RoutingClient {
    public static String routingHost = "push-routing.example";
    public static String[] defaultIpsOne = {"203.0.113.1", "203.0.113.2"};
    public static String[] defaultIpsTwo = {"203.0.113.3", "203.0.113.4"};
    public static String[] defaultIpsThree = {"203.0.113.5", "203.0.113.6"};
    /**
     * Shared by all instances; filled from the three default arrays only when empty, and drained
     * one entry per `nextIp` call.
     */
    private static ArrayList<String> ipPool = new ArrayList<>();
    /**
     * Shared by all instances; refilled from `defaultPorts` only when empty, and drained one entry
     * per `nextPort` call.
     */
    private static ArrayList<Integer> portPool = new ArrayList<>();
    /**
     * Never changed here, so each `portPool` refill adds these four ports in a freshly shuffled
     * order; for example, four calls return each port once and the fifth starts a new round.
     */
    private static ArrayList<Integer> defaultPorts = new ArrayList<>(Arrays.asList(443, 8080, 80, 14000));
    private static Random random = new Random();
    private Context context = null;

    // Takes the next port from a shuffled pool, refilling the pool once it is used up.
    public int nextPort() {
        try {
            if (portPool.isEmpty()) {
                portPool.addAll(defaultPorts);
                Collections.shuffle(portPool);
            }
            if (!portPool.isEmpty()) {
                return portPool.remove(0);
            }
        } catch (Exception e) {
        }
        // Reached only if the pool handling throws, since the refill above always leaves four
        // entries.
        return 80;
    }

    // Takes the next fallback IP from a shuffled pool, refilling the pool once it is used up.
    public String nextIp() {
        try {
            if (ipPool.isEmpty()) {
                ipPool.addAll(Arrays.asList(defaultIpsOne));
                ipPool.addAll(Arrays.asList(defaultIpsTwo));
                ipPool.addAll(Arrays.asList(defaultIpsThree));
                Collections.shuffle(ipPool);
            }
            if (!ipPool.isEmpty()) {
                return ipPool.remove(0);
            }
        } catch (Exception e) {
        }
        // Reached when all three public default arrays are empty, or when filling the pool throws,
        // as `Arrays.asList` does for a null array.
        return "203.0.113.1";
    }

    public RoutingClient(Context context) {
        this.context = context;
    }

    /**
     * Only the packed app certificate can fail without aborting; any other failure in the
     * `XGPushConfig`, `DeviceInfos` or `AppUtils` calls propagates out of `requestRouting`, which
     * runs this before its try block.
     */
    private JceStruct buildRequest() {
        TpnsRoutingReq request = new TpnsRoutingReq();
        request.accessId = XGPushConfig.getAccessId(this.context);
        request.accesskey = XGPushConfig.getAccessKey(this.context);
        request.os = 1;
        request.packageName = this.context.getPackageName();
        request.sdkVersion = "1.0.2.0";
        request.timestamp = System.currentTimeMillis();
        request.token = XGPushConfig.getToken(this.context);
        request.version = 0;
        request.type = 1;
        DeviceEnv deviceEnv = new DeviceEnv();
        deviceEnv.model = DeviceInfos.getDeviceModel(this.context);
        deviceEnv.network = DeviceInfos.getLinkedWay(this.context);
        DisplayMetrics displayMetrics = DeviceInfos.getDisplayMetrics(this.context);
        // Formatted as width then height, for example 1080 by 2340 pixels gives "1080*2340".
        deviceEnv.resolution = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        deviceEnv.manu = Build.MANUFACTURER;
        deviceEnv.apiLevel = AppUtils.getApiLevel() + "";
        deviceEnv.sdkVersionName = Build.VERSION.RELEASE;
        deviceEnv.imei = CustomDeviceInfos.getDeviceId(this.context);
        deviceEnv.language = Locale.getDefault().getLanguage();
        deviceEnv.timezone = TimeZone.getDefault().getID();
        request.deviceEnv = deviceEnv;
        AppEnv appEnv = new AppEnv();
        appEnv.appversion = AppUtils.getAppVersion(this.context);
        String certstr = "";
        // Any failure, including a missing package, leaves `certstr` at its initial value so the
        // request is still sent.
        try {
            certstr = TpnsSecurity.getEncryptAPKSignature(this.context.createPackageContext(request.packageName, 0));
        } catch (Throwable th) {
        }
        appEnv.appCert = certstr;
        request.appEnv = appEnv;
        return request;
    }

    /**
     * Returns the decoded response, or null when connecting, sending or receiving fails. Each path
     * closes the socket: normal return, caught `Exception`, and any other `Throwable`, which is
     * rethrown.
     */
    public TpnsRoutingRsp requestRouting() {
        JceStruct request = buildRequest();
        Socket socket = null;
        try {
            try {
                TpnsRoutingRsp packetRsp = null;
                Logger.info("xg.vip", "begin to request routing server.");
                // Taken before the host is known, so each attempt consumes one pool entry even if
                // DNS then fails.
                int port = nextPort();
                String host = null;
                try {
                    // Only `UnknownHostException` falls back to the IP pool; any other resolution
                    // error reaches the outer catch and yields null.
                    host = InetAddress.getByName(routingHost).getHostAddress();
                    Logger.info("xg.vip", "get routing host:" + host);
                } catch (UnknownHostException e) {
                    Logger.info("xg.vip", "getHostAddress failed:" + e.getMessage());
                    host = nextIp();
                }
                Logger.info("xg.vip", "begin connect routing server host:" + host + ",port:" + port);
                socket = new Socket(host, port);
                Logger.info("xg.vip", "success connect routing server host:" + host + ",port:" + port);
                // Set after the constructor has already connected, so it bounds only the reads in
                // `receiveResponse`; a read waiting over 3000 ms throws, which makes that method
                // return null.
                socket.setSoTimeout(3000);
                socket.setKeepAlive(false);
                // `sendRequest` logs its own errors instead of throwing, so a failed send shows up
                // only as a failed or timed-out read.
                sendRequest(socket, request);
                // `receiveResponse` returns only a `TpnsRoutingRsp` or null, so this cast does not
                // throw.
                packetRsp = (TpnsRoutingRsp) receiveResponse(socket);
                Logger.info("xg.vip", "end to request routing server, routingRsp=:" + packetRsp);
                IoUtils.closeQuietly(socket);
                return packetRsp;
            } catch (Exception e) {
                Logger.error("xg.vip", "getTpnsRoutingRsp err", e);
                e.printStackTrace();
                IoUtils.closeQuietly(socket);
                return null;
            }
        } catch (Throwable th) {
            IoUtils.closeQuietly(socket);
            throw th;
        }
    }

    // Random packet id in the range [1, Integer.MAX_VALUE - 1].
    private int randomId() {
        return random.nextInt(Integer.MAX_VALUE - 1) + 1;
    }

    /**
     * Serializes the struct to JCE with UTF-8 strings, wraps it as the body of a `RequestPacket`
     * with a fresh random id, packet version 10 and command 22, and writes the whole packet to the
     * socket in a single call.
     */
    private void sendRequest(Socket socket, JceStruct request) {
        ByteArrayOutputStream baos = null;
        try {
            try {
                Logger.info("xg.vip", "data to request routing server, jceStruct:" + request);
                JceOutputStream jceOutputStream = new JceOutputStream();
                jceOutputStream.setServerEncoding("UTF-8");
                request.writeTo(jceOutputStream);
                RequestPacket packet = new RequestPacket(randomId());
                packet.setVersion((short) 10);
                packet.setCommand((short) 22);
                packet.setBody(jceOutputStream.getByteBuffer().array());
                // The packet is built fully in memory first, so the socket receives it as one
                // contiguous write.
                baos = new ByteArrayOutputStream();
                packet.writeTo(baos);
                baos.writeTo(socket.getOutputStream());
                baos.flush();
                Logger.info("xg.vip", "send data to request routing server, packet:" + packet.getDetail());
            } catch (Exception e) {
                Logger.warn("xg.vip", "send data to request routing server error.", e);
            }
        } finally {
            IoUtils.closeQuietly(baos);
        }
    }

    /**
     * Any exception, such as a socket timeout, the EOF below or a decode error, is logged and
     * turned into null.
     */
    private JceStruct receiveResponse(Socket socket) {
        try {
            Logger.info("xg.vip", "begin to receive data from routing server");
            PacketReader pr = new PacketReader();
            InputStream inputStream = socket.getInputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // The answer may come in several reads: each is added after the bytes before it, and
            // the reader looks at all bytes received so far.
            while (!pr.isComplete()) {
                // Reads into the unused tail of `buffer`, so `len` is the total received; for
                // example, reads of 20 and then 30 bytes give `len` 50.
                int read = inputStream.read(buffer, len, buffer.length - len);
                if (read < 0) {
                    throw new EOFException("routing server closed before a whole answer");
                }
                len += read;
                Logger.info("xg.vip", "receive data inBytesLength:" + len + ",buffer.length:" + buffer.length + ",buffer:" + HexUtil.bytes2HexStr(buffer));
                // Re-parses from byte 0 on each pass, so `PacketReader` sees the whole prefix
                // received so far rather than only the newest chunk.
                pr.read(new ByteArrayInputStream(buffer, 0, len));
            }
            Logger.info("xg.vip", "response Code:" + pr.getResponseCode() + "detail:" + pr.getDetail());
            // The packet body is decoded as a `TpnsRoutingRsp` using the same UTF-8 string
            // encoding as the request.
            JceInputStream jceInputStream = new JceInputStream(pr.getBody());
            jceInputStream.setServerEncoding("UTF-8");
            TpnsRoutingRsp tpnsRoutingRsp = new TpnsRoutingRsp();
            tpnsRoutingRsp.readFrom(jceInputStream);
            Logger.info("xg.vip", "TpnsRoutingRsp(type=" + tpnsRoutingRsp.type + ",content=" + tpnsRoutingRsp.content + ",version=" + tpnsRoutingRsp.version + ",status=" + tpnsRoutingRsp.status + ",statusMsg=" + tpnsRoutingRsp.statusMsg + ")");
            return tpnsRoutingRsp;
        } catch (Exception e) {
            Logger.warn("xg.vip", "recv data from request routing server error.", e);
            return null;
        }
    }
}
