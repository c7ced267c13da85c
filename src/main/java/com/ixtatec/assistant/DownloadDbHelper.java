/*
 * Opens the download database and defines download_table. Any version change, up or down, drops
 * the table and recreates it empty, so stored rows are lost.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper {
    public DownloadDbHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory cursorFactory, final int version) {
        super(context, name, cursorFactory, version);
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // The url column has no unique constraint, so the url-keyed updates and deletes in
        // DownloadDao affect every matching row.
        sqLiteDatabase.execSQL("CREATE TABLE download_table (_id INTEGER PRIMARY KEY,url TEXT, type int(1), is_mod int(1), size INTEGER, download_size INTEGER, pos TEXT, status INTEGER, create_time INTEGER);");
    }

    @Override
    public void onDowngrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS download_table");
        this.onCreate(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS download_table");
        this.onCreate(sqLiteDatabase);
    }
}
