// Stand-in for the P2P SDK's web-page address helper: the vendor's pages are opened with the app's
// language, platform and version as query parameters.
package com.p2p.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

public class UrlUtils {
    /** The address with lang, AppOS and AppVersion added to its query (kept before any #fragment). */
    public static String getUrlWithParams(Context context, String url) {
        String version = "";
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            version = v == null ? "" : v;
        } catch (PackageManager.NameNotFoundException e) {
            // no version known: sent empty
        }
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("lang", Locale.getDefault().getLanguage())
                .appendQueryParameter("AppOS", "Android")
                .appendQueryParameter("AppVersion", version)
                .build().toString();
    }
}
