/*
 * Shows Android toasts from a context, given either text or a string resource id. The duration
 * variants turn a millisecond value into one of the toast's two lengths, long or short.
 */
package com.landalia.utils;

import android.content.Context;
import android.widget.Toast;

/** Toasts. */
public class T {

    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /** duration in milliseconds: from 3500 (a long toast) on the toast is long, below it short. */
    public static void show(Context context, CharSequence message, int duration) {
        // For example, 2000 or 3499 gives a short toast, and 3500 or 10000 gives a long one.
        Toast.makeText(context, message, duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId, int duration) {
        // Resolves the resource to its text first, so resource ids go through the same threshold
        // as text.
        show(context, context.getText(resId), duration);
    }
}
