/*
 * Downloads game APKs through the system DownloadManager and remembers each package's download ID
 * in a serialized map kept in the private file "downloadTask". startDownload checks the saved ID's
 * status to skip duplicates, reuse a finished file or restart. Otherwise it enqueues a request
 * into the app's external Downloads folder. Once registerReceiver has run, each completed download
 * opens the package installer. Every map helper reloads the whole file and each save rewrites it,
 * so no copy is cached in memory.
 */
package com.ixtatec.assistant;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixtatec.assistant.sdk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class DownloadHelper {

    /**
     * Process-wide switch, off by default. When it is on, startDownload shows a toast and returns
     * unless Wi-Fi is connected.
     */
    private static boolean downloadOnlyWifi = false;

    /**
     * For each completion broadcast with a valid ID, looks up the downloaded file and starts the
     * package installer with it.
     */
    private static BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Logger.info("<Download> DownloadCompleteReceiver ... ");
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);

            } else if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

                long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // A missing ID extra yields -1 and is ignored.
                if (downloadApkId > 0) {
                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Logger.error("<DownloadManager>", downloadManager.getUriForDownloadedFile(downloadApkId).toString());

                    Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadApkId));
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String apkFilePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        File apkFile = new File(apkFilePath);
                        cursor.close();

                        // 安装应用
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        // Needed because the activity is started from a receiver's context rather
                        // than from an activity.
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        context.startActivity(install);
                    }
                }
            }
        }
    };

    /** Registered once, on the app's context, when the app starts. */
    public static void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        context.registerReceiver(downloadReceiver, filter);
    }

    /**
     * Returns a DownloadManager STATUS_* value, or -1 when the package has no saved task, its
     * stored ID is not positive, or the system has no row for that ID.
     */
    public static int getDownloadStatus(Context context, String pkgName) {
        Map<String, Long> downloadMap = loadDownloadTasks(context);
        int ret;
        if (!downloadMap.containsKey(pkgName)) {
            ret = -1;
        } else if (downloadMap.get(pkgName) <= 0) {
            ret = -1;
        } else {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query downloadQuery = new DownloadManager.Query();
            downloadQuery.setFilterById(downloadMap.get(pkgName));
            Cursor cursor = manager.query(downloadQuery);
            if (cursor == null || !cursor.moveToFirst()) {
                ret = -1;
            } else {
                ret = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    public static void startDownload(Context context, String url, String pkgName, String name, String iconUrl) {
        if (downloadOnlyWifi && !NetworkUtils.isWifiConnected(context)) {
            Toast.makeText(context, R.string.download_unavailable, Toast.LENGTH_LONG).show();
            return;
        }

        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            // The extension is taken from the last dot, so ".../game.apk" is saved as
            // "<pkgName>.apk". A URL without a dot makes substring throw, which ends in the catch
            // with a download_fail event.
            String fileName = url.substring(url.lastIndexOf("."), url.length());

            Map<String, Long> downloadMap = loadDownloadTasks(context);
            // A running, pending or paused task returns silently. A successful one whose file
            // still exists triggers an "action_download_complete_install" broadcast with its ID
            // and returns. Every other case drops the old task and starts over.
            if (downloadMap.containsKey(pkgName)) {
                // getDownloadStatus reloads the map to read the same saved ID.
                int status = getDownloadStatus(context, pkgName);
                if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING
                        || status == DownloadManager.STATUS_PAUSED) {
                    return;
                } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadMap.get(pkgName)));
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String apkFilePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                        cursor.close();
                        File apkFile = new File(apkFilePath);
                        if (apkFile.exists()) {
                            Intent intent = new Intent("action_download_complete_install");
                            intent.putExtra("downloadId", downloadMap.get(pkgName));
                            context.sendBroadcast(intent);
                            return;
                        } else {
                            // The finished file is gone, so the task is forgotten and control
                            // falls through to a fresh download.
                            removeDownloadTask(context, pkgName);
                        }
                    } else {
                        removeDownloadTask(context, pkgName);
                    }
                } else {
                    removeDownloadTask(context, pkgName);
                }
            }
            DownloadManager.Request downloadReq = new DownloadManager.Request(Uri.parse(url));
            ensureDownloadDir(context);
            // The APK lands in the app's external Download folder, which ensureDownloadDir creates
            // when missing.
            downloadReq.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, pkgName + fileName);
            downloadReq.setTitle(name);
            downloadReq.setDescription(iconUrl);
            downloadReq.setMimeType("application/vnd.android.package-archive");
            downloadReq.setVisibleInDownloadsUi(true);
            downloadReq.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            long downloadId = downloadManager.enqueue(downloadReq);
            Log.d("Download ID", String.valueOf(downloadId));
            Logger.debug("<Download> DownloadId %d ", downloadId);
            // The ID is saved after enqueue so later status checks and the facade's key lookups
            // can find it by package.
            saveDownloadTask(context, pkgName, downloadId);
            Toast.makeText(context, R.string.download_started, Toast.LENGTH_SHORT).show();
            // download_start is reported only after the ID is saved; any exception in this method
            // reports download_fail instead.
            TaskEventReporter.reportGameDownload("download_start", pkgName);
        } catch (Exception e) {
            Logger.error("<Download> Exception %s ", e.getMessage());
            TaskEventReporter.reportGameDownload("download_fail", pkgName);
        }
    }

    /**
     * Returns a new mutable map. A missing or unreadable file gives an empty map after the stack
     * trace is printed.
     */
    public static Map<String, Long> loadDownloadTasks(Context context) {
        Map<String, Long> downloadMap = new HashMap<>();
        try {
            File f = new File(context.getFilesDir(), "downloadTask");
            try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(f))) {
                Object obj = ois.readObject();
                if (obj != null && !((Map) obj).isEmpty()) {
                    downloadMap.putAll((Map) obj);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return downloadMap;
    }

    /**
     * Read-modify-write of the whole file; any earlier ID for the package is replaced.
     */
    public static void saveDownloadTask(Context context, String pkgName, long downloadId) {
        Map<String, Long> downloadMap = loadDownloadTasks(context);
        downloadMap.put(pkgName, downloadId);
        saveDownloadTasks(context, downloadMap);
    }

    /**
     * Overwrites the file with the given map; a write error is only printed.
     */
    public static void saveDownloadTasks(Context context, Map<String, Long> tasks) {
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), "downloadTask")))) {
            oos.writeObject(tasks);
            oos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setDownloadOnlyWifi(boolean downloadOnlyWifi) {
        DownloadHelper.downloadOnlyWifi = downloadOnlyWifi;
    }

    /**
     * True when the folder already exists as a directory or mkdirs created it.
     */
    public static boolean ensureDownloadDir(Context context) {
        File dir = new File(context.getExternalFilesDir(null), Environment.DIRECTORY_DOWNLOADS);
        if (dir.exists() && dir.isDirectory()) {
            return true;
        } else {
            return dir.mkdirs();
        }
    }

    public static boolean hasTask(Context context, long downloadId) {
        Map<String, Long> tasks = loadDownloadTasks(context);
        for (Map.Entry<String, Long> task : tasks.entrySet()) {
            // The Long value is unboxed, so this compares numbers rather than object identity.
            if (task.getValue() == downloadId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the package for the first matching ID in HashMap iteration order, or null when none
     * matches.
     */
    public static String findTaskKey(Context context, long downloadId) {
        Map<String, Long> tasks = loadDownloadTasks(context);
        for (Map.Entry<String, Long> task : tasks.entrySet()) {
            if (task.getValue() == downloadId) {
                return task.getKey();
            }
        }
        return null;
    }

    /**
     * Drops the package from both the saved map and DownloadManager, whose remove also deletes any
     * downloaded file. An unknown package changes nothing.
     */
    public static void removeDownloadTask(Context context, String pkgName) {
        Map<String, Long> downloadMap = loadDownloadTasks(context);
        if (downloadMap.containsKey(pkgName)) {
            long downloadId = downloadMap.get(pkgName);
            downloadMap.remove(pkgName);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.remove(downloadId);
            saveDownloadTasks(context, downloadMap);
        }
    }
}
