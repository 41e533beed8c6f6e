package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.utils.T;
import com.libhttp.entity.AcceptShareResult;
import com.libhttp.http.HttpMethods;
import com.libhttp.subscribers.SubscriberListener;
import com.message.ShareMessage;
import com.message.SysMsgManager;
import com.p2p.core.P2PHandler;

/**
 * Binding a shared device (the message center opens it with isMaster false): shows the device of
 * the "shareMessage" extra and who shares it, tells the cloud the share is accepted (its answer is
 * kept on the message), saves the device as a visitor's contact with the password the cloud answers
 * and has the contact list reloaded, then closes. Without a share it says so and closes.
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
            accept(msg);
        } else {
            T.showShort(this, R.string.share_none);
            finish();
        }
    }

    private void accept(final ShareMessage msg) {
        showLoadingDialog(null, 0);
        HttpMethods.getInstance().acceptShare(msg.deviceId, msg.userName, new SubscriberListener<AcceptShareResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(AcceptShareResult result) {
                // The answer is kept on the message, so an answered share is not offered again.
                msg.code = result.getError_code();
                SysMsgManager.getInstance().updateMessage(msg);
                if ("0".equals(result.getError_code())) {
                    Contact contact = new Contact();
                    contact.contactId = msg.deviceId;
                    contact.contactName = msg.deviceName;
                    contact.addType = Contact.ADD_TYPE_VISITOR;
                    if (!result.getPassword().isEmpty()) {
                        contact.userPassword = result.getPassword();
                        contact.contactPassword = P2PHandler.getInstance().encryptPassword(result.getPassword());
                    }
                    FList.getInstance().insert(contact);
                    sendBroadcast(new Intent(MainActivity.ACTION_REFRESH_CONTACTS));
                    T.showShort(DeviceBindMasterAndAddVisitorActivity.this, R.string.share_added);
                } else {
                    T.showShort(DeviceBindMasterAndAddVisitorActivity.this, R.string.operator_error);
                }
                finish();
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                T.showShort(DeviceBindMasterAndAddVisitorActivity.this, R.string.operator_error);
                finish();
            }
        });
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
