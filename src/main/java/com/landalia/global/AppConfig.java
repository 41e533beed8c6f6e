package com.landalia.global;

import android.os.Environment;

/** Build-wide settings: storage folders, value-added service pages and the default video mode. */
public class AppConfig {
    /** The video mode a playback starts with (P2PValue: 5 = HD, 6 = SD, 7 = LD). */
    public static int VideoMode = 7;

    public static class Relese {
        public static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/cotpro";
        /** Where the P2P view writes screenshots. */
        public static final String SCREENSHORT = com.p2p.core.BaseMonitorActivity.SCREENSHOT_DIR;
        public static final String LOCALVIDEO_PATH = ROOT + "/videorecord";
        public static final String PREPOINTPATH = ROOT + "/prepoint";
        /** Pages of the value-added (cloud) service, opened in ValueAddedWebActivity. */
        public static final String VAS_URL = "https://vas.cotpro.invalid/";
        public static final String KEY_VALUEADDED_STORAGE = VAS_URL + "storage";
        public static final String KEY_VALUEADDED_MY_COUPON = VAS_URL + "coupon";
        public static final String KEY_VALUEADDED_HELE_ADD = VAS_URL + "help/add";
    }
}
