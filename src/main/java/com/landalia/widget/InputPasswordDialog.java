package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.cotpro.R;

/**
 * Asks for a text: by default the device password of the contact set with setContactId; with
 * setType(TYPE_CUSTOM) whatever settingDialog describes. OK hands the contact id and the text to
 * the listener, which checks it and closes the dialog; cancel tells the listener.
 */
public class InputPasswordDialog extends Dialog {
    public static final int TYPE_CUSTOM = 0;
    public static final int TYPE_DEVICE_PASSWORD = 1;

    private final Context context;
    private final TextView titleView;
    private final TextView descView;
    private final EditText editText;
    private final Button btnNo;
    private final Button btnYes;
    private String contactId;
    private InputPasswordClickListener inputPasswordClickListener;

    public InputPasswordDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = DialogViews.root(context, 280);
        titleView = DialogViews.text(root, null, 18);
        descView = DialogViews.text(root, null, 14);
        editText = new EditText(context);
        root.addView(editText);
        LinearLayout bar = DialogViews.bar(root);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputPasswordClickListener == null) {
                    dismiss();
                } else if (v == btnYes) {
                    inputPasswordClickListener.onOkClick(contactId, editText.getText().toString());
                } else {
                    inputPasswordClickListener.onCancelClick();
                }
            }
        };
        btnNo = DialogViews.button(bar, context.getText(R.string.dialog_cancel), onClick);
        btnYes = DialogViews.button(bar, context.getText(R.string.dialog_ok), onClick);
        setContentView(root);
        setType(TYPE_DEVICE_PASSWORD);
    }

    /** TYPE_DEVICE_PASSWORD (the default) asks for a hidden device password; TYPE_CUSTOM for a plain text. */
    public void setType(int type) {
        if (type == TYPE_DEVICE_PASSWORD) {
            settingDialog(context.getString(R.string.dialog_input_device_password), "",
                    context.getString(R.string.dialog_device_password), Integer.MAX_VALUE,
                    context.getString(R.string.dialog_ok), context.getString(R.string.dialog_cancel),
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Texts of the dialog; maxLength limits the input, inputType is a text variation of
     * android.text.InputType (e.g. TYPE_TEXT_VARIATION_PASSWORD = 128 hides the input).
     */
    public void settingDialog(String title, String desc, String hint, int maxLength, String yesText,
                              String noText, int inputType) {
        titleView.setText(title);
        descView.setText(desc);
        descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        editText.setHint(hint);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.setInputType(InputType.TYPE_CLASS_TEXT | inputType);
        btnYes.setText(yesText);
        btnNo.setText(noText);
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setInputPasswordClickListener(InputPasswordClickListener inputPasswordClickListener) {
        this.inputPasswordClickListener = inputPasswordClickListener;
    }

    public interface InputPasswordClickListener {
        /** contactId as set with setContactId (null when none was set), input the text typed. */
        void onOkClick(String contactId, String input);

        void onCancelClick();
    }
}
