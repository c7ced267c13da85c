package com.ixtatec.assistant.sdk.biz.mine.ad;

import android.os.Bundle;

import com.ixtatec.assistant.ApiClient;
import com.ixtatec.assistant.Logger;

import org.json.JSONObject;

/**
 * Claims the reward of the ad task the bundle names (adSource, taskId, pkgName, isSpecial,
 * adId) and logs the answer; anything but a Bundle is ignored.
 */
public class AdRewardHandler {

    public void handle(Object bundle) {
        if (!(bundle instanceof Bundle)) {
            return;
        }
        Logger.debug("<AdRewardHandler> %s", post("/box/task/receive_ad_reward", (Bundle) bundle));
    }

    /** Posts the bundle's keys as JSON; AdInstallHandler reports its installs the same way. */
    static String post(String path, Bundle bundle) {
        JSONObject json = new JSONObject();
        try {
            for (String key : bundle.keySet()) {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ApiClient.post(path, json.toString());
    }
}
