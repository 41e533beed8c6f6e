package com.landalia.listener;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a screenshot to a preset point's picture (execute(source, target)) off the main thread,
 * then tells the handler the point (message {@link #MSG_PREPOINT_COPIED}, arg1 the point) whether
 * the copy worked or not: the point is saved on the camera either way.
 */
public class CopyImgaShootTask extends AsyncTask<String, Void, Boolean> {
    public static final int MSG_PREPOINT_COPIED = 1001;

    private final Handler handler;
    private final int pos;

    public CopyImgaShootTask(Handler handler, int pos) {
        this.handler = handler;
        this.pos = pos;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        File target = new File(paths[1]);
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (InputStream in = new FileInputStream(paths[0]); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.w("CopyImgaShootTask", "preset picture not copied: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean copied) {
        Message msg = handler.obtainMessage(MSG_PREPOINT_COPIED);
        msg.arg1 = pos;
        handler.sendMessage(msg);
    }
}
