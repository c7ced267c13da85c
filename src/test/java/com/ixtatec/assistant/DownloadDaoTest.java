/*
 * Runs DownloadDao's static update and delete helpers against the download database under
 * Robolectric. Rows are seeded directly through DownloadDbHelper, opened as download.db version 1,
 * so the DAO has to use the same file and the same download_table columns.
 */
package com.ixtatec.assistant;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {

    /**
     * Writes one row with the given url and status 0; calling it twice for one url makes duplicate
     * rows, and the DAO calls must reach all of them.
     */
    private void insert(Context context, String url) {
        SQLiteDatabase db = new DownloadDbHelper(context, "download.db", null, 1).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("status", 0);
        db.insert("download_table", null, values);
    }

    @Test
    public void badArgumentsAnswerMinusOne() {
        Context context = RuntimeEnvironment.getApplication();
        // -1 marks rejected input: a null context, an empty url, a null ContentValues, or a status
        // the DAO refuses (6 and -1 are refused, 5 is accepted).
        assertEquals(-1, DownloadDao.updateStatus(null, "http://a", 1));
        assertEquals(-1, DownloadDao.updateStatus(context, "", 1));
        assertEquals(-1, DownloadDao.updateStatus(context, "http://a", 6));
        assertEquals(-1, DownloadDao.updateStatus(context, "http://a", -1));
        assertEquals(-1, DownloadDao.updateValues(context, "http://a", null));
        // A valid request that matches no row returns 0 rather than -1, so callers can tell a miss
        // from bad input.
        assertEquals(0, DownloadDao.updateStatus(context, "http://none", 5));
    }

    @Test
    public void updatesAndDeletesEveryRowOfTheUrl() {
        Context context = RuntimeEnvironment.getApplication();
        insert(context, "http://a");
        insert(context, "http://a");
        insert(context, "http://b");
        assertEquals(2, DownloadDao.updateStatus(context, "http://a", 3));
        ContentValues values = new ContentValues();
        values.put("download_size", 10);
        assertEquals(1, DownloadDao.updateValues(context, "http://b", values));
        assertEquals(2, DownloadDao.deleteByUrl(context, "http://a"));
        assertEquals(0, DownloadDao.deleteByUrl(context, "http://a"));
    }
}
