package com.landalia.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landalia.utils.Utils;

/**
 * Holds the video and the views laid over it. After a screenshot it shows the picture as a small
 * thumbnail in the lower left corner for a few seconds; a tap on it tells the listener the
 * picture's path.
 */
public class RelativeP2PView extends RelativeLayout {
    /** How long a thumbnail stays, milliseconds. */
    static final int SCREENSHOT_SHOW_TIME = 3000;
    private static final int THUMB_HEIGHT_DP = 60;

    private ImageView screenShotView;
    private String screenShotPath;
    private ScreenShotListener screenShotListener;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hideScreenshotImageView();
        }
    };

    public RelativeP2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScreenShotListener(ScreenShotListener listener) {
        this.screenShotListener = listener;
    }

    /** Shows the picture at path as a thumbnail of the video's width-to-height ratio. */
    public void showScreenShotImageView(String path, int orientation, float ratio) {
        if (screenShotView == null) {
            screenShotView = new ImageView(getContext());
            screenShotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            screenShotView.setBackgroundColor(Color.WHITE);
            screenShotView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (screenShotListener != null) {
                        screenShotListener.onClickScreenShot(screenShotPath);
                    }
                }
            });
            addView(screenShotView);
        }
        screenShotPath = path;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        screenShotView.setImageBitmap(BitmapFactory.decodeFile(path, options));
        int height = Utils.dip2px(getContext(), THUMB_HEIGHT_DP);
        LayoutParams params = new LayoutParams((int) (height * (ratio > 0 ? ratio : 16 / 9f)), height);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        // In landscape the control bar covers the bottom of the video, so the thumbnail sits above it.
        int margin = Utils.dip2px(getContext(), orientation == Configuration.ORIENTATION_LANDSCAPE ? 70 : 10);
        params.setMargins(Utils.dip2px(getContext(), 10), 0, 0, margin);
        screenShotView.setLayoutParams(params);
        screenShotView.setVisibility(VISIBLE);
        screenShotView.bringToFront();
        removeCallbacks(hideTask);
        postDelayed(hideTask, SCREENSHOT_SHOW_TIME);
    }

    public void hideScreenshotImageView() {
        removeCallbacks(hideTask);
        if (screenShotView != null) {
            screenShotView.setVisibility(GONE);
        }
    }

    public interface ScreenShotListener {
        void onClickScreenShot(String path);
    }
}
