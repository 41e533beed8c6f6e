/*
 * Builds the landscape control bar of a panorama camera: five image buttons of equal width, each
 * showing its own image while pressed, docked to the bottom of a RelativeLayout parent. The
 * subtype passed in fixes both the images of item 4 and the id reported when it is clicked. Every
 * item except talk reports through onItemClick. Talk reads raw touches and reports press and
 * release through onItemPress, so it acts for as long as it is held.
 */
package com.landalia.widget.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.utils.Utils;

/**
 * The control bar of a panorama camera in landscape: record (0), sound (1), screenshot (2),
 * talk (3, held down while talking) and (4) the gyroscope on a 360-degree camera, the auto cruise
 * on the others. Clicks tell the listener the item's position and, for item 4, its id (0 gyro,
 * 1 cruise); talk tells it when pressed and released.
 */
public class MonitorPanView extends LinearLayout {
    /**
     * Also the length of the items array and of the images table.
     */
    public static final int ITEM_COUNT = 5;
    public static final int ITEM_TALK = 3;
    public static final int ITEM_GYRO_OR_CRUISE = 4;

    private final ImageView[] items = new ImageView[ITEM_COUNT];
    /**
     * 0 on a 360-degree subtype, 1 on the others; sent as itemId when item 4 is clicked.
     */
    private final int lastItemId;
    private onMonitorPanClickListner listener;

    @SuppressLint("ClickableViewAccessibility")
    public MonitorPanView(Context context, int subType) {
        super(context);
        lastItemId = subType == Contact.SUBTYPE_PANORAMA_360 ? 0 : 1;
        setBackgroundColor(0x66000000);
        // One pair per item in position order, normal image first and pressed image second, as
        // setItemImage expects.
        int[][] images = {
                {R.drawable.playback_recod, R.drawable.playback_recod_p},
                {R.drawable.monitor_l_pan_voice, R.drawable.monitor_l_pan_voice_p},
                {R.drawable.monitor_screenshot, R.drawable.monitor_screenshot_p},
                {R.drawable.ic_send_audio, R.drawable.ic_send_audio_p},
                lastItemId == 0 ? new int[]{R.drawable.monitor_l_pantuo, R.drawable.monitor_l_pantuo_p}
                        : new int[]{R.drawable.monitor_auto_cruise, R.drawable.monitor_auto_cruise_p}};
        int size = Utils.dip2px(context, 48);
        for (int i = 0; i < ITEM_COUNT; i++) {
            final int position = i;
            items[i] = new ImageView(context);
            // Must come after items[i] is created, since setItemImage writes into it.
            setItemImage(i, images[i]);
            if (i == ITEM_TALK) {
                // A touch listener instead of a click listener, so both the press and the release
                // are reported.
                items[i].setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        // DOWN reports pressed and UP or CANCEL reports released, so a gesture
                        // taken over by a parent still ends talking; MOVE reports nothing.
                        if (listener != null && action == MotionEvent.ACTION_DOWN) {
                            listener.onItemPress(v, ITEM_TALK, true);
                        } else if (listener != null && (action == MotionEvent.ACTION_UP
                                || action == MotionEvent.ACTION_CANCEL)) {
                            listener.onItemPress(v, ITEM_TALK, false);
                        }
                        // Returning true stops the view's own touch handling, so the pressed state
                        // is set here to make the pressed image show.
                        v.setPressed(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
                        return true;
                    }
                });
            } else {
                items[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // itemId is 0 for every item except item 4. On a 360-degree camera,
                            // clicking item 4 gives onItemClick(v, 4, 0); on the others it gives
                            // (v, 4, 1).
                            listener.onItemClick(v, position, position == ITEM_GYRO_OR_CRUISE ? lastItemId : 0);
                        }
                    }
                });
            }
            // Width 0 with weight 1 gives each item a fifth of the bar, 48dp tall.
            addView(items[i], new LayoutParams(0, size, 1));
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom rule only applies when the parent is a RelativeLayout.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(params);
    }

    public void setOnMonitorPanClickListner(onMonitorPanClickListner listener) {
        this.listener = listener;
    }

    /** images: the item's image and its image while pressed. */
    public void setItemImage(int position, int[] images) {
        // StateListDrawable uses the first state that matches, and the empty state set matches
        // everything, so the pressed image must be added before it.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(images[1]));
        drawable.addState(new int[]{}, getResources().getDrawable(images[0]));
        items[position].setImageDrawable(drawable);
    }

    /**
     * Also used by MonitorPanImConView, which calls onControlClick and onItemClick.
     */
    public interface onMonitorPanClickListner {
        void onItemClick(View v, int position, int itemId);

        /** The panel's own control button (of group) was clicked. */
        void onControlClick(ViewGroup group, View parentView);

        /**
         * This bar only ever calls it with position ITEM_TALK.
         */
        void onItemPress(View view, int position, boolean pressed);
    }
}
