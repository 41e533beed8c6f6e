/*
 * Reads the device and its RTSP state from the intent extras and fills the labels. save checks the
 * two entries, then sends the new password through P2PHandler and shows a loading dialog. The
 * device's reply arrives as a RET_SET_RTSP_PASSWORD broadcast; the receiver shows the outcome and
 * closes the page. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.utils.T;
import com.p2p.core.P2PHandler;

/**
 * The RTSP password page the live view's RTSP prompt leads to: the device it is for and whether
 * its RTSP is on ({@code rtspState} 1), with back. A new password, entered twice alike, goes to
 * the device; its answer is shown and the page closes.
 */
public class ModifyRTSPPasswordActivity extends BaseActivity {
    /**
     * Comes from the "contact" extra; save reads its real id, device password and IP from it.
     */
    private Contact contact;
    private EditText et_pwd, et_repeat;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A result of 0 means the password was changed. Any other value, including -1 when the
            // extra is missing, shows the error text.
            T.showShort(context, intent.getIntExtra("result", -1) == 0 ? R.string.rtsp_password_changed
                    : R.string.operator_error);
            // The page closes on every answer, success or not.
            finish();
        }
    };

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
        contact = (Contact) getIntent().getSerializableExtra("contact");
        // A missing extra defaults to 0, which shows as off; only 1 shows as on.
        int rtspState = getIntent().getIntExtra("rtspState", 0);
        TextView device = (TextView) findViewById(R.id.tv_device);
        if (contact != null) {
            // An empty name falls back to the device id.
            device.setText(contact.contactName.isEmpty() ? contact.contactId : contact.contactName);
        }
        ((TextView) findViewById(R.id.tv_rtsp_state)).setText(rtspState == 1 ? R.string.rtsp_state_on : R.string.rtsp_state_off);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_repeat = (EditText) findViewById(R.id.et_repeat);
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        registerReceiver(receiver, new IntentFilter("com.landalia.cotpro.RET_SET_RTSP_PASSWORD"));
    }

    /** Refuses an empty or unmatched entry; sends a good one to the device. */
    private void save() {
        String pwd = et_pwd.getText().toString();
        // Emptiness is checked first, so two empty fields show not_empty rather than the mismatch
        // message.
        if (pwd.isEmpty()) {
            T.showShort(this, R.string.not_empty);
        } else if (!pwd.equals(et_repeat.getText().toString())) {
            T.showShort(this, R.string.rtsp_password_differ);
        } else {
            // The new password travels with the device's current password and IP. The reply comes
            // back through the receiver, not as a return value.
            P2PHandler.getInstance().setRtspPassword(contact.getRealContactID(), contact.getPassword(), pwd,
                    contact.getDeviceIp());
            // The dialog stays up until the answer broadcast closes the page.
            showLoadingDialog(null, 0);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public int getActivityInfo_2() {
        return 151;
    }
}
