package com.landalia;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.cotpro.R;

/**
 * A web page view for the app's help pages: it loads the address set with {@link #setCurWebUrl}
 * once {@link #startCallback} gives it a callback, reports progress, errors and finished pages,
 * and with {@link NetErrorConfig#DEFAULT_BUTTON} covers a failed page with a message and a
 * retry button.
 */
public class CommWebView extends FrameLayout {
    /** What a failed load shows: the page as it is, or a message with a retry button. */
    public enum NetErrorConfig {
        NONE, DEFAULT_BUTTON
    }

    private final WebView webView;
    private final LinearLayout errorView;
    private NetErrorConfig netErrorConfig = NetErrorConfig.NONE;
    private String curWebUrl = "";
    private WebViewCallback callback;
    private WebPageListener pageListener;

    public CommWebView(Context context) {
        this(context, null);
    }

    public CommWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) {
                    callback.onPageFinished();
                }
                if (pageListener != null) {
                    pageListener.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (netErrorConfig == NetErrorConfig.DEFAULT_BUTTON) {
                    errorView.setVisibility(VISIBLE);
                }
                if (callback != null) {
                    callback.onError(errorCode, description, failingUrl);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (callback != null) {
                    callback.onProgress(newProgress);
                }
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        errorView = new LinearLayout(context);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorView.setBackgroundColor(0xFFFFFFFF);
        errorView.setClickable(true);
        TextView message = new TextView(context);
        message.setText(R.string.web_load_error);
        errorView.addView(message);
        Button retry = new Button(context);
        retry.setText(R.string.web_reload);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        errorView.addView(retry);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setNetErrorConfig(NetErrorConfig netErrorConfig) {
        this.netErrorConfig = netErrorConfig;
    }

    /** The address the next start or refresh loads. */
    public CommWebView setCurWebUrl(String url) {
        curWebUrl = url;
        return this;
    }

    /** The address shown now (the one set when no page has loaded yet). */
    public String getCurWebUrl() {
        String shown = webView.getUrl();
        return shown != null ? shown : curWebUrl;
    }

    /** Takes the callback and loads the address set with setCurWebUrl. */
    public CommWebView startCallback(WebViewCallback callback) {
        this.callback = callback;
        refresh();
        return this;
    }

    public CommWebView setPageListener(WebPageListener pageListener) {
        this.pageListener = pageListener;
        return this;
    }

    public WebView getWebview() {
        return webView;
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    /** Loads the address set with setCurWebUrl again, the error cover taken away. */
    public void refresh() {
        errorView.setVisibility(GONE);
        webView.loadUrl(curWebUrl);
    }

    public void onDestroy() {
        removeView(webView);
        webView.destroy();
    }
}
