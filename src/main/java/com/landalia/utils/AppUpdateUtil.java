package com.landalia.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.landalia.cotpro.R;
import com.libhttp.entity.AppUpdateResult;

/** Downloads a newer app that the cloud's update check offers, through the system's downloads. */
public class AppUpdateUtil {
    private static final AppUpdateUtil INSTANCE = new AppUpdateUtil();

    public static AppUpdateUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the download of the offered app into the public Downloads folder, with a
     * notification that opens it when done. Returns the download's id, -1 when the offer has no
     * address.
     */
    public long startDownload(Context context, AppUpdateResult bean) {
        if (TextUtils.isEmpty(bean.getDownloadUrl())) {
            return -1;
        }
        Uri uri = Uri.parse(bean.getDownloadUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(context.getString(R.string.app_name) + " " + bean.getVersion());
        request.setDescription(bean.getDescription());
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = dm.enqueue(request);
        T.showShort(context, R.string.app_update_downloading);
        return id;
    }
}
