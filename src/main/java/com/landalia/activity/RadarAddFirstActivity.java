/*
 * A two-step guide on one screen, with step counting the clicks on Next. The first click swaps
 * guide 1 for guide 2 and relabels the button. Each later click restarts guide 2's sending
 * animation and disables the button. It then sends the device id, Wi-Fi name and typed password
 * through SoundWaveSender. The listener broadcasts the outcome, then either closes the screen or
 * re-enables the button for another try.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.fragment.SendSoundWaveGuideFrag1;
import com.landalia.fragment.SendSoundWaveGuideFrag2;
import com.landalia.utils.T;
import com.p2p.core.SoundWaveSender;

/**
 * Guides sending the Wi-Fi to a device by sound wave: step 1 shows how to hold the phone, step 2
 * sends the network and the password typed in and shows that the device is connecting; the result
 * is broadcast as RADAR_SET_WIFI_SUCCESS (the screen closes) or RADAR_SET_WIFI_FAILED (Send again).
 */
public class RadarAddFirstActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title, tv_radar_wifi;
    private ImageView back_btn;
    private Button bt_next;
    private EditText et_wifi_pwd;
    private String apWifiName, deviceId;
    private SendSoundWaveGuideFrag1 guideFrag1;
    private SendSoundWaveGuideFrag2 guideFrag2;
    /**
     * Starts at 1 and becomes 2 on the first Next; it never goes back.
     */
    int step = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_add_first);
        apWifiName = getIntent().getStringExtra("apWifiName");
        // The extra key is read exactly as "apDeciceid".
        deviceId = getIntent().getStringExtra("apDeciceid");
        // This flag changes only the title; the sending is the same either way.
        boolean isSwitchNetWork = getIntent().getBooleanExtra("isSwitchNetWork", false);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_radar_wifi = (TextView) findViewById(R.id.tv_radar_wifi);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        bt_next = (Button) findViewById(R.id.bt_next);
        et_wifi_pwd = (EditText) findViewById(R.id.et_wifi_pwd);
        back_btn.setOnClickListener(this);
        bt_next.setOnClickListener(this);
        tv_title.setText(isSwitchNetWork ? R.string.radar_title_switch_network : R.string.radar_title_add_device);
        // The string is formatted with the device id first, then the Wi-Fi name.
        tv_radar_wifi.setText(getString(R.string.radar_device_wifi, deviceId, apWifiName));
        guideFrag1 = new SendSoundWaveGuideFrag1();
        showFragment(guideFrag1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guide's view exists from onStart on.
        if (step == 1) {
            // Once in step 2, coming back to the screen no longer restarts guide 1's animation.
            guideFrag1.startAnimation();
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 127;
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, fragment).commit();
        // Running the transaction now attaches the fragment at once. So guideFrag2 is in place
        // before a later click calls setSendSoundWaveUI on it.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.bt_next:
                if (step == 1) {
                    step = 2;
                    guideFrag2 = new SendSoundWaveGuideFrag2();
                    showFragment(guideFrag2);
                    // After this first click, bt_next acts as the send button.
                    bt_next.setText(R.string.radar_send);
                } else {
                    guideFrag2.setSendSoundWaveUI();
                    guideFrag2.startAnimation();
                    // Disabled so a second send cannot start while one is running.
                    bt_next.setEnabled(false);
                    // The password is read at the moment of sending, and an empty field is sent as
                    // it is.
                    SoundWaveSender.send(deviceId, apWifiName, et_wifi_pwd.getText().toString(), new SoundWaveSender.Listener() {
                        @Override
                        public void onResult(boolean joined) {
                            // The result is broadcast before the screen reacts, so listeners hear
                            // both outcomes.
                            sendBroadcast(new Intent(joined ? "com.landalia.cotpro.RADAR_SET_WIFI_SUCCESS"
                                    : "com.landalia.cotpro.RADAR_SET_WIFI_FAILED"));
                            if (joined) {
                                finish();
                            } else {
                                T.showShort(RadarAddFirstActivity.this, R.string.radar_send_failed);
                                // On failure the button comes back, so the user can fix the
                                // password and send again.
                                bt_next.setEnabled(true);
                            }
                        }
                    });
                }
                break;
        }
    }
}
