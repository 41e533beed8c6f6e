package com.p2p.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

/**
 * Stands in for the P2P SDK's base of the live-view screens: owns the video view {@link #pView},
 * reports the stream's bit rate and time each second while it is up, takes screenshots of the
 * view into {@link #SCREENSHOT_DIR} and passes the view's taps and swipes to its subclass.
 */
public abstract class BaseMonitorActivity extends Activity {
    /** Screenshots: SCREENSHOT_DIR/contactId_timeMillis.jpg (of the stream's contact id). */
    public static final String SCREENSHOT_DIR =
            new File(Environment.getExternalStorageDirectory(), "screenshot").getPath();
    protected P2PView pView;
    protected boolean isFullScreen;
    protected boolean isLand, isHalfScreen, isMute;
    private final Handler tick = new Handler(Looper.getMainLooper());
    private float downX, downY;
    private boolean flipH, flipV;

    /** An id of the screen (the platform's Activity has a final getActivityInfo()). */
    public abstract int getActivityInfo_2();

    protected abstract void onP2PViewSingleTap();

    /** The view was stretched to fill the screen (a long press). */
    protected abstract void onP2PViewFilling();

    /** A swipe on the view, which turns the camera. */
    protected abstract void turnCamera();

    protected abstract void onCaptureScreenResult(boolean isSuccess, int pos);

    public abstract void onPreCapture(int isPre, int pos);

    protected abstract void onVideoPTS(long videoPTS);

    protected abstract void onAvBytesPerSec(int bitRate);

    protected abstract void onGoBack();

    protected abstract void onGoFront();

    protected abstract void onExit();

    /** The account signed in elsewhere: the screen closes. */
    protected int onPreFinshByLoginAnother() {
        finish();
        return 0;
    }

    /** Sets the view up for a camera of this type; mode 1 is live view. */
    protected void initP2PView(int contactType, int mode) {
        pView.setOnTouchListener((View v, MotionEvent e) -> {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                downX = e.getX();
                downY = e.getY();
            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                float dx = e.getX() - downX, dy = e.getY() - downY;
                if (Math.hypot(dx, dy) > 50) {
                    if (pView.gestureMode == 2) P2PHandler.getInstance().turn(
                            (int) Math.signum(Math.abs(dx) > Math.abs(dy) ? dx : 0) * (flipH ? -1 : 1),
                            (int) Math.signum(Math.abs(dy) >= Math.abs(dx) ? dy : 0) * (flipV ? -1 : 1));
                    turnCamera();
                } else v.performClick();
            }
            return false;
        });
        pView.setOnClickListener(v -> onP2PViewSingleTap());
        pView.setOnLongClickListener(v -> {
            onP2PViewFilling();
            return true;
        });
    }

    /** The panorama subtype of the camera shown (0: a flat camera). */
    protected void setPanorama(int subType) {
        pView.setPanorama(subType);
    }

    /** Swipes turn the camera the other way round, horizontally and/or vertically. */
    protected void gestureFlip(boolean horizontal, boolean vertical) {
        flipH = horizontal;
        flipV = vertical;
    }

    /** The screen orientation (ActivityInfo.SCREEN_ORIENTATION_*) for the phone turned by these degrees. */
    protected int getOrientationByRotation(int degrees) {
        int quarter = ((degrees + 45) / 90) % 4;
        return quarter == 1 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                : quarter == 2 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                : quarter == 3 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /** Fits the view into a screen of this size. */
    public void initScaleView(Activity activity, int width, int height) {
        pView.setMinimumWidth(Math.min(width, height));
        pView.requestLayout();
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public void setIsLand(boolean land) {
        isLand = land;
    }

    public void setHalfScreen(boolean half) {
        isHalfScreen = half;
    }

    /** Reports bit rate and time of the stream every second while it is up. */
    public void StartGetBitRate() {
        tick.removeCallbacksAndMessages(null);
        tick.post(new Runnable() {
            @Override
            public void run() {
                if (P2PHandler.getInstance().stream() == null) return;
                onAvBytesPerSec(P2PHandler.getInstance().bitRate());
                onVideoPTS(P2PHandler.getInstance().pts());
                tick.postDelayed(this, 1000);
            }
        });
    }

    /** Saves the view's picture; pos -1 a plain screenshot, else a preset point's. */
    public void captureScreen(final int pos) {
        onPreCapture(1, pos);
        String[] s = P2PHandler.getInstance().stream();
        final boolean ok = s != null && pView.capture(SCREENSHOT_DIR + File.separator + s[0] + "_"
                + System.currentTimeMillis() + ".jpg");
        tick.post(() -> onCaptureScreenResult(ok, pos));
    }

    @Override
    protected void onStart() {
        super.onStart();
        onGoFront();
    }

    @Override
    protected void onStop() {
        onGoBack();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        tick.removeCallbacksAndMessages(null);
        onExit();
        super.onDestroy();
    }
}
