package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setTextSize(18);
        title.setText(R.string.dev_offline_title);
        root.addView(title);
        TextView reasons = new TextView(context);
        reasons.setPadding(0, pad / 2, 0, pad);
        reasons.setText(R.string.dev_offline_reasons);
        root.addView(reasons);
        Button reconnect = new Button(context);
        reconnect.setText(R.string.dev_offline_reconnect);
        reconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (devOffLineListener != null) {
                    devOffLineListener.onReConnectClick();
                }
            }
        });
        root.addView(reconnect);
        Button close = new Button(context);
        close.setText(R.string.dialog_i_know);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(close);
        setContentView(root);
    }

    public void setDevOffLineListener(DevOffLineListener devOffLineListener) {
        this.devOffLineListener = devOffLineListener;
    }

    public interface DevOffLineListener {
        void onReConnectClick();
    }
}
