package com.landalia.activity;

import android.os.Bundle;
import android.view.View;

import com.landalia.cotpro.R;

/**
 * The feedback screen opened from a web page's feedback icon: a title bar with back.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public int getActivityInfo_2() {
        return 105;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }
}
