/*
 * Sends the user's feedback text to the cloud through HttpMethods. A loading dialog covers the
 * request. On success the screen shows a notice and closes; on failure it dismisses the dialog and
 * stays, keeping the text.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.landalia.cotpro.R;
import com.landalia.utils.T;
import com.libhttp.entity.HttpResult;
import com.libhttp.http.HttpMethods;
import com.libhttp.subscribers.SubscriberListener;

/**
 * The feedback screen opened from a web page's feedback icon: a title bar with back, a text field
 * and send. Empty text is refused; sent text goes to the cloud, and the screen closes.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.bt_send).setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public int getActivityInfo_2() {
        return 105;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.bt_send) {
            // Trimming makes text of only spaces count as empty.
            send(et_content.getText().toString().trim());
        }
    }

    private void send(String content) {
        if (content.isEmpty()) {
            T.showShort(this, R.string.feedback_empty);
            return;
        }
        // The success path leaves the dialog up and finishes; BaseActivity.onDestroy dismisses it.
        showLoadingDialog(null, 0);
        HttpMethods.getInstance().feedBack(content, new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(HttpResult result) {
                // The cloud reports success as the string "0". Any other code keeps the screen
                // open, so the user can send again.
                if ("0".equals(result.getError_code())) {
                    T.showShort(FeedBackActivity.this, R.string.feedback_sent);
                    finish();
                } else {
                    // The dialog is dismissed so the text can be edited and sent again.
                    dialog.dismiss();
                    T.showShort(FeedBackActivity.this, R.string.operator_error);
                }
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                // A network or parsing failure is handled like a nonzero code.
                dialog.dismiss();
                T.showShort(FeedBackActivity.this, R.string.operator_error);
            }
        });
    }
}
