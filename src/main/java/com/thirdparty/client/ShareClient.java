package com.thirdparty.client;

import android.content.Intent;

import com.landalia.global.MyApp;
import com.thirdparty.ShareChannel;

/**
 * Shares content to one channel through its {@link #shareHandler}; null when the channel has none.
 */
public class ShareClient<T> {

    public interface ShareHandler<T> {
        void share(T content);
    }

    public ShareHandler<T> shareHandler;

    public ShareClient(final ShareChannel channel) {
        if (channel == ShareChannel.LINE) {
            // LINE takes a text through the system's send Intent addressed to its package.
            shareHandler = new ShareHandler<T>() {
                @Override
                public void share(T content) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setPackage(channel.packageName);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(content));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApp.app.startActivity(intent);
                }
            };
        }
    }
}
