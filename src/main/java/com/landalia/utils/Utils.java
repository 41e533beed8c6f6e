package com.landalia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.landalia.global.AppConfig;
import com.landalia.global.MyApp;
import com.libhttp.entity.HttpResult;
import com.p2p.core.P2PHandler;

import java.io.File;
import java.io.FileFilter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Static helpers the screens share. Each area keeps its own under its heading. */
public class Utils {

    /** An IPv4 address as the int the P2P requests take: the first byte lowest (0 for none). */
    public static int ipToIntValue(InetAddress address) {
        if (address == null) {
            return 0;
        }
        byte[] b = address.getAddress();
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    // ---- live view ----

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A preset request to the device: op 0 turns the camera to point index, 1 saves the position as
     * point index, 2 asks for the saved points, 3 deletes the points of mask index.
     */
    public static void setPrePoints(String contactId, String password, int op, int index) {
        P2PHandler.getInstance().setPresetMotorPos(contactId, password, op, index);
    }

    /** The picture of preset point index (0..4) of device contactId. */
    public static String getPrepointPath(String contactId, int index) {
        return AppConfig.Relese.PREPOINTPATH + File.separator + contactId + "_" + index + ".jpg";
    }

    /** Up to count screenshots of device contactId (files contactId_*.jpg), the newest first. */
    public static List<String> getScreenShotImagePath(final String contactId, int count) {
        File[] files = new File(AppConfig.Relese.SCREENSHORT).listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return f.isFile() && f.getName().startsWith(contactId + "_") && f.getName().endsWith(".jpg");
            }
        });
        List<String> paths = new ArrayList<String>();
        if (files == null) {
            return paths;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
            }
        });
        for (int i = 0; i < files.length && i < count; i++) {
            paths.add(files[i].getPath());
        }
        return paths;
    }

    // ---- playback ----

    /** Whether more than days whole days have passed since time (ms). */
    public static boolean comparedDateIsMore(long time, int days) {
        return System.currentTimeMillis() - time > days * 24L * 60 * 60 * 1000;
    }

    /** A time written yyyy-MM-dd HH:mm as ms (0 when it is not such a time). */
    public static long ConvertLongbyTime2(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    // ---- device settings ----

    // ---- messages and sharing ----

    /** Whether a notice's page is a coupon of the value-added services. */
    public static boolean isCoupon(String url) {
        return url != null && url.toLowerCase(java.util.Locale.ROOT).contains("coupon");
    }

    /** first in color1 at size1 (px), then second in color2 at size2. */
    public static android.text.SpannableStringBuilder getTwoColorSizeStyleString(String first, String second,
            int color1, int color2, int size1, int size2) {
        android.text.SpannableStringBuilder builder = new android.text.SpannableStringBuilder(first + second);
        int end = first.length();
        int flags = android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        builder.setSpan(new android.text.style.ForegroundColorSpan(color1), 0, end, flags);
        builder.setSpan(new android.text.style.AbsoluteSizeSpan(size1), 0, end, flags);
        builder.setSpan(new android.text.style.ForegroundColorSpan(color2), end, builder.length(), flags);
        builder.setSpan(new android.text.style.AbsoluteSizeSpan(size2), end, builder.length(), flags);
        return builder;
    }

    public static void setClipboard(String text) {
        android.content.ClipboardManager cm = (android.content.ClipboardManager)
                MyApp.app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(android.content.ClipData.newPlainText("text", text));
    }

    /** Whether the app shows Chinese. */
    public static boolean isZh(android.content.Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    public static boolean isWeixinAvilible(android.content.Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    public static boolean isLineAvilible(android.content.Context context) {
        return isAppInstalled(context, com.thirdparty.ShareChannel.LINE.packageName);
    }

    private static boolean isAppInstalled(android.content.Context context, String packageName) {
        for (android.content.pm.PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (packageName.equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }

    /** The bitmap as PNG bytes; recycles it when asked. */
    public static byte[] bmpToByteArray(android.graphics.Bitmap bmp, boolean needRecycle) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    // ---- account ----

    /** The message of the string resource with the code after it, e.g. "Operation failed (10902011)". */
    public static String getErrorWithCode(int resId, String code) {
        return MyApp.app.getString(resId) + " (" + code + ")";
    }

    /** True when the cloud's answer orders a message shown instead of being acted on. */
    public static boolean isTostCmd(HttpResult result) {
        return result != null && !TextUtils.isEmpty(result.getToastCmd());
    }

    /** The message a toast order carries. */
    public static String GetToastCMDString(HttpResult result) {
        return result.getToastCmd();
    }

    // ---- wifi help ----

    // ---- white light ----
}
