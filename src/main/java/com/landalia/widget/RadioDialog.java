/*
 * Builds a title and a RadioGroup of RadioButtons, one per item in array order, and checks the
 * selected one at construction. A tap on a button calls the listener with its index and text; the
 * dialog does not close itself or read the checked state back.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/** A title and a list of choices, one of them checked; a tap on a choice tells the listener (which closes the dialog). */
public class RadioDialog extends Dialog {
    private final RadioGroup group;
    private onItemClickListenr onItemClickListener;

    public RadioDialog(Context context, String title, final String[] items, int selected) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        root.addView(titleView);
        group = new RadioGroup(context);
        for (int i = 0; i < items.length; i++) {
            // Captured per button so the click reports its own index and text.
            final int position = i;
            RadioButton button = new RadioButton(context);
            // RadioGroup.check works by view id, so each button needs a unique one.
            button.setId(View.generateViewId());
            button.setText(items[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Called on every tap, including one on the choice that is already
                        // checked.
                        onItemClickListener.onItemClick(position, items[position]);
                    }
                }
            });
            group.addView(button);
        }
        root.addView(group);
        setContentView(root);
        // Runs after all buttons are in the group: selected 1 of three items checks the second,
        // while -1 or 3 clears every check.
        selectItem(selected);
    }

    /** Checks the choice at position (none for a position out of the list). */
    public void selectItem(int position) {
        if (position >= 0 && position < group.getChildCount()) {
            group.check(group.getChildAt(position).getId());
        } else {
            group.clearCheck();
        }
    }

    public void setOnItemClickListener(onItemClickListenr onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListenr {
        void onItemClick(int position, String textStr);
    }
}
