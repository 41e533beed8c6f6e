package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded bar with a knob. Mode 1 is on (knob right, green), mode 2
 * is off (knob left, grey), mode 0 is waiting for the device (knob in the middle, amber). A click
 * goes to the click listener, which sets the mode.
 */
public class SwitchView extends View {
    private int mode = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getModeStatde() {
        return mode;
    }

    public void setModeStatde(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
                resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(mode == 1 ? 0xFF43A047 : mode == 0 ? 0xFFFFB300 : 0xFFBDBDBD);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        float x = mode == 1 ? w - r : mode == 0 ? w / 2 : r;
        canvas.drawCircle(x, r, r - 3, paint);
    }
}
