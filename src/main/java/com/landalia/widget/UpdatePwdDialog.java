package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.cotpro.R;

/**
 * Asks to change a weak password: a message, a description, a left and a right button and a
 * close mark. Each closes the dialog and then tells its listener. For UPDATE_RTSP_PWD the left
 * button changes the RTSP password and the right one turns RTSP off.
 */
public class UpdatePwdDialog extends Dialog {
    /**
     * Only one kind of dialog exists, and the constructor builds its texts for the RTSP case.
     */
    public enum DialogType {
        UPDATE_RTSP_PWD
    }

    private final TextView contentView;
    private final TextView descriptionView;
    /**
     * Each listener may stay null; the matching control then only closes the dialog.
     */
    private View.OnClickListener onLeftClickListener;
    private View.OnClickListener onRightClickListener;
    private View.OnClickListener onCloseClickListener;

    public UpdatePwdDialog(Context context, DialogType type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and touches outside don't close the dialog, so it closes only through its
        // three controls.
        setCancelable(false);
        // Converts 16dp to pixels with the screen density.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad / 2, pad, pad);
        TextView close = new TextView(context);
        // The multiplication sign serves as the close mark.
        close.setText("\u00d7");
        close.setTextSize(22);
        close.setGravity(Gravity.END);
        root.addView(close);
        contentView = new TextView(context);
        contentView.setTextSize(17);
        root.addView(contentView);
        descriptionView = new TextView(context);
        descriptionView.setPadding(0, pad / 2, 0, pad);
        root.addView(descriptionView);
        LinearLayout bar = new LinearLayout(context);
        Button left = new Button(context);
        left.setText(R.string.rtsp_modify_password);
        // Each button has width 0 and weight 1, so the two split the row evenly.
        bar.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button right = new Button(context);
        right.setText(R.string.rtsp_close);
        bar.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        setContentView(root);
        // The handlers read the listener fields at click time, so the setters work after
        // construction and even after the dialog is shown.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndTell(onLeftClickListener, v);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndTell(onRightClickListener, v);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAndTell(onCloseClickListener, v);
            }
        });
    }

    public void setContentMsg(String msg) {
        contentView.setText(msg);
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        this.onLeftClickListener = listener;
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        this.onRightClickListener = listener;
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        this.onCloseClickListener = listener;
    }

    /**
     * Dismisses first and then calls the listener, so anything the listener opens appears after
     * this dialog is gone.
     */
    private void dismissAndTell(View.OnClickListener listener, View v) {
        dismiss();
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
