package com.p2p.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands in for the P2P SDK's video surface base: a plain view that keeps how the stream is
 * laid out (full or half screen, panorama shape, gesture mode).
 */
public class BaseP2PView extends View {
    /** Told the view angle of a panorama camera. */
    public interface AngleChangeListener {
        void onAngleChangeListner(float angle);
    }

    protected AngleChangeListener angleListener;
    protected boolean full;
    protected int panorama, shape, gestureMode;
    protected View[] linked = new View[0];

    public BaseP2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceListner(AngleChangeListener listener) {
        angleListener = listener;
    }

    public void fullScreen() {
        full = true;
        requestLayout();
    }

    public void halfScreen() {
        full = false;
        requestLayout();
    }

    /** The panorama subtype of the camera (0: a flat camera). */
    public void setPanorama(int subType) {
        panorama = subType;
        invalidate();
    }

    public boolean isPanoramaView() {
        return panorama != 0;
    }

    /** The fisheye shape shown (0: flat). */
    public void setShapeType(int type) {
        shape = type;
        invalidate();
        if (angleListener != null) angleListener.onAngleChangeListner(0);
    }

    public boolean isPanoramaMode() {
        return isPanoramaView() && shape != 0;
    }

    /** 1: gestures turn the panorama picture, 2: gestures turn the camera. */
    public void setGestureMode(int mode) {
        gestureMode = mode;
    }

    /** Views shown and hidden with the panorama controls. */
    public void setLinkedView(View[] views) {
        linked = views;
    }

    public void showPanoramaControl() {
        for (View v : linked) v.setVisibility(VISIBLE);
    }

    public void hidePanoramaControl() {
        for (View v : linked) v.setVisibility(GONE);
    }
}
