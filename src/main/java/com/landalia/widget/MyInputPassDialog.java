package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.cotpro.R;

/**
 * Asks for the password of device contactId. OK hands the listener the typed password and the
 * device id (the listener closes the dialog when the password will do); cancel closes it.
 */
public class MyInputPassDialog extends Dialog {

    public MyInputPassDialog(Context context, String title, final String contactId, String hint,
                             final OnCustomDialogListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setText(title);
        root.addView(titleView);
        TextView idView = new TextView(context);
        idView.setPadding(0, pad / 2, 0, pad / 2);
        idView.setText(contactId);
        root.addView(idView);
        final EditText passwordView = new EditText(context);
        passwordView.setHint(hint);
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(passwordView);
        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(R.string.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button ok = new Button(context);
        ok.setText(R.string.dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.check(passwordView.getText().toString(), contactId);
                }
            }
        });
        bar.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        setContentView(root);
    }

    public interface OnCustomDialogListener {
        /** contactPassword: the typed password; localpassword: the device id it is for. */
        void check(String contactPassword, String localpassword);
    }
}
