package com.landalia.widget.menulist;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * A button of the live view's control list. The default type shows an image (another while
 * pressed) and tells the listener of each click. The switch type shows its open or closed image;
 * a click shows the loading image and tells the listener, and the item takes no clicks until
 * {@link #setOpen} brings the device's answer. {@link #setFunType fun type} tells the listener
 * which function the item is; {@link #setShowPosition show position} orders it in the list.
 */
public class MenuItemView extends ImageView implements View.OnClickListener {
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_SWITCH_LOADING = 1;

    private int type = TYPE_DEFAULT;
    private int funType;
    private int showPosition;
    private boolean open;
    private boolean loading;
    private int closeRes, closePressedRes, openRes, openPressedRes, loadingRes;
    private OnClickMenuItemViewListener listener;

    public MenuItemView(Context context) {
        super(context);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setOnClickListener(this);
    }

    public void buildDefualtType(int normalRes, int pressedRes) {
        type = TYPE_DEFAULT;
        setImageDrawable(states(normalRes, pressedRes));
    }

    public void buildSwitchLoaddingType(int closeRes, int closePressedRes, int openRes, int openPressedRes,
                                        int loadingRes) {
        type = TYPE_SWITCH_LOADING;
        this.closeRes = closeRes;
        this.closePressedRes = closePressedRes;
        this.openRes = openRes;
        this.openPressedRes = openPressedRes;
        this.loadingRes = loadingRes;
        showState();
    }

    public void setFunType(int funType) {
        this.funType = funType;
    }

    public int getFunType() {
        return funType;
    }

    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }

    public int getShowPosition() {
        return showPosition;
    }

    /** The switch's state as the device reports it; ends the loading. */
    public void setOpen(boolean open) {
        this.open = open;
        loading = false;
        showState();
    }

    public boolean isOpen() {
        return open;
    }

    public void setOnClickMenuItemViewListener(OnClickMenuItemViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (type == TYPE_SWITCH_LOADING) {
            if (loading) {
                return;
            }
            loading = true;
            showState();
        }
        if (listener != null) {
            listener.onClick(this);
        }
    }

    private void showState() {
        if (type != TYPE_SWITCH_LOADING) {
            return;
        }
        if (loading) {
            setImageResource(loadingRes);
        } else if (open) {
            setImageDrawable(states(openRes, openPressedRes));
        } else {
            setImageDrawable(states(closeRes, closePressedRes));
        }
    }

    private StateListDrawable states(int normalRes, int pressedRes) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(pressedRes));
        drawable.addState(new int[]{}, getResources().getDrawable(normalRes));
        return drawable;
    }

    public interface OnClickMenuItemViewListener {
        void onClick(MenuItemView view);
    }
}
