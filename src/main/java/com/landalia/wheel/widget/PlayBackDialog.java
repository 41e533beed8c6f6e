/*
 * Builds a small "connecting" dialog in code, with a spinner and a text in one row, and ties a
 * self-cancel timer to it. Show starts the timer on a main-thread handler, dismiss stops it, and
 * when the timer fires it cancels the dialog only if it is still showing.
 */
package com.landalia.wheel.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landalia.cotpro.R;

/**
 * Shown while a record file's playback connects. Back cancels it; past its time-out it cancels
 * itself, so its cancel listener ends the connection either way.
 */
public class PlayBackDialog extends Dialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long timeOut;

    /**
     * Runs on the main looper; cancel() fires the cancel listener and then dismisses, and that
     * dismiss also removes this task.
     */
    private final Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                cancel();
            }
        }
    };

    public PlayBackDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels: at density 2.0 this is 32.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        row.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.playback_connecting);
        text.setPadding(pad, 0, 0, 0);
        row.addView(text);
        setContentView(row);
    }

    /** Milliseconds from showing until the dialog cancels itself (0: never). */
    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    @Override
    public void show() {
        super.show();
        // Drops any timer left from an earlier show, so showing twice restarts the count instead
        // of cancelling early; a time-out of 0 or less posts no timer.
        handler.removeCallbacks(timeOutTask);
        if (timeOut > 0) {
            handler.postDelayed(timeOutTask, timeOut);
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeOutTask);
        super.dismiss();
    }
}
