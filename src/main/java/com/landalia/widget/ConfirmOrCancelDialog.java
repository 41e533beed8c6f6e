/*
 * Builds a two-button question in code: a title above a bar in which the no and yes buttons share
 * the width equally, with no added first so it sits on the left. Both buttons use one click
 * handler. It picks the listener by which button was clicked and reads it at click time, so the
 * setters work before or after show.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.cotpro.R;

/**
 * A question with a "no" button on the left and a "yes" button on the right. A button with a
 * listener calls it (the listener closes the dialog); one without closes the dialog.
 */
public class ConfirmOrCancelDialog extends Dialog {
    private final TextView titleView;
    private final Button btnNo;
    private final Button btnYes;
    private View.OnClickListener onNoClickListener;
    private View.OnClickListener onYesClickListener;

    public ConfirmOrCancelDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = DialogViews.root(context, 280);
        titleView = DialogViews.title(root, null, 16);
        LinearLayout bar = DialogViews.bar(root);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons are compared by identity; only these two buttons use this handler,
                // so any click that is not on btnNo is a yes.
                View.OnClickListener listener = v == btnNo ? onNoClickListener : onYesClickListener;
                // With no listener, the dialog closes itself; with one, it stays open until the
                // listener dismisses it.
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onClick(v);
                }
            }
        };
        btnNo = DialogViews.button(bar, context.getText(R.string.dialog_cancel), onClick);
        btnYes = DialogViews.button(bar, context.getText(R.string.dialog_ok), onClick);
        setContentView(root);
    }

    /** noTextColor and yesTextColor are colour (or colour selector) resources of the two buttons. */
    @SuppressWarnings("deprecation")
    public ConfirmOrCancelDialog(Context context, int noTextColor, int yesTextColor) {
        // getColorStateList(int) takes a colour or colour-selector resource id; a plain colour
        // gives one colour for every button state.
        this(context);
        btnNo.setTextColor(context.getResources().getColorStateList(noTextColor));
        btnYes.setTextColor(context.getResources().getColorStateList(yesTextColor));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Overrides the OK text set in the constructor; setTextNo does the same for the cancel text.
     */
    public void setTextYes(String text) {
        btnYes.setText(text);
    }

    public void setTextNo(String text) {
        btnNo.setText(text);
    }

    public void setOnYesClickListener(View.OnClickListener onYesClickListener) {
        this.onYesClickListener = onYesClickListener;
    }

    public void setOnNoClickListener(View.OnClickListener onNoClickListener) {
        this.onNoClickListener = onNoClickListener;
    }
}
