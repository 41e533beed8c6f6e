/*
 * Builds a fixed message from string resources with the DialogViews helpers: a title, the content
 * text and one OK button, with no window title above them.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;

import com.landalia.cotpro.R;

/** Tells that the device refused its password; its button closes it. */
public class PasswordErrorDialog extends Dialog {

    public PasswordErrorDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, else the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = DialogViews.root(context, 280);
        DialogViews.title(root, context.getText(R.string.dialog_password_error), 18);
        DialogViews.text(root, context.getText(R.string.dialog_password_error_content), 15);
        DialogViews.button(root, context.getText(R.string.dialog_ok), DialogViews.closing(this, null));
        setContentView(root);
    }
}
