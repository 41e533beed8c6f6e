/*
 * Builds a password prompt by hand as a white vertical LinearLayout and lays it over a screen
 * instead of opening a window. show wraps the box in a fresh full-size FrameLayout inside the
 * mask, centred with side margins, and makes the mask visible; hide hides the mask and empties it.
 * The two buttons only call their listeners, so the caller decides when to hide and reads the
 * password through getInput1Text. isShowing reflects only the last show or hide call.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input box drawn inside a screen's mask layout (not a window): a title, one password field,
 * an OK button (btn1) and a cancel button (btn2). show(mask) puts it in the mask and shows the
 * mask; hide(mask) takes it out again.
 */
public class MyInputDialog {
    private final LinearLayout view;
    private final TextView title;
    private final EditText input1;
    private final Button btn1;
    private final Button btn2;
    /**
     * Set only by show and hide; it does not follow the mask's visibility if other code changes
     * it.
     */
    private boolean isShowing;
    private OnButtonOkListener onButtonOkListener;
    private OnButtonCancelListener onButtonCancelListener;

    public MyInputDialog(Context context) {
        // 16 dp in pixels, truncated; at density 1.5 this is 24.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        view.setPadding(pad, pad, pad, pad);
        // A clickable box takes the touches that land on it, so they do not reach the mask behind
        // it.
        view.setClickable(true);
        title = new TextView(context);
        title.setTextSize(18);
        view.addView(title);
        input1 = new EditText(context);
        input1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        view.addView(input1);
        LinearLayout bar = new LinearLayout(context);
        btn2 = new Button(context);
        btn1 = new Button(context);
        // Width 0 with weight 1 splits the bar evenly; btn2 goes in first, so cancel sits on the
        // left and OK on the right. btn1 gets a copy of the params rather than the same instance.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        bar.addView(btn2, half);
        bar.addView(btn1, new LinearLayout.LayoutParams(half));
        view.addView(bar);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonOkListener != null) {
                    onButtonOkListener.onClick();
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonCancelListener != null) {
                    onButtonCancelListener.onClick();
                }
            }
        });
    }

    public void setTitle(String str) {
        title.setText(str);
    }

    public void setBtn1_str(String str) {
        btn1.setText(str);
    }

    public void setBtn2_str(String str) {
        btn2.setText(str);
    }

    public void setInput1HintText(int resId) {
        input1.setHint(resId);
    }

    public String getInput1Text() {
        return input1.getText().toString();
    }

    public void setOnButtonOkListener(OnButtonOkListener onButtonOkListener) {
        this.onButtonOkListener = onButtonOkListener;
    }

    public void setOnButtonCancelListener(OnButtonCancelListener onButtonCancelListener) {
        this.onButtonCancelListener = onButtonCancelListener;
    }

    /** Shows the box centred in mask, a ViewGroup that covers the screen. */
    public void show(View mask) {
        ViewGroup group = (ViewGroup) mask;
        // Drops whatever the mask held before, including a holder from an earlier show.
        group.removeAllViews();
        int margin = (int) (24 * mask.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.setMargins(margin, 0, margin, 0);
        // A view can have only one parent, so the box is detached from its old holder before it is
        // added to the new one; otherwise addView would throw.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout holder = new FrameLayout(mask.getContext());
        holder.addView(view, lp);
        group.addView(holder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mask.setVisibility(View.VISIBLE);
        isShowing = true;
    }

    public void hide(View mask) {
        mask.setVisibility(View.GONE);
        ((ViewGroup) mask).removeAllViews();
        isShowing = false;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public interface OnButtonOkListener {
        void onClick();
    }

    public interface OnButtonCancelListener {
        void onClick();
    }
}
