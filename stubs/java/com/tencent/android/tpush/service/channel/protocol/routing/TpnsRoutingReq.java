// Stand-in for the push protocol's routing request struct (Jce): who asks (app, keys, token) and from where.
package com.tencent.android.tpush.service.channel.protocol.routing;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TpnsRoutingReq extends JceStruct {
    public long accessId = 0;
    public String accesskey = "";
    public String token = "";
    public String packageName = "";
    public String sdkVersion = "";
    public long timestamp = 0;
    public int os = 0;
    public int version = 0;
    public int type = 0;
    public DeviceEnv deviceEnv = null;
    public AppEnv appEnv = null;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(accessId, 0);
        out.write(accesskey, 1);
        out.write(token, 2);
        out.write(packageName, 3);
        out.write(sdkVersion, 4);
        out.write(timestamp, 5);
        out.write(os, 6);
        out.write(version, 7);
        out.write(type, 8);
        out.write(deviceEnv, 9);
        out.write(appEnv, 10);
    }

    @Override
    public void readFrom(JceInputStream in) {
        accessId = in.read(accessId, 0, false);
        accesskey = in.read(accesskey, 1, false);
        token = in.read(token, 2, false);
        packageName = in.read(packageName, 3, false);
        sdkVersion = in.read(sdkVersion, 4, false);
        timestamp = in.read(timestamp, 5, false);
        os = in.read(os, 6, false);
        version = in.read(version, 7, false);
        type = in.read(type, 8, false);
        deviceEnv = (DeviceEnv) in.read(new DeviceEnv(), 9, false);
        appEnv = (AppEnv) in.read(new AppEnv(), 10, false);
    }
}
