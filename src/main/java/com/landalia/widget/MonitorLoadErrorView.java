/*
 * Inflates its layout into itself and switches three of its views (spinner, state text, refresh
 * button) between two looks. setLoading shows the spinner and the loading text, and setError shows
 * the refresh button with the error. It starts in the loading look, and the caller switches looks
 * as the video loads or fails.
 */
package com.landalia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.cotpro.R;

/**
 * Covers the video while it loads (a spinner) or after it failed (the error and a refresh button
 * that tells the listener).
 */
public class MonitorLoadErrorView extends FrameLayout {
    private final View progressView;
    private final TextView stateView;
    private final View refreshView;
    private refreshClickListener refreshClickListener;

    public MonitorLoadErrorView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.monitor_load_error_view, this);
        // RelativeLayout params that fill the parent, so the view expects a RelativeLayout parent
        // and covers the whole video area.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        progressView = findViewById(R.id.pb_loading);
        stateView = (TextView) findViewById(R.id.tx_load_state);
        refreshView = findViewById(R.id.bt_refresh);
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after construction; the
                // view does not switch back to loading on its own.
                if (refreshClickListener != null) {
                    refreshClickListener.onRefresh();
                }
            }
        });
        setLoading();
    }

    public void setRefreshClickListener(refreshClickListener listener) {
        this.refreshClickListener = listener;
    }

    public void setLoading() {
        progressView.setVisibility(VISIBLE);
        // The text is set again here because setError replaces it.
        stateView.setText(R.string.monitor_loading);
        stateView.setVisibility(VISIBLE);
        refreshView.setVisibility(GONE);
    }

    /** The error text (none when empty) with the refresh button. */
    public void setError(String error) {
        progressView.setVisibility(GONE);
        stateView.setText(error);
        stateView.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
        refreshView.setVisibility(VISIBLE);
    }

    public interface refreshClickListener {
        void onRefresh();
    }
}
