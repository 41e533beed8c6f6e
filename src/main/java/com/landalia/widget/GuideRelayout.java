package com.landalia.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The root of a guide laid over the screen. Its listener hears when it is shown (attached),
 * dismissed (detached) and when the screen turns (the new orientation, to lay the guide out
 * again).
 */
public class GuideRelayout extends RelativeLayout {
    private GuideListner<GuideRelayout> guideListner;

    public GuideRelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGuideListner(GuideListner<GuideRelayout> guideListner) {
        this.guideListner = guideListner;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (guideListner != null) {
            guideListner.onGuideShow(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (guideListner != null) {
            guideListner.onGuideDismiss(this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (guideListner != null) {
            guideListner.onLayoutState(this, newConfig.orientation);
        }
    }

    public interface GuideListner<T> {
        void onGuideShow(T view);

        void onGuideDismiss(T view);

        void onLayoutState(T view, int landOrPort);
    }
}
