// Stand-in for the push SDK's app helpers: the system's API level and the app's version name.
package com.tencent.android.tpush.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppUtils {
    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
