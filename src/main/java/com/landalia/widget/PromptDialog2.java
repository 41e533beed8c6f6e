package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.cotpro.R;

/** A title and a message with one button that closes the dialog. */
public class PromptDialog2 extends Dialog {
    private final TextView titleView;
    private final TextView contentView;

    public PromptDialog2(Context context, String title, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth((int) (280 * density));
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setPadding(0, 0, 0, pad);
        titleView.setText(title);
        root.addView(titleView);
        contentView = new TextView(context);
        contentView.setTextSize(15);
        contentView.setText(message);
        root.addView(contentView);
        Button button = new Button(context);
        button.setText(R.string.dialog_i_know);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(button);
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Gravity of the message text, e.g. Gravity.CENTER. */
    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }
}
