package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.cotpro.R;

/** Tells that the device refused its password; its button closes it. */
public class PasswordErrorDialog extends Dialog {

    public PasswordErrorDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth((int) (280 * density));
        TextView titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setPadding(0, 0, 0, pad);
        titleView.setText(R.string.dialog_password_error);
        root.addView(titleView);
        TextView contentView = new TextView(context);
        contentView.setTextSize(15);
        contentView.setText(R.string.dialog_password_error_content);
        root.addView(contentView);
        Button button = new Button(context);
        button.setText(R.string.dialog_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(button);
        setContentView(root);
    }
}
