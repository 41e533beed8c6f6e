/*
 * Builds a vertical notice in code with no minimum width: an 18sp title, the reasons text, and
 * then two full-width buttons stacked one below the other, because the root layout is vertical.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.cotpro.R;

/**
 * Why a device may be offline, with a button to connect it to the network again (the listener
 * takes over) and one that closes the dialog.
 */
public class DevOfflinePromptDialog extends Dialog {
    private DevOffLineListener devOffLineListener;

    public DevOfflinePromptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = DialogViews.pad(context);
        LinearLayout root = DialogViews.root(context, 0);
        DialogViews.text(root, context.getText(R.string.dev_offline_title), 18);
        TextView reasons = new TextView(context);
        // Half the dialog padding above the reasons and the full padding below set them apart from
        // the title and the buttons.
        reasons.setPadding(0, pad / 2, 0, pad);
        reasons.setText(R.string.dev_offline_reasons);
        root.addView(reasons);
        // Reconnect does not close the dialog, and with no listener set the click does nothing.
        DialogViews.button(root, context.getText(R.string.dev_offline_reconnect), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (devOffLineListener != null) {
                    devOffLineListener.onReConnectClick();
                }
            }
        });
        // This button only dismisses the dialog.
        DialogViews.button(root, context.getText(R.string.dialog_i_know), DialogViews.closing(this, null));
        setContentView(root);
    }

    public void setDevOffLineListener(DevOffLineListener devOffLineListener) {
        this.devOffLineListener = devOffLineListener;
    }

    public interface DevOffLineListener {
        void onReConnectClick();
    }
}
