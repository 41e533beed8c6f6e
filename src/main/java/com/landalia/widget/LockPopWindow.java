package com.landalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.utils.Utils;

/**
 * The wireless locks of a device (lock 1 and lock 2), each with its saved name (preference file
 * "lock" + device id, key the lock's number) or "Lock n". A click marks the lock chosen and tells
 * the listener; a long click hands the listener the lock's name view to rename it.
 */
public class LockPopWindow extends PopupWindow {
    static final int LOCK_COUNT = 2;

    private final ImageView[] lockViews = new ImageView[LOCK_COUNT + 1];
    private OnLockListener onLockListener;

    /** lockState is the device's lock kind (1: wireless locks), the kind this popup shows. */
    public LockPopWindow(Context context, AttributeSet attrs, int height, int lockState, String contactId) {
        super(context, attrs);
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundColor(Color.WHITE);
        root.setGravity(Gravity.CENTER);
        for (int i = 1; i <= LOCK_COUNT; i++) {
            final int position = i;
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            final ImageView lock = new ImageView(context);
            lock.setImageResource(R.drawable.selector_lock);
            item.addView(lock, new LinearLayout.LayoutParams(Utils.dip2px(context, 48), Utils.dip2px(context, 48)));
            final TextView name = new TextView(context);
            String saved = SharedPreferencesManager.getInstance().getData(context, "lock" + contactId, position + "");
            name.setText(TextUtils.isEmpty(saved) ? context.getString(R.string.lock) + position : saved);
            item.addView(name);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (ImageView other : lockViews) {
                        if (other != null) {
                            other.setSelected(other == lock);
                        }
                    }
                    if (onLockListener != null) {
                        onLockListener.dealLockClick(lock, position);
                    }
                }
            });
            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onLockListener != null) {
                        onLockListener.dealLongLockClick(name, position);
                    }
                    return true;
                }
            });
            lockViews[position] = lock;
            root.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setOnLockListener(OnLockListener onLockListener) {
        this.onLockListener = onLockListener;
    }

    /** The lock's command was carried out: it is no longer marked. */
    public void resetLockState(int lockIndex) {
        if (lockIndex > 0 && lockIndex <= LOCK_COUNT) {
            lockViews[lockIndex].setSelected(false);
        }
    }

    public interface OnLockListener {
        void dealLockClick(ImageView iv_lock, int position);

        void dealLongLockClick(TextView txt_lock_name, int lockIndex);
    }
}
