package com.landalia;

/** Hears which address a {@link CommWebView} finished loading (the page's own links included). */
public interface WebPageListener {
    void onPageFinished(String url);
}
