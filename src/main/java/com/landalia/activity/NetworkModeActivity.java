package com.landalia.activity;

import android.os.Bundle;
import android.view.View;

import com.landalia.cotpro.R;

/** How a camera gets back online (network cable, Wi-Fi, its own hotspot), opened from the offline help. */
public class NetworkModeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_mode);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getActivityInfo_2() {
        return 152;
    }
}
