package com.landalia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.cotpro.R;

/**
 * The bar over the top of the video: how many people watch, the stream's bit rate and, in
 * landscape, a back button.
 */
public class MonitorTitleView extends FrameLayout {
    private final View backView;
    private final TextView watchNumberView;
    private final TextView bitRateView;
    private backClickListener backClickListener;

    public MonitorTitleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.monitor_title_view, this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        setLayoutParams(params);
        backView = findViewById(R.id.iv_title_back);
        watchNumberView = (TextView) findViewById(R.id.tx_watch_number);
        bitRateView = (TextView) findViewById(R.id.tx_bit_rate);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onback();
                }
            }
        });
    }

    public void setBackClickListener(backClickListener listener) {
        this.backClickListener = listener;
    }

    /** The number of watchers, shown when show is true and the number is known (not below 0). */
    public void setWatchNumber(int number, boolean show) {
        watchNumberView.setText(getContext().getString(R.string.watch_number, number));
        watchNumberView.setVisibility(show && number >= 0 ? VISIBLE : INVISIBLE);
    }

    /** Bytes per second of the stream, in B/s below 1024, else KB/s. */
    public void setBitRate(int bitRate) {
        bitRateView.setText(bitRate < 1024 ? bitRate + "B/s" : bitRate / 1024 + "KB/s");
    }

    /** 1 portrait, 0 landscape: only landscape has the back button. */
    public void screenType(int type) {
        backView.setVisibility(type == 0 ? VISIBLE : GONE);
    }

    public interface backClickListener {
        void onback();
    }
}
