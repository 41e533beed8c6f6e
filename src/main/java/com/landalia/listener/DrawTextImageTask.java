package com.landalia.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Draws the live view's time label (a picture of it) onto a screenshot in its top left corner
 * and saves the screenshot again (execute(path)), off the main thread (the label is copied at
 * once, as the view may redraw); then tells the handler {@link #MSG_SCREENSHOT_DONE}.
 */
public class DrawTextImageTask extends AsyncTask<String, Void, Boolean> {
    public static final int MSG_SCREENSHOT_DONE = 1000;

    private final Handler handler;
    private final Bitmap text;

    public DrawTextImageTask(Handler handler, Bitmap text, Context context) {
        this.handler = handler;
        this.text = text == null || text.isRecycled() ? null : text.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        Bitmap shot = BitmapFactory.decodeFile(paths[0]);
        if (shot == null || text == null) {
            return false;
        }
        Bitmap out = shot.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawBitmap(text, 0, 0, null);
        try (OutputStream os = new FileOutputStream(paths[0])) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return true;
        } catch (IOException e) {
            Log.w("DrawTextImageTask", "time not drawn on " + paths[0] + ": " + e);
            return false;
        } finally {
            shot.recycle();
            out.recycle();
        }
    }

    @Override
    protected void onPostExecute(Boolean drawn) {
        handler.sendEmptyMessage(MSG_SCREENSHOT_DONE);
    }
}
