/*
 * Shows the title, content and time of the NotificationMessage in the "systemMesgCenter" extra;
 * the back button closes the screen.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landalia.cotpro.R;
import com.message.NotificationMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows one notice of the message list (extra "systemMesgCenter").
 */
public class NotificationCenterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_center);
        findViewById(R.id.back_btn).setOnClickListener(this);
        NotificationMessage msg = (NotificationMessage) getIntent().getSerializableExtra("systemMesgCenter");
        // Without the extra, the text views keep whatever the layout gives them.
        if (msg != null) {
            ((TextView) findViewById(R.id.tx_title)).setText(msg.title);
            ((TextView) findViewById(R.id.tx_content)).setText(msg.content);
            ((TextView) findViewById(R.id.tx_time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm",
                    Locale.getDefault()).format(new Date(msg.time)));
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 28;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener.
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }
}
