package com.landalia.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.utils.Utils;

/**
 * The recording sign in the upper left corner of the video: a red dot and the kind, 1 the
 * device's SD card records, 2 the phone records the video. startLoading makes it blink until
 * it is hidden.
 */
public class VideoStatusView extends TextView {
    public static final int TYPE_SD_CARD = 1;
    public static final int TYPE_RECORD = 2;

    public VideoStatusView(Context context, int orientation, int type) {
        super(context);
        setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // In landscape the title bar covers the top of the video.
        int top = Utils.dip2px(context, orientation == Configuration.ORIENTATION_LANDSCAPE ? 56 : 40);
        params.setMargins(Utils.dip2px(context, 10), top, 0, 0);
        setLayoutParams(params);
        setState(type);
    }

    public void setState(int type) {
        setText(getContext().getString(R.string.record_dot)
                + getContext().getString(type == TYPE_RECORD ? R.string.record_state_recording : R.string.record_state_sd));
    }

    public void startLoading() {
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(500);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        startAnimation(blink);
    }

    @Override
    public void setVisibility(int visibility) {
        // A hidden sign stops blinking, or its animation keeps drawing it.
        if (visibility != VISIBLE) {
            clearAnimation();
        }
        super.setVisibility(visibility);
    }
}
