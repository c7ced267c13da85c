package com.ixtatec.assistant.sdk.biz.mining;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.ApiClient;
import com.ixtatec.assistant.BoxPrefs;
import com.ixtatec.assistant.JsonParser;
import com.ixtatec.assistant.sdk.biz.mining.bean.MiningInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks how the miner of this account (or, signed out, of this device) stands: the countdown to
 * its next reward, or the reward. Starts when created; a failed request yields null.
 */
public class MiningInfoLoader extends AsyncTaskLoader<MiningInfoBean> {
    private final String path;

    public MiningInfoLoader(Context context) {
        this(context, "/box/mining/get_info");
    }

    MiningInfoLoader(Context context, String path) {
        super(context);
        this.path = path;
        forceLoad();
    }

    @Override
    public MiningInfoBean loadInBackground() {
        JSONObject body = new JSONObject();
        try {
            body.put("deviceId", BoxPrefs.getOrCreateLocUUID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonParser.fromJson(ApiClient.post(path, body.toString()), MiningInfoBean.class);
    }
}
