package com.landalia.utils;

import android.app.Activity;

/** Whether an activity can still show or close dialogs. */
public class CheckActivityUseableUtil {

    public static boolean isUseable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
