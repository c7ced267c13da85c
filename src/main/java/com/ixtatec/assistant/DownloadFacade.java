/*
 * Thin static entry points that forward download queries, APK download requests and the Wi-Fi-only
 * setting to DownloadHelper.
 */
package com.ixtatec.assistant;

import android.content.Context;

public class DownloadFacade {

    /**
     * Returns the package name saved for this DownloadManager ID, or null when no saved task
     * matches.
     */
    public static String getDownloadKey(Context context, long id) {
        return DownloadHelper.findTaskKey(context, id);
    }

    public static void downloadApk(Context context, String pkgName, String gameName, String url, String iconUrl, String skey) {
        DownloadHelper.startDownload(context, url, pkgName, gameName, iconUrl);
    }
    
    public static void setDownloadOnlyWifi(boolean downloadOnlyWifi) {
        DownloadHelper.setDownloadOnlyWifi(downloadOnlyWifi);
    }

    public static boolean hasDownloadTask(Context context, Long downloadId) {
        return DownloadHelper.hasTask(context, downloadId);
    }
}
