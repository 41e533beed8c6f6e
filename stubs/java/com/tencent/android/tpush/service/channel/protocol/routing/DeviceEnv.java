// Stand-in for the push protocol's device environment struct (Jce): model, network, screen, system.
package com.tencent.android.tpush.service.channel.protocol.routing;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DeviceEnv extends JceStruct {
    public String model = "";
    public String network = "";
    public String resolution = "";
    public String manu = "";
    public String apiLevel = "";
    public String sdkVersionName = "";
    public String imei = "";
    public String language = "";
    public String timezone = "";

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(model, 0);
        out.write(network, 1);
        out.write(resolution, 2);
        out.write(manu, 3);
        out.write(apiLevel, 4);
        out.write(sdkVersionName, 5);
        out.write(imei, 6);
        out.write(language, 7);
        out.write(timezone, 8);
    }

    @Override
    public void readFrom(JceInputStream in) {
        model = in.read(model, 0, false);
        network = in.read(network, 1, false);
        resolution = in.read(resolution, 2, false);
        manu = in.read(manu, 3, false);
        apiLevel = in.read(apiLevel, 4, false);
        sdkVersionName = in.read(sdkVersionName, 5, false);
        imei = in.read(imei, 6, false);
        language = in.read(language, 7, false);
        timezone = in.read(timezone, 8, false);
    }
}
