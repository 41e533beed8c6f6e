/*
 * Shows one LocalRec in a dialog with no title: its image decoded at full size from rec.path, and
 * below it the name and rec.time formatted in the default locale. Tapping the picture dismisses
 * the dialog; showDialog only shows it.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.entity.LocalRec;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Shows a screenshot large, with its file name and time; a tap on it closes the dialog. */
public class ScreenShotDialog extends Dialog {

    public ScreenShotDialog(Context context, LocalRec rec) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView picture = new ImageView(context);
        picture.setAdjustViewBounds(true);
        // BitmapFactory.decodeFile returns null for a file it can't read or decode, which leaves
        // the picture empty.
        picture.setImageBitmap(BitmapFactory.decodeFile(rec.path));
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView info = new TextView(context);
        // Converts 8dp to pixels with the screen density.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        info.setPadding(pad, pad, pad, pad);
        // rec.time is read as milliseconds since the epoch by Date and shown as year-month-day
        // hour:minute:second.
        info.setText(rec.name + "\n"
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(rec.time)));
        root.addView(info);
        setContentView(root);
    }

    public void showDialog() {
        show();
    }
}
