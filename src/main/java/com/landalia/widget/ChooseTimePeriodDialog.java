package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.landalia.cotpro.R;

/**
 * Asks for a period of recordings: a start and an end time (yyyy-MM-dd HH:mm). Search hands both,
 * as typed, to the listener, which checks them and closes the dialog.
 */
public class ChooseTimePeriodDialog extends Dialog {
    private final TextView startView;
    private final TextView endView;
    private ItemOnClickListener itemOnClickListener;

    public ChooseTimePeriodDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_time_period);
        startView = (TextView) findViewById(R.id.et_start_time);
        endView = (TextView) findViewById(R.id.et_end_time);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnClickListener != null) {
                    itemOnClickListener.onSearchClick(startView.getText().toString().trim(),
                            endView.getText().toString().trim());
                }
            }
        });
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    /** Fills in the period chosen before. */
    public void startEndTime(String startTime, String endTime) {
        startView.setText(startTime);
        endView.setText(endTime);
    }

    public void showDialog() {
        show();
    }

    public interface ItemOnClickListener {
        void onSearchClick(String start_time, String end_time);
    }
}
