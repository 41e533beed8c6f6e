package com.landalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The time of the shown frame, at the top of the picture just below the black band. */
public class MoniterTimeTextview extends TextView {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public MoniterTimeTextview(Context context, int blackHigh) {
        super(context);
        setTextColor(Color.WHITE);
        setShadowLayer(2, 1, 1, Color.BLACK);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = blackHigh;
        setLayoutParams(params);
    }

    /** videoPTS: the frame's time stamp, milliseconds of the camera's clock. */
    public void setTime(long videoPTS) {
        setText(format.format(new Date(videoPTS)));
    }
}
