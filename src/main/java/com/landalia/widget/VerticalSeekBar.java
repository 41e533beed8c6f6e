package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An upright seek bar of the focus zoom: progress 0 (bottom) to {@link #MAX} (top), kept in those
 * bounds. A touch moves the thumb to the touched point; the listener hears when the touch ends,
 * with the progress at the point where it was let go.
 */
public class VerticalSeekBar extends View {
    /** The focus zoom runs 0..10. */
    public static final int MAX = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private OnVerticalSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setSeeckListen(OnVerticalSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float track = getHeight() - getPaddingTop() - getPaddingBottom();
            float fromBottom = getHeight() - getPaddingBottom() - event.getY();
            setProgress(track <= 0 ? 0 : Math.round(fromBottom / track * MAX));
            if (action == MotionEvent.ACTION_UP && listener != null) {
                listener.onStopTrackingTouch(this);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
        paint.setStrokeWidth(4);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x, top, x, bottom, paint);
        float y = bottom - (bottom - top) * progress / MAX;
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawLine(x, y, x, bottom, paint);
        canvas.drawCircle(x, y, Math.min(getWidth() / 2f, 12), paint);
    }

    public interface OnVerticalSeekBarChangeListener {
        void onStopTrackingTouch(VerticalSeekBar verticalSeekBar);
    }
}
