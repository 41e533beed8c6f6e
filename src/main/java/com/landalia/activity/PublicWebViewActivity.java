/*
 * Opens the "url" extra in a WebView with JavaScript enabled. The title bar starts with the
 * "title" extra; when that is empty, the chrome client fills it with each page's own title as
 * pages load. The back button closes the screen.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.cotpro.R;

/**
 * A web page from the "url" extra under a title bar: the "title" extra, else the page's own title.
 */
public class PublicWebViewActivity extends BaseActivity implements View.OnClickListener {

    WebView webview;
    TextView tx_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_web);
        ImageView back = (ImageView) findViewById(R.id.back_btn);
        back.setOnClickListener(this);
        tx_title = (TextView) findViewById(R.id.tx_title);
        // Declared final so the chrome client below can read it.
        final String title = getIntent().getStringExtra("title");
        // A missing extra leaves the bar empty until a page title arrives.
        tx_title.setText(title);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of handing off to a
        // browser.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Each page title replaces the last one, but only when no title extra was given.
                if (TextUtils.isEmpty(title)) {
                    tx_title.setText(pageTitle);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no url the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 103;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }
}
