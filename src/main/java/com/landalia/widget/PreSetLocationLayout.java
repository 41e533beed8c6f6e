package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The row of a device's preset locations; its listener adds a location and turns to one. */
public class PreSetLocationLayout extends LinearLayout {

    public PreSetLocationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface PreSetLocationListener {
        void addPresetLocation();

        void lookPresetLocation(int presetLocation);
    }
}
