package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.cotpro.R;

/** A notice with one button: the button calls its listener, then closes the dialog. */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final Button button;
    private View.OnClickListener onComfirmClickListener;

    public ConfirmDialog(Context context) {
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
        button = new Button(context);
        button.setText(R.string.dialog_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onComfirmClickListener != null) {
                    onComfirmClickListener.onClick(v);
                }
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        root.addView(button);
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Gravity of the title text, e.g. Gravity.CENTER. */
    public void setGravity(int gravity) {
        titleView.setGravity(gravity);
    }

    public void setTxButton(String text) {
        button.setText(text);
    }

    public void setOnComfirmClickListener(View.OnClickListener onComfirmClickListener) {
        this.onComfirmClickListener = onComfirmClickListener;
    }
}
