// Stands in for the vendor view library's BoundSelectView: a small drop-down selector. It shows
// the chosen item's name; a tap opens the list of items above it, a tap on an item chooses it,
// closes the list and tells the listener.
package com.gwell.view.gwellviewlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BoundSelectView extends LinearLayout {

    /** Told the item tapped; unchanged is true when it was the item already chosen. */
    public interface a_2 {
        void onItemClick(com.gwell.view.gwellviewlibrary.a_2 item, View view, boolean unchanged);
    }

    private final LinearLayout listView;
    private final TextView selectedView;
    private final List<com.gwell.view.gwellviewlibrary.a_2> items = new ArrayList<>();
    private com.gwell.view.gwellviewlibrary.a_2 selected;
    private a_2 listener;

    public BoundSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        listView = new LinearLayout(context);
        listView.setOrientation(VERTICAL);
        listView.setVisibility(GONE);
        addView(listView);
        selectedView = label(context);
        selectedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setVisibility(listView.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        addView(selectedView);
    }

    /** The items, the listener and the name of the item chosen now (the first when none has it). */
    public void setData(a_2 listener, List<? extends com.gwell.view.gwellviewlibrary.a_2> list, String selectedName) {
        this.listener = listener;
        items.clear();
        items.addAll(list);
        selected = items.isEmpty() ? null : items.get(0);
        listView.removeAllViews();
        for (final com.gwell.view.gwellviewlibrary.a_2 item : items) {
            if (item.name.equals(selectedName)) {
                selected = item;
            }
            TextView row = label(getContext());
            row.setText(item.name);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(item, v);
                }
            });
            listView.addView(row);
        }
        selectedView.setText(selected == null ? "" : selected.name);
        collapse();
    }

    /** Closes the list; the chosen name stays. */
    public void collapse() {
        listView.setVisibility(GONE);
    }

    /** Closes the list at once (while something else takes the screen). */
    public void hide() {
        collapse();
    }

    private void choose(com.gwell.view.gwellviewlibrary.a_2 item, View view) {
        boolean unchanged = item == selected;
        selected = item;
        selectedView.setText(item.name);
        collapse();
        if (listener != null) {
            listener.onItemClick(item, view, unchanged);
        }
    }

    private static TextView label(Context context) {
        TextView t = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad / 2, pad, pad / 2);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.WHITE);
        t.setBackgroundColor(0x99000000);
        return t;
    }
}
