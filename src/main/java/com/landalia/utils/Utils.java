package com.landalia.utils;

import android.content.Context;

import android.media.MediaScannerConnection;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.landalia.global.AppConfig;

import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.entity.AlarmMessage;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.widget.RememberPontPopWindow;
import com.libhttp.entity.HttpResult;
import com.p2p.core.P2PHandler;

import java.io.File;
import java.io.FileFilter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Static helpers the screens share. Each area keeps its own under its heading. */
public class Utils {

    /** An IPv4 address as the int the P2P requests take: the first byte lowest (0 for none). */
    public static int ipToIntValue(InetAddress address) {
        if (address == null) {
            return 0;
        }
        return bytesToInt(address.getAddress(), 0);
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

    private static long lastClickTime;

    /** True for a tap within 500 ms of the last one (which is then ignored); else notes the tap. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** The little-endian int at {@code at}, as the cameras send their ints. */
    public static int bytesToInt(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    /** The 8 bits of a byte as 0/1, the lowest bit first when {@code lowFirst}, else the highest. */
    public static int[] getByteBinnery(byte b, boolean lowFirst) {
        int[] bits = new int[8];
        for (int i = 0; i < 8; i++) {
            bits[i] = (b >> (lowFirst ? i : 7 - i)) & 1;
        }
        return bits;
    }

    /** The text of a zero-padded byte field (UTF-8, up to the first 0). */
    public static String arryToString(byte[] bytes) {
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, Charset.forName("UTF-8"));
    }

    /** The preset point a picture of getPrepointPath belongs to (.../id_point.jpg), -1 for another name. */
    public static int getPointFromPointPath(String path) {
        String name = new File(path).getName();
        int under = name.lastIndexOf('_');
        int dot = name.lastIndexOf('.');
        try {
            return Integer.parseInt(name.substring(under + 1, dot > under ? dot : name.length()));
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            return -1;
        }
    }

    /**
     * The first free preset point (0 to 4) of the sorted points {@code items} (the live view ends
     * them with 5): [0, 2, 5] gives 1, [] gives 0, [0, 1, 2, 3, 4, 5] gives 5, no point free.
     */
    public static int getNextItem(int[] items) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != i) {
                return i;
            }
        }
        return Math.min(items.length, RememberPontPopWindow.POINT_COUNT);
    }

    /** The permission bits with bit {@code index} set to {@code value} (0 or 1). */
    public static long getPermissionByIndex(int permission, int index, int value) {
        long bits = permission & 0xffffffffL;
        return value == 0 ? bits & ~(1L << index) : bits | (1L << index);
    }

    /** "Name: what happened" for an alarm: the saved device's name (else its id) and the alarm's type. */
    public static String getAlarmMessage(AlarmMessage message) {
        Contact contact = FList.getInstance().isContact(message.getAlarmId());
        String device = contact != null && !TextUtils.isEmpty(contact.contactName) ? contact.contactName
                : message.getAlarmId();
        int type;
        switch (message.getAlarmType()) {
            case AlarmMessage.TYPE_EXTERNAL:
                type = R.string.alarm_type_external;
                break;
            case AlarmMessage.TYPE_MOTION:
                type = R.string.alarm_type_motion;
                break;
            case AlarmMessage.TYPE_EMERGENCY:
                type = R.string.alarm_type_emergency;
                break;
            case AlarmMessage.TYPE_DOORBELL:
                type = R.string.alarm_type_doorbell;
                break;
            default:
                type = R.string.alarm_type_other;
                break;
        }
        return MyApp.app.getString(R.string.alarm_message_format, device, MyApp.app.getString(type));
    }

    /** The address of the device whose hotspot (AP mode) the phone is on: the Wi-Fi gateway, "" if none. */
    public static String getAPDeviceIp(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
        if (dhcp == null || dhcp.gateway == 0) {
            return "";
        }
        int g = dhcp.gateway;
        return (g & 0xff) + "." + (g >> 8 & 0xff) + "." + (g >> 16 & 0xff) + "." + (g >> 24 & 0xff);
    }

    /** Keeps the panorama display mode (0 fisheye, 1 panorama, 2 two views, 3 four views) chosen for the device. */
    public static void setSelectMode(Contact contact, int mode) {
        SharedPreferencesManager.getInstance().putData(MyApp.app, "panorama_select_mode", contact.contactId,
                String.valueOf(mode));
    }

    /** The video view's shape for a display mode: mode + 1 on a panorama camera, 0 (flat) on others. */
    public static int getShapeType(Contact contact, int mode) {
        return contact.isPanorama() ? mode + 1 : 0;
    }

    /** Shows the text cut to {@code limit} characters, "..." marking a cut. */
    public static void setTextWithLimit(TextView view, String text, int limit) {
        if (text != null && text.length() > limit) {
            text = text.substring(0, limit) + "...";
        }
        view.setText(text);
    }

    public static String getStringByResouceID(int resId) {
        return MyApp.app.getString(resId);
    }

    /** True when the phone's language is Chinese or English (the guides' font has their letters). */
    public static boolean isZhOrEn() {
        String lang = Locale.getDefault().getLanguage();
        return "zh".equals(lang) || "en".equals(lang);
    }

    /** The two texts one after the other, each in its colour and text size (px). */
    public static SpannableStringBuilder getTwoColorSizeStyleString(String s1, String s2, int color1, int color2,
                                                                    int size1, int size2) {
        return styled(new String[]{s1, s2}, new int[]{color1, color2}, new int[]{size1, size2});
    }

    /** The three texts one after the other, each in its colour and text size (px). */
    public static SpannableStringBuilder getThreeColorSizeStyleString(String s1, String s2, String s3, int color1,
                                                                      int color2, int color3, int size1, int size2,
                                                                      int size3) {
        return styled(new String[]{s1, s2, s3}, new int[]{color1, color2, color3}, new int[]{size1, size2, size3});
    }

    private static SpannableStringBuilder styled(String[] texts, int[] colors, int[] sizes) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < texts.length; i++) {
            int start = sb.length();
            sb.append(texts[i]);
            sb.setSpan(new ForegroundColorSpan(colors[i]), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new AbsoluteSizeSpan(sizes[i]), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * A new recording's file of the device: LOCALVIDEO_PATH/account/device/time.mp4. Throws when
     * that folder cannot be made (no storage).
     */
    public static String getVideoRecodeName(String threeNum, Contact contact) throws NoSuchFieldException {
        File dir = new File(AppConfig.Relese.LOCALVIDEO_PATH + File.separator + threeNum + File.separator
                + contact.contactId);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new NoSuchFieldException("no storage for " + dir);
        }
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
        return new File(dir, time + ".mp4").getPath();
    }

    /** Lets the gallery show a saved picture (the media scanner indexes it). */
    public static void saveImgToGallery(String path) {
        MediaScannerConnection.scanFile(MyApp.app, new String[]{path}, new String[]{"image/jpeg"}, null);
    }

    /** A camera with a focus-zoom lens, which has its own live view. */
    public static boolean isHXSTDevice(Contact contact) {
        return contact.isSupportFunction(Contact.FUNCTION_FOCUS_ZOOM);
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

    /** Whether a notice's page is a coupon of the value-added services. */
    public static boolean isCoupon(String url) {
        return url != null && url.toLowerCase(java.util.Locale.ROOT).contains("coupon");
    }

    /** Puts the text on the clipboard. */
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
