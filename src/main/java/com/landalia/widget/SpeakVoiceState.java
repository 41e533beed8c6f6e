/*
 * Builds the talking sign as a semi-transparent vertical panel holding a microphone icon and the
 * speaking text. It sets its own layout params to be centred in a RelativeLayout parent. The
 * icon's endless fade starts during construction, so the sign pulses as soon as it is added.
 */
package com.landalia.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.utils.Utils;

/** The "talking" sign in the middle of the video: a pulsing microphone and a word. */
public class SpeakVoiceState extends LinearLayout {

    public SpeakVoiceState(Context context, int orientation) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // An alpha of 0x66 gives black at about 40% opacity.
        setBackgroundColor(0x66000000);
        // Orientation only picks the icon size: 72dp in landscape, 56dp otherwise.
        int size = Utils.dip2px(context, orientation == Configuration.ORIENTATION_LANDSCAPE ? 72 : 56);
        ImageView mic = new ImageView(context);
        mic.setImageResource(R.drawable.ic_send_audio_p);
        addView(mic, new LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setText(R.string.speaking);
        addView(text);
        // These params only take effect when the parent is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        // Fades from 1 to 0.4 over 600 ms and back, without end, so a full pulse takes 1.2 s.
        AlphaAnimation pulse = new AlphaAnimation(1f, 0.4f);
        pulse.setDuration(600);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        mic.startAnimation(pulse);
    }
}
