package com.landalia;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landalia.activity.BaseActivity;
import com.landalia.cotpro.R;
import com.landalia.entity.RecordFileName;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

/**
 * Plays the record file chosen in PlayBackListActivity, whose playback call is already up: the
 * file's day and time over the video. Back ends the call and leaves.
 */
public class PlayBackActivity extends BaseActivity implements View.OnClickListener {
    P2PView pView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
        RecordFileName file = new RecordFileName(getIntent().getStringExtra("currentFileName"));
        ((TextView) findViewById(R.id.tx_title)).setText(file.getDate() + " " + file.getTime());
        findViewById(R.id.back_btn).setOnClickListener(this);
        pView = (P2PView) findViewById(R.id.p2pview);
        pView.startDisplay();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        P2PHandler.getInstance().reject();
        P2PConnect.setCurrent_state(0);
        super.onDestroy();
    }

    @Override
    public int getActivityInfo_2() {
        return 33;
    }
}
