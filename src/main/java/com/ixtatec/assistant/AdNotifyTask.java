/*
 * Posts to the plugin-ad config path on a background thread and passes the answer text to
 * AdConfigParser on the main thread.
 */
package com.ixtatec.assistant;

import android.os.AsyncTask;

import com.ixtatec.assistant.sdk.biz.mine.task.AdConfigParser;

/**
 * Fetches the plugin-ad configuration and hands it to AdConfigParser.
 */
public class AdNotifyTask extends AsyncTask<Void, Void, String> {

    @Override
    protected String doInBackground(Void... params) {
        // A null body goes out as the empty JSON object; any HTTP or network failure answers null,
        // and that null still reaches the parser.
        String answer = ApiClient.post("/box/task/plugin_ad_config", null);
        Logger.debug("<AdNotifyTask> %s", answer);
        return answer;
    }

    @Override
    protected void onPostExecute(String answer) {
        AdConfigParser.parse(answer);
    }
}
