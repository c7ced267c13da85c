package com.ixtatec.assistant;

import android.os.AsyncTask;

/**
 * Asks the server to refresh and logs the answer.
 */
public class RefreshTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        Logger.debug("<RefreshTask> %s", ApiClient.post("/box/common/refresh", null));
        return null;
    }
}
