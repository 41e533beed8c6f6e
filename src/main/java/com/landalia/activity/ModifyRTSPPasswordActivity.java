package com.landalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.data.Contact;

/**
 * The RTSP password page the live view's RTSP prompt leads to: the device it is for and whether
 * its RTSP is on ({@code rtspState} 1), with back.
 */
public class ModifyRTSPPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_rtsp_password);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Contact contact = (Contact) getIntent().getSerializableExtra("contact");
        int rtspState = getIntent().getIntExtra("rtspState", 0);
        TextView device = (TextView) findViewById(R.id.tv_device);
        if (contact != null) {
            device.setText(contact.contactName.isEmpty() ? contact.contactId : contact.contactName);
        }
        ((TextView) findViewById(R.id.tv_rtsp_state)).setText(rtspState == 1 ? R.string.rtsp_state_on : R.string.rtsp_state_off);
    }

    @Override
    public int getActivityInfo_2() {
        return 151;
    }
}
