// Stand-in for the push protocol's app environment struct (Jce): the app's version and signature.
package com.tencent.android.tpush.service.channel.protocol.routing;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AppEnv extends JceStruct {
    public String appversion = "";
    public String appCert = "";

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(appversion, 0);
        out.write(appCert, 1);
    }

    @Override
    public void readFrom(JceInputStream in) {
        appversion = in.read(appversion, 0, false);
        appCert = in.read(appCert, 1, false);
    }
}
