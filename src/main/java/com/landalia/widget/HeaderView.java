package com.landalia.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.landalia.utils.Utils;

import java.util.List;

/** Stands in front of the video until it shows: the device's latest screenshot, if it has one. */
public class HeaderView extends ImageView {

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** A black backdrop behind the picture. */
    public void setBlackFore() {
        setBackgroundColor(Color.BLACK);
    }

    public void updateMonitorImage(String contactId) {
        List<String> paths = Utils.getScreenShotImagePath(contactId, 1);
        if (paths.isEmpty()) {
            setImageDrawable(null);
        } else {
            setImageBitmap(BitmapFactory.decodeFile(paths.get(0)));
        }
    }
}
