// Stand-in for pl.droidsonroids.gif.GifDrawable: shows the image it wraps (one frame) and keeps
// the animation's running or stopped state.
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class GifDrawable extends Drawable implements Animatable {

    private final Drawable image;
    private boolean running;

    public GifDrawable(Drawable image) {
        this.image = image; // stands still until started
    }

    /** Restarts the animation from its first frame. */
    public void reset() {
        start();
    }

    /** Moves the animation to the given position in milliseconds. */
    public void seekTo(int position) {
        // The wrapped image is the only frame, so every position shows it.
        invalidateSelf();
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        image.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        image.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return image.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return image.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        image.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        image.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return image.getOpacity();
    }
}
