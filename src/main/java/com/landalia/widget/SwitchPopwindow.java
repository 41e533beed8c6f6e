/*
 * Lists the device's control sensors in a popup, one row per sensor holding its name and a lamp
 * image. getSensored switches between a spinner and the rows or an empty notice, and rebuilds the
 * rows when their count no longer matches the list. updataswitch repaints one row's image from the
 * list. The list is shared with the owner, who changes sensors in it and then calls these methods.
 * Switch clicks go to OnSwitchListner with the row position and the sensor at that position at
 * click time.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.entity.Sensor;
import com.landalia.utils.Utils;

import java.util.List;

/**
 * The device's control sensors, a row each with its name and lamp switch (on, off, or the
 * loading image while the state is unknown or being set). Until the sensors have come
 * ({@link #getSensored} with 1) it shows a spinner. A switch click tells the listener the row
 * and its sensor.
 */
public class SwitchPopwindow extends PopupWindow {
    private final Context context;
    /**
     * Held by reference and read by position, so rows always show what the list holds when they
     * are drawn.
     */
    private final List<Sensor> data;
    private final ProgressBar loadingView;
    private final TextView emptyView;
    private final LinearLayout rowsView;
    private OnSwitchListner onSwitchListner;

    public SwitchPopwindow(Context context, int height, List<Sensor> data) {
        super(context);
        this.context = context;
        this.data = data;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        loadingView = new ProgressBar(context);
        root.addView(loadingView);
        emptyView = new TextView(context);
        emptyView.setText(R.string.no_sensor);
        root.addView(emptyView);
        ScrollView scroll = new ScrollView(context);
        rowsView = new LinearLayout(context);
        rowsView.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rowsView);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Starts in the waiting state; this also builds rows for any sensors already in the list.
        getSensored(0);
    }

    public void setOnSwitchListner(OnSwitchListner onSwitchListner) {
        this.onSwitchListner = onSwitchListner;
    }

    /** state 1: the device sent its sensors, the rows show; 0: still waiting. */
    public void getSensored(int state) {
        // Any state other than 1 counts as waiting.
        boolean got = state == 1;
        loadingView.setVisibility(got ? View.GONE : View.VISIBLE);
        // The empty notice shows only after the sensors came and the list is empty.
        emptyView.setVisibility(got && data.isEmpty() ? View.VISIBLE : View.GONE);
        rowsView.setVisibility(got ? View.VISIBLE : View.GONE);
        // Rows are rebuilt only when the counts differ; with the same count, the names stay as
        // built and the images change only through updataswitch.
        if (rowsView.getChildCount() != data.size()) {
            rowsView.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                rowsView.addView(row(i));
            }
        }
    }

    /** Draws the row of position again (its sensor's lamp state changed). */
    public void updataswitch(int position) {
        // A position with no row is ignored.
        if (position < 0 || position >= rowsView.getChildCount()) {
            return;
        }
        // Child 1 of a row is the switch image, because row adds the name first.
        showSwitch((ImageView) ((ViewGroup) rowsView.getChildAt(position)).getChildAt(1), data.get(position));
    }

    private static void showSwitch(ImageView switchView, Sensor sensor) {
        byte state = sensor.getLampState();
        // Lamp states 1 and 3 show on, 2 and 4 show off, and any other value, such as 0, shows the
        // loading image.
        switchView.setImageResource(state == 1 || state == 3 ? R.drawable.lighton
                : state == 2 || state == 4 ? R.drawable.lightoff : R.drawable.switch_loading);
    }

    /**
     * The final position is captured so that a click reads data.get(position) at click time.
     */
    private View row(final int position) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = Utils.dip2px(context, 12);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        TextView name = new TextView(context);
        name.setText(data.get(position).getName());
        // A width of 0 with weight 1 lets the name take the width the 48dp switch leaves.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageView switchView = new ImageView(context);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSwitchListner != null) {
                    onSwitchListner.onSwitchClick(position, data.get(position));
                }
            }
        });
        row.addView(switchView, new LinearLayout.LayoutParams(Utils.dip2px(context, 48), Utils.dip2px(context, 48)));
        showSwitch(switchView, data.get(position));
        return row;
    }

    public interface OnSwitchListner {
        void onSwitchClick(int position, Sensor sensor);
    }
}
