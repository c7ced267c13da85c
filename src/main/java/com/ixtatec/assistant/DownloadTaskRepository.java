/*
 * Stores download tasks in a SQLite table in download_task.db and turns its rows into
 * DownloadTaskInfo objects. Every public method opens the database through getDb, which creates
 * one shared helper on first use; reads go through query, and inserts, updates and deletes address
 * rows by download id. Nothing in the schema keeps a download id to one row, so queryTask returns
 * the oldest match.
 */
package com.ixtatec.assistant;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.download.task.DownloadTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The download engine's tasks, their progress and status, in their own table keyed by download id.
 */
public class DownloadTaskRepository {
    private static final String TABLE = "download_task";
    /**
     * Shared selection for every single-task lookup, update and delete; the id is bound through
     * args rather than pasted into the SQL.
     */
    private static final String WHERE_ID = "download_id=?";

    /**
     * Built lazily and kept for the process; getDb is synchronized so two threads cannot each
     * build a helper.
     */
    private static SQLiteOpenHelper helper;

    private static synchronized SQLiteDatabase getDb(Context context) {
        if (helper == null) {
            // Uses the application context so the helper does not keep the caller's activity
            // alive.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "download_task.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Column defaults give a new row size -1, download_size 0 and status 0,
                    // because insertTask does not set them.
                    db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, download_id INTEGER,"
                            + " type INTEGER, title TEXT, url TEXT, file_path TEXT, extra TEXT,"
                            + " size INTEGER DEFAULT -1, download_size INTEGER DEFAULT 0, status INTEGER DEFAULT 0)");
                }

                // The schema is at version 1, so there is no earlier version to move from.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static String[] args(long downloadId) {
        return new String[]{String.valueOf(downloadId)};
    }

    /**
     * Returns the new row's _id, or -1 when SQLite rejects the insert.
     */
    public static long insertTask(Context context, long downloadId, int type, String title, String url,
                                  String filePath, String extra) {
        ContentValues cv = new ContentValues();
        cv.put("download_id", downloadId);
        cv.put("type", type);
        cv.put("title", title);
        cv.put("url", url);
        cv.put("file_path", filePath);
        cv.put("extra", extra);
        return getDb(context).insert(TABLE, null, cv);
    }

    public static DownloadTaskInfo queryTask(Context context, long downloadId) {
        List<DownloadTaskInfo> tasks = query(context, WHERE_ID, args(downloadId));
        // Rows come ordered by _id, so with duplicate download ids the first inserted wins; no row
        // gives null.
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    public static List<DownloadTaskInfo> queryTasksByType(Context context, int type) {
        return query(context, "type=?", new String[]{String.valueOf(type)});
    }

    /**
     * Writes only the status column; the other values in the row stay as they were.
     */
    public static void updateStatus(Context context, long downloadId, int status) {
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        updateTask(context, downloadId, cv);
    }

    /**
     * Changes every row with that download id, and changes nothing, without error, when none
     * exists.
     */
    public static void updateTask(Context context, long downloadId, ContentValues cv) {
        getDb(context).update(TABLE, cv, WHERE_ID, args(downloadId));
    }

    public static void deleteTask(Context context, long downloadId) {
        getDb(context).delete(TABLE, WHERE_ID, args(downloadId));
    }

    /**
     * Reads each matching row into a new DownloadTaskInfo; no match gives an empty list, never
     * null.
     */
    private static List<DownloadTaskInfo> query(Context context, String where, String[] whereArgs) {
        List<DownloadTaskInfo> tasks = new ArrayList<>();
        // A null column list selects all columns, which the getColumnIndex lookups below rely on.
        Cursor cursor = getDb(context).query(TABLE, null, where, whereArgs, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                DownloadTaskInfo info = new DownloadTaskInfo();
                info.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                info.setDownloadId(cursor.getLong(cursor.getColumnIndex("download_id")));
                info.setType(cursor.getInt(cursor.getColumnIndex("type")));
                info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                info.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                info.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
                info.setSize(cursor.getLong(cursor.getColumnIndex("size")));
                info.setDownloadSize(cursor.getLong(cursor.getColumnIndex("download_size")));
                info.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                tasks.add(info);
            }
        } finally {
            // Closed in finally so a failed read still releases the cursor.
            cursor.close();
        }
        return tasks;
    }
}
