package com.ixtatec.assistant;

import android.os.AsyncTask;

/**
 * Polls the server and logs the answer.
 */
public class PollingTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        Logger.debug("<PollingTask> %s", ApiClient.post("/box/common/polling", null));
        return null;
    }
}
