package com.landalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.message.ShareMessage;

/**
 * Binding a shared device: shows the device of the "shareMessage" extra and who shares it.
 */
public class DeviceBindMasterAndAddVisitorActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind_visitor);
        findViewById(R.id.back_btn).setOnClickListener(this);
        ShareMessage msg = (ShareMessage) getIntent().getSerializableExtra("shareMessage");
        if (msg != null) {
            ((TextView) findViewById(R.id.tx_device)).setText(msg.deviceName + " (" + msg.deviceId + ")");
            ((TextView) findViewById(R.id.tx_sharer)).setText(
                    String.format(getString(R.string.share_a_camera_to_you), msg.userName));
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 139;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }
}
