package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** A short notice that the video uses mobile data; it goes after a few seconds or on a tap. */
public class MobileFlowTipView extends TextView {
    static final int SHOW_TIME = 3000;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public MobileFlowTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCallbacks(hideTask);
                setVisibility(GONE);
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
        removeCallbacks(hideTask);
        postDelayed(hideTask, SHOW_TIME);
    }
}
