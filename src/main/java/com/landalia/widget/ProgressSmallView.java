package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A small spinner shown while a value is being fetched. */
public class ProgressSmallView extends ProgressBar {

    public ProgressSmallView(Context context) {
        super(context, null, android.R.attr.progressBarStyleSmall);
    }

    public ProgressSmallView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleSmall);
    }
}
