// Stands in for the vendor view library's ArcAngleView: a half circle with a mark at the camera's
// current view angle (0 to 180 degrees, left to right) and a label at each end.
package com.gwell.view.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcAngleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String txtLeft = "";
    private String txtRight = "";
    private float currentAngle = 90;

    public ArcAngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTxtLeft(String txtLeft) {
        this.txtLeft = txtLeft;
        invalidate();
    }

    public void setTxtRight(String txtRight) {
        this.txtRight = txtRight;
        invalidate();
    }

    public void setCurrentAngle(float angle) {
        currentAngle = Math.max(0, Math.min(180, angle));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = Math.min(w / 2, h) - 4;
        if (r <= 0) {
            return;
        }
        oval.set(w / 2 - r, h - r, w / 2 + r, h + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 180, 180, false, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawArc(oval, 180 + currentAngle - 4, 8, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(h / 4);
        paint.setColor(Color.WHITE);
        canvas.drawText(txtLeft, 0, h - 2, paint);
        canvas.drawText(txtRight, w - paint.measureText(txtRight), h - 2, paint);
    }
}
