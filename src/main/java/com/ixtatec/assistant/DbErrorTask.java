package com.ixtatec.assistant;

import android.os.AsyncTask;

/**
 * Reports a plugin's database error to the server and logs the answer.
 */
public class DbErrorTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        Logger.debug("<DbErrorTask> %s", ApiClient.post("/box/common/db_error", null));
        return null;
    }
}
