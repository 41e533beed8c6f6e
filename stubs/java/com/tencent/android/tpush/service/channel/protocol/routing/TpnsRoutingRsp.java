// Stand-in for the push protocol's routing response struct (Jce): the routes (content) and a status.
package com.tencent.android.tpush.service.channel.protocol.routing;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TpnsRoutingRsp extends JceStruct {
    public int type = 0;
    public String content = "";
    public int version = 0;
    public int status = 0;
    public String statusMsg = "";

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(type, 0);
        out.write(content, 1);
        out.write(version, 2);
        out.write(status, 3);
        out.write(statusMsg, 4);
    }

    @Override
    public void readFrom(JceInputStream in) {
        type = in.read(type, 0, false);
        content = in.read(content, 1, false);
        version = in.read(version, 2, false);
        status = in.read(status, 3, false);
        statusMsg = in.read(statusMsg, 4, false);
    }
}
