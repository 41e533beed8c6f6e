/*
 * Builds the message dialog from DialogViews helpers and keeps the title and message views so they
 * can be changed after construction.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.cotpro.R;

/** A title and a message with one button that closes the dialog. */
public class PromptDialog2 extends Dialog {
    private final TextView titleView;
    private final TextView contentView;

    public PromptDialog2(Context context, String title, String message) {
        super(context);
        // With no window title, setTitle below has to write into the title view built here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = DialogViews.root(context, 280);
        titleView = DialogViews.title(root, title, 18);
        contentView = DialogViews.text(root, message, 15);
        DialogViews.button(root, context.getText(R.string.dialog_i_know), DialogViews.closing(this, null));
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overrides Dialog.setTitle to update the title view, since the window's own title is
        // turned off.
        titleView.setText(title);
    }

    /** Gravity of the message text, e.g. Gravity.CENTER. */
    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }
}
