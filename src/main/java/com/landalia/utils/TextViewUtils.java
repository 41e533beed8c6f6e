package com.landalia.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/** Text helpers. */
public class TextViewUtils {

    /** Sets the font of the app's assets ({@code fonts/<fontName>}) on the view and returns it. */
    public static Typeface setTypeFont(TextView textView, String fontName) {
        Typeface typeface = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/" + fontName);
        textView.setTypeface(typeface);
        return typeface;
    }
}
