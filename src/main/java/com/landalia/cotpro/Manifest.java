package com.landalia.cotpro;

/**
 * Permission name strings; the app-defined ones carry the com.landalia.cotpro prefix, and CAMERA is
 * the platform permission.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.landalia.cotpro.permission.C2D_MESSAGE";
        public static final String CAMERA = "android.permission.CAMERA";
        public static final String MESSAGE = "com.landalia.cotpro.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.landalia.cotpro.permission.MIPUSH_RECEIVE";
        public static final String XGPUSH_RECEIVE = "com.landalia.cotpro.permission.XGPUSH_RECEIVE";
    }
}
