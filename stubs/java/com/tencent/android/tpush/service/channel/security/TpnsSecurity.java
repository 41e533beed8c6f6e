// Stand-in for the push SDK's security helper: the app's signing certificate as an SHA-1 digest
// in hex ("" when the package has no signature).
package com.tencent.android.tpush.service.channel.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qq.taf.jce.HexUtil;

import java.security.MessageDigest;

public class TpnsSecurity {
    public static String getEncryptAPKSignature(Context context) throws Exception {
        PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        if (info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        return HexUtil.bytes2HexStr(MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray()));
    }
}
