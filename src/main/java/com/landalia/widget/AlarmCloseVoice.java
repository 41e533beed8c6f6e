/*
 * Builds a vertical button, an image over white text, meant for the bottom right of a
 * RelativeLayout parent. One state field sets its look. setState picks the image and text and
 * stops any turning, startLoading starts an endless turn, and onClick reads the state to decide
 * whether to report. For the muting look, call setState(STATE_LOADING) first and startLoading
 * after it, because setState clears the animation.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.utils.Utils;

/**
 * The mute button of an alarming device. State 0 is an alarm, 2 a doorbell ring (each with its
 * own image and text), 1 muting (the image turns and clicks are ignored). A click tells the
 * listener the device id and the state.
 */
public class AlarmCloseVoice extends LinearLayout implements View.OnClickListener {
    public static final int STATE_ALARM = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_DOORBELL = 2;

    /**
     * Handed back unchanged to the listener on each click, so the listener knows which device's
     * alarm to mute.
     */
    private final String contactId;
    private final ImageView iconView;
    private final TextView textView;
    private int state = STATE_ALARM;
    private closeClickListener listener;

    public AlarmCloseVoice(Context context, String contactId) {
        super(context);
        this.contactId = contactId;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(Utils.dip2px(context, 48), Utils.dip2px(context, 48)));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        addView(textView);
        // These params expect a RelativeLayout parent: aligned right and bottom, with margins from
        // Utils.dip2px of 10 on the right and 60 at the bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, Utils.dip2px(context, 10), Utils.dip2px(context, 60));
        setLayoutParams(params);
        setOnClickListener(this);
        setState(STATE_ALARM);
    }

    public void setcloseClickListener(closeClickListener listener) {
        this.listener = listener;
    }

    /** Raises the button above the control list, which takes the bottom of the video. */
    public void setMargin() {
        // The cast holds while the RelativeLayout params from the constructor are in place, since
        // they are margin params; only the bottom margin changes.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.bottomMargin = Utils.dip2px(getContext(), 110);
        setLayoutParams(params);
    }

    public void setState(int state) {
        this.state = state;
        iconView.clearAnimation();
        // Only the doorbell state has its own image; the alarm and muting states share the voice
        // image.
        iconView.setImageResource(state == STATE_DOORBELL ? R.drawable.alarm_close_doorbell : R.drawable.alarm_close_voice);
        textView.setText(state == STATE_LOADING ? R.string.muting : state == STATE_DOORBELL
                ? R.string.mute_the_doorbell : R.string.mute_the_alarm);
    }

    /** Turns the image while the mute command goes to the device. */
    public void startLoading() {
        // Turns about the image's own centre (0.5 of its width and height), one full turn per 1000
        // ms at even speed, until setState clears it.
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        iconView.startAnimation(turn);
    }

    @Override
    public void onClick(View v) {
        // While muting, clicks are dropped so the mute is not sent twice; with no listener set, a
        // click does nothing.
        if (state != STATE_LOADING && listener != null) {
            listener.onclose(contactId, state);
        }
    }

    public interface closeClickListener {
        void onclose(String contactId, int tag);
    }
}
