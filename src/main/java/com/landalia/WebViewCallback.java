package com.landalia;

/**
 * What a {@link CommWebView} tells its screen while a page loads: the start, the progress (0 to
 * 100), a load error and the end of the page.
 */
public abstract class WebViewCallback {
    public abstract void onStart();

    public abstract void onProgress(int process);

    public void onError(int errorCode, String description, String failingUrl) {
    }

    public void onPageFinished() {
    }
}
