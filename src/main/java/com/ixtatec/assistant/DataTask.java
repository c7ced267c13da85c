package com.ixtatec.assistant;

import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Sends the bundle it is given to the server and logs the answer; anything but a Bundle is not
 * sent.
 */
public class DataTask extends AsyncTask<Object, Void, Void> {

    @Override
    protected Void doInBackground(Object... params) {
        if (params.length == 0 || !(params[0] instanceof Bundle)) {
            return null;
        }
        Bundle bundle = (Bundle) params[0];
        JSONObject json = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("<DataTask> %s", ApiClient.post("/box/common/data", json.toString()));
        return null;
    }
}
