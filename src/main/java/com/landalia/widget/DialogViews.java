package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Builds the views of the dialogs that are made in code. */
final class DialogViews {

    private DialogViews() {
    }

    /** The dialogs' padding: 16dp. */
    static int pad(Context context) {
        return (int) (16 * context.getResources().getDisplayMetrics().density);
    }

    /** A vertical layout padded on every side, at least minWidthDp wide. */
    static LinearLayout root(Context context, int minWidthDp) {
        int pad = pad(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth((int) (minWidthDp * context.getResources().getDisplayMetrics().density));
        return root;
    }

    /** Adds to parent a text view of text (null for none) in sizeSp. */
    static TextView text(LinearLayout parent, CharSequence text, float sizeSp) {
        TextView view = new TextView(parent.getContext());
        view.setTextSize(sizeSp);
        view.setText(text);
        parent.addView(view);
        return view;
    }

    /** Like text, with the padding below it. */
    static TextView title(LinearLayout parent, CharSequence text, float sizeSp) {
        TextView view = text(parent, text, sizeSp);
        view.setPadding(0, 0, 0, pad(parent.getContext()));
        return view;
    }

    /** Adds to root a row for buttons. */
    static LinearLayout bar(LinearLayout root) {
        LinearLayout bar = new LinearLayout(root.getContext());
        root.addView(bar);
        return bar;
    }

    /** Adds to parent a button of text that runs onClick; the buttons of a bar share its width. */
    static Button button(LinearLayout parent, CharSequence text, View.OnClickListener onClick) {
        Button button = new Button(parent.getContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        if (parent.getOrientation() == LinearLayout.VERTICAL) {
            parent.addView(button);
        } else {
            parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return button;
    }

    /** A click that calls listener (when there is one), then closes dialog. */
    static View.OnClickListener closing(final Dialog dialog, final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
    }
}
