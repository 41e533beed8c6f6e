/*
 * Builds a one-button notice in code through DialogViews: a title text in a layout at least 280dp
 * wide, and an OK button. Its click, wrapped by DialogViews.closing, runs the given listener first
 * and then dismisses the dialog.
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

/** A notice with one button: the button calls its listener, then closes the dialog. */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final Button button;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = DialogViews.root(context, 280);
        titleView = DialogViews.title(root, null, 16);
        // Until a listener is set, the button only closes the dialog.
        button = DialogViews.button(root, context.getText(R.string.dialog_ok), DialogViews.closing(this, null));
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The window's own title is turned off, so the text goes to the title view inside the
        // layout.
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
        // Replaces the earlier click handler, so only the latest listener runs.
        button.setOnClickListener(DialogViews.closing(this, onComfirmClickListener));
    }
}
