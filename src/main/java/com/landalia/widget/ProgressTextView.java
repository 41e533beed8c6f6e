package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A value that may be waiting: mode 0 shows a spinner instead of the text, mode 1 shows the text.
 * The spinner sits before (position 1) or after (position 2) the text.
 */
public class ProgressTextView extends LinearLayout {
    private final TextView text;
    private final ProgressSmallView progress;
    private int modeStatde;

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        text = new TextView(context);
        progress = new ProgressSmallView(context);
        addView(progress);
        addView(text);
        setModeStatde(0, "");
    }

    public void setProgressPosition(int position) {
        removeView(progress);
        addView(progress, position == 1 ? 0 : getChildCount());
    }

    /** Whether the view itself takes clicks (else they go to its parent). */
    public void setIsNeedClickable(boolean isNeedClickable) {
        setClickable(isNeedClickable);
        setFocusable(isNeedClickable);
    }

    public void setModeStatde(int modeStatde, String str) {
        this.modeStatde = modeStatde;
        text.setText(str);
        progress.setVisibility(modeStatde == 0 ? View.VISIBLE : View.GONE);
        text.setVisibility(modeStatde == 0 ? View.GONE : View.VISIBLE);
    }

    public int getModeStatde() {
        return modeStatde;
    }
}
