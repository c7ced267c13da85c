/*
 * Static helpers that delete or update rows of download_table by url, sharing one lazily created
 * DownloadDbHelper for download.db at version 1. The update methods return -1 for rejected input
 * and otherwise the affected row count.
 */
package com.ixtatec.assistant;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

public class DownloadDao
{
    private static DownloadDbHelper dbHelper;

    /**
     * Returns the number of deleted rows; a null url becomes the text "null" through
     * String.valueOf.
     */
    public static int deleteByUrl(final Context context, final String url) {
        return getHelper(context).getWritableDatabase().delete("download_table", "url=?", new String[] { String.valueOf(url) });
    }

    private static DownloadDbHelper getHelper(final Context context) {
        // The first caller's context builds the helper; contexts from later calls are ignored.
        if (DownloadDao.dbHelper == null) {
            DownloadDao.dbHelper = new DownloadDbHelper(context, "download.db", null, 1);
        }
        return DownloadDao.dbHelper;
    }

    public static int updateStatus(final Context context, final String url, final int status) {
        int update = -1;
        // Only statuses 0 to 5 pass: status 6, an empty url or a null context returns -1 without
        // touching the database, while a valid call on an unknown url returns 0.
        if (context != null && !TextUtils.isEmpty(url) && status >= 0 && status <= 5) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("status", status);
            update = getHelper(context).getWritableDatabase().update("download_table", contentValues, "url=?", new String[] { url });
        }
        return update;
    }

    public static int updateValues(final Context context, final String url, final ContentValues contentValues) {
        int update = -1;
        if (context != null && !TextUtils.isEmpty(url) && contentValues != null) {
            update = getHelper(context).getWritableDatabase().update("download_table", contentValues, "url=?", new String[] { url });
        }
        return update;
    }
}
