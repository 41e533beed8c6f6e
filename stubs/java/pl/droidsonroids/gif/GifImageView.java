// Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable), whose native GIF decoder
// does not load on the JVM: an ImageView that wraps whatever image it is given in a GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // ImageView's constructor passes the layout's android:src through here.
        if (drawable != null && !(drawable instanceof GifDrawable)) {
            drawable = new GifDrawable(drawable);
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        setImageDrawable(getContext().getDrawable(resId));
    }
}
