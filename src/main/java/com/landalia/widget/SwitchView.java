package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.landalia.cotpro.R;

/** An on/off switch: mode 1 on, mode 2 off, mode 0 waiting for the device (a spinner). Clicks go to its OnClickListener. */
public class SwitchView extends FrameLayout {
    private final ImageView image;
    private final ProgressSmallView progress;
    private int modeStatde;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        progress = new ProgressSmallView(context);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setModeStatde(0);
    }

    public void setModeStatde(int modeStatde) {
        this.modeStatde = modeStatde;
        progress.setVisibility(modeStatde == 0 ? View.VISIBLE : View.GONE);
        image.setVisibility(modeStatde == 0 ? View.INVISIBLE : View.VISIBLE);
        image.setImageResource(modeStatde == 1 ? R.drawable.sv_switch_on : R.drawable.sv_switch_off);
    }

    public int getModeStatde() {
        return modeStatde;
    }
}
