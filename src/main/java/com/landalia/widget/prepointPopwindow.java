package com.landalia.widget;

import android.content.Context;
import android.widget.PopupWindow;

import java.util.List;

/** A popup of preset points; its listener adds points and deletes the chosen ones. */
public class prepointPopwindow extends PopupWindow {
    protected OnPopwindowListner onPopwindowListner;

    public prepointPopwindow(Context context) {
        super(context);
    }

    public void setOnPopwindowListner(OnPopwindowListner onPopwindowListner) {
        this.onPopwindowListner = onPopwindowListner;
    }

    public interface OnPopwindowListner {
        /** seleteStr: the names of the chosen points; position: their mask (bit n: point n). */
        void onDeletePrepoint(List<String> seleteStr, int position);

        /** Save the camera's position as point preSetIndex. */
        void addPrepoint(int preSetIndex);
    }
}
