package com.landalia.widget.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.data.Contact;

/**
 * The display modes of a panorama camera: a button on the right of the video that opens the
 * list of modes (through the listener's onControlClick, which calls {@link #changeControl}). A
 * mode's click marks it and tells the listener its position.
 */
public class MonitorPanImConView extends LinearLayout {
    private static final int[] MODES = {R.string.pan_mode_fisheye, R.string.pan_mode_panorama,
            R.string.pan_mode_two, R.string.pan_mode_four};

    private final LinearLayout modesView;
    private MonitorPanView.onMonitorPanClickListner listener;

    public MonitorPanImConView(Context context, Contact contact) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        final TextView control = label(context, R.string.pan_display_mode);
        control.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onControlClick(MonitorPanImConView.this, v);
                }
            }
        });
        addView(control);
        modesView = new LinearLayout(context);
        modesView.setOrientation(VERTICAL);
        modesView.setVisibility(GONE);
        for (int i = 0; i < MODES.length; i++) {
            final int position = i;
            TextView mode = label(context, MODES[i]);
            mode.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mark(position);
                    if (listener != null) {
                        listener.onItemClick(v, position, position);
                    }
                }
            });
            modesView.addView(mode);
        }
        // The mode a panorama starts in: 3 on a 360-degree camera, 0 on the others.
        mark(contact != null && contact.subType == Contact.SUBTYPE_PANORAMA_360 ? 3 : 0);
        addView(modesView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        setLayoutParams(params);
    }

    public void setOnMonitorPanClickListner(MonitorPanView.onMonitorPanClickListner listener) {
        this.listener = listener;
    }

    /** Opens the list of modes, or closes it when open. */
    public void changeControl() {
        modesView.setVisibility(modesView.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    /** Closes the list of modes. */
    public void hindControl() {
        modesView.setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void dissMiss() {
        hindControl();
        setVisibility(GONE);
    }

    /** The chosen mode in orange, the others in white. */
    private void mark(int position) {
        for (int k = 0; k < modesView.getChildCount(); k++) {
            ((TextView) modesView.getChildAt(k)).setTextColor(getResources().getColor(
                    k == position ? R.color.gesture_orange : R.color.white));
        }
    }

    private static TextView label(Context context, int text) {
        TextView t = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        t.setText(text);
        t.setTextColor(context.getResources().getColor(R.color.white));
        t.setBackgroundColor(0x99000000);
        return t;
    }
}
