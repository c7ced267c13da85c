package com.ixtatec.assistant;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.sdk.biz.common.CommonService;

import java.util.Map;

/**
 * Fetches the app's settings: the third-party SDK ids go to ThirdPartyRegistry, the on/off flag
 * to CommonService.enabled. An open main screen hears of it through the local broadcast
 * ACTION_SYNCED.
 */
public class SyncTask extends AsyncTask<Void, Void, SyncTask.Settings> {
    public static final String ACTION_SYNCED = "action_settings_synced";

    @Override
    protected Settings doInBackground(Void... params) {
        String answer = ApiClient.post("/box/common/sync", null);
        Logger.debug("<SyncTask> %s", answer);
        return JsonParser.fromJson(answer, Settings.class);
    }

    @Override
    protected void onPostExecute(Settings settings) {
        if (settings == null || settings.rc != 0 || settings.data == null) {
            return;
        }
        ThirdPartyRegistry.initThirdPartySdks(BoxApplication.getInstance(), settings.data.switchs);
        CommonService.enabled = settings.data.enabled;
        LocalBroadcastManager.getInstance(BoxApplication.getInstance()).sendBroadcast(new Intent(ACTION_SYNCED));
    }

    static class Settings {
        int rc;
        Data data;

        static class Data {
            boolean enabled;
            Map<String, String> switchs;
        }
    }
}
