/*
 * Shows a web page in a WebView, using the URL, title and page type passed in the launching
 * intent. onCreate reads the extras and calls initUI, which binds the views and calls loadUrl.
 * loadUrl sets up the WebView and a progress bar only when a URL is present. The back button and
 * the hardware back key step back through the page history first and close the screen only when
 * there is no history left.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landalia.cotpro.R;

public class WebPageActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img_back;
	private WebView webview;
	private TextView tx_title;
	private ProgressBar progressBar;
	private String url;
	private String title;
	private TextView tx;
	private ImageView iv;
	private Context context;
	/**
	 * Stays -1 when the intent has no "WebPageType" extra; only the value 1 shows the feedback
	 * icon.
	 */
	private int WebPageType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_web_page);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		WebPageType = getIntent().getIntExtra("WebPageType", -1);
		initUI();
	}

	private void initUI() {
		img_back = (ImageView) findViewById(R.id.img_back);
		webview = (WebView) findViewById(R.id.webview);
		tx_title = (TextView) findViewById(R.id.tx_title);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tx = (TextView) findViewById(R.id.tx);
		iv = (ImageView) findViewById(R.id.iv);
		img_back.setOnClickListener(this);
		tx.setOnClickListener(this);
		iv.setOnClickListener(this);
		if (!TextUtils.isEmpty(title)) {
			tx_title.setText(title);
		}
		loadUrl();
		
		// Type 1 shows the feedback icon, which opens FeedBackActivity when tapped. Any other
		// value, including the missing-extra -1, makes the icon INVISIBLE, so it is hidden but
		// still keeps its space in the layout; tx is hidden in both cases.
		if (WebPageType == 1) {
			tx.setVisibility(View.GONE);
			iv.setImageResource(R.drawable.img_feedback);
			iv.setVisibility(View.VISIBLE);
		}else  {
			tx.setVisibility(View.GONE);
			iv.setVisibility(View.INVISIBLE);
		}
	}

	private void loadUrl() {
		// With a null or empty URL the WebView is left unconfigured and blank, and the progress
		// bar is never updated.
		if (!TextUtils.isEmpty(url)) {
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().supportZoom();
			webview.getSettings().setAllowFileAccess(true);
			webview.loadUrl(url);
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						WebResourceRequest request) {
					// Returning false lets the WebView load followed links itself instead of
					// passing them to another app.
					return false;
				}
			});
			webview.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// newProgress runs from 0 to 100. The bar is made visible on every update and
					// hidden once loading reaches 100.
					progressBar.setProgress(newProgress);
					progressBar.setVisibility(View.VISIBLE);
					if (newProgress == 100) {
						progressBar.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	@Override
	public int getActivityInfo_2() {
		return 102;
	}

	@Override
	public void onClick(View v) {
		// tx also has this listener but matches no branch here, so taps on it do nothing.
		if (v.getId() == R.id.img_back) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
		} else if (v.getId() == R.id.iv) {
				startActivity(new Intent(context, FeedBackActivity.class));
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Matches the on-screen back button: go back in the WebView history if possible, otherwise
	    // fall through to the default handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
	    	webview.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

}
