package com.landalia.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.landalia.global.MyApp;
import com.libhttp.entity.HttpResult;

import java.net.InetAddress;
import java.util.Locale;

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

    /** Closes the soft keyboard that view's window shows. */
    public static void hindKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** A plan time as the device takes it: "HH:mm-HH:mm". */
    public static String convertPlanTime(int beginHour, int beginMin, int endHour, int endMin) {
        return String.format(Locale.US, "%02d:%02d-%02d:%02d", beginHour, beginMin, endHour, endMin);
    }

    // ---- messages and sharing ----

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
