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
        JSONObject json = new JSONObject();
        try {
            for (String key : ((Bundle) bundle).keySet()) {
                json.put(key, JSONObject.wrap(((Bundle) bundle).get(key)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug("<AdRewardHandler> %s", ApiClient.post("/box/task/receive_ad_reward", json.toString()));
    }
}
