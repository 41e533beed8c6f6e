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
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth((int) (280 * density));
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setPadding(0, 0, 0, pad);
        root.addView(titleView);
        LinearLayout bar = new LinearLayout(context);
        btnNo = new Button(context);
        btnNo.setText(R.string.dialog_cancel);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNoClickListener == null) {
                    dismiss();
                } else {
                    onNoClickListener.onClick(v);
                }
            }
        });
        bar.addView(btnNo, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        btnYes = new Button(context);
        btnYes.setText(R.string.dialog_ok);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onYesClickListener == null) {
                    dismiss();
                } else {
                    onYesClickListener.onClick(v);
                }
            }
        });
        bar.addView(btnYes, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        setContentView(root);
    }

    /** noTextColor and yesTextColor are colour (or colour selector) resources of the two buttons. */
    @SuppressWarnings("deprecation")
    public ConfirmOrCancelDialog(Context context, int noTextColor, int yesTextColor) {
        this(context);
        btnNo.setTextColor(context.getResources().getColorStateList(noTextColor));
        btnYes.setTextColor(context.getResources().getColorStateList(yesTextColor));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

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
