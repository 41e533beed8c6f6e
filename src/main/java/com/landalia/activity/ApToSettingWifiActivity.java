package com.landalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.data.Contact;

/**
 * Opened when a device in its own access point (AP) mode has no Wi-Fi to join: tells the user to
 * join the phone to the device's network ("GW_AP_" + id) to give it one. Extras: contact, isSetting.
 */
public class ApToSettingWifiActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_to_setting_wifi);
        Contact contact = (Contact) getIntent().getSerializableExtra("contact");
        ((TextView) findViewById(R.id.tv_title)).setText(contact.contactName);
        ((TextView) findViewById(R.id.tv_ap_wifi)).setText(getString(R.string.ap_to_setting_wifi, "GW_AP_" + contact.contactId));
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public int getActivityInfo_2() {
        return 60;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }
}
