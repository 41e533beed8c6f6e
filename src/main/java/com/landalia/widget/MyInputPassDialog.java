package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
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
        int pad = DialogViews.pad(context);
        LinearLayout root = DialogViews.root(context, 0);
        DialogViews.text(root, title, 18);
        TextView idView = new TextView(context);
        idView.setPadding(0, pad / 2, 0, pad / 2);
        idView.setText(contactId);
        root.addView(idView);
        final EditText passwordView = new EditText(context);
        passwordView.setHint(hint);
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(passwordView);
        LinearLayout bar = DialogViews.bar(root);
        DialogViews.button(bar, context.getText(R.string.dialog_cancel), DialogViews.closing(this, null));
        DialogViews.button(bar, context.getText(R.string.dialog_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.check(passwordView.getText().toString(), contactId);
                }
            }
        });
        setContentView(root);
    }

    public interface OnCustomDialogListener {
        /** contactPassword: the typed password; contactId: the device id it is for. */
        void check(String contactPassword, String contactId);
    }
}
