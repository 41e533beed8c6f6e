package com.p2p.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for the P2P SDK's video renderer: once display starts it shows a plain frame (a solid
 * colour by video mode) with the device id; before that nothing but its background.
 */
public class P2PView extends BaseP2PView {
    /** Display type and subtype of the stream (from P2P_ACCEPT); type and subType for playback. */
    public static int displayType, displaySubType, type, subType;
    /** 1: the screen mode follows scaleType (0: half screen). */
    public static int screenMode, scaleType;
    /** Whether the stream is shown. */
    public boolean isPlaying;
    private int orientation;

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the stream up now; the app hears RET_P2PDISPLAY for it. */
    public void startDisplay() {
        isPlaying = P2PHandler.getInstance().stream() != null;
        invalidate();
        if (isPlaying) P2PHandler.getInstance().displayStarted();
    }

    public void setOritation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    /** Sizes the view again for the display type of the stream. */
    public void updateScreenSize() {
        requestLayout();
    }

    /** Height of the black band above a 16:9 picture in portrait. */
    public int getBlackHigh() {
        return orientation == 1 ? Math.max(0, (getHeight() - getWidth() * 9 / 16) / 2) : 0;
    }

    /** A remote on whom gestures turn the camera. */
    public void setShakeHeadPermission(boolean may) {
        setGestureMode(may ? 2 : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String[] s = P2PHandler.getInstance().stream();
        if (isPlaying && s != null) draw(canvas, s[0], Integer.parseInt(s[1]));
    }

    private static void draw(Canvas canvas, String id, int mode) {
        canvas.drawColor(Color.rgb(20, 40 + 30 * (mode % 6), 90));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        p.setTextSize(canvas.getHeight() / 8f);
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(id, canvas.getWidth() / 2f, canvas.getHeight() / 2f, p);
    }

    /** Renders a frame of camera id into a JPEG file at path; false when it cannot be written. */
    static boolean writeFrame(String id, String path) {
        Bitmap b = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        draw(new Canvas(b), id, 0);
        return save(b, path);
    }

    /** This view's picture into a JPEG file at path. */
    boolean capture(String path) {
        boolean laid = getWidth() > 0 && getHeight() > 0;
        Bitmap b = Bitmap.createBitmap(laid ? getWidth() : 640, laid ? getHeight() : 360, Bitmap.Config.ARGB_8888);
        draw(new Canvas(b));
        return save(b, path);
    }

    private static boolean save(Bitmap b, String path) {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            return b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
