/*
 * Reports an installed ad package as a JSON string inside a local broadcast, so only receivers in
 * this app's process hear it.
 */
package com.ixtatec.assistant.sdk.biz.ad;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixtatec.assistant.sdk.BoxApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the ad-status listeners (the action_ad_notify_status local broadcast) about ad packages.
 */
public class AdDownloadStatusHelper {

    public static void onPackageInstalled(String pkgName) {
        try {
            JSONObject status = new JSONObject();
            // The extra reads, for example, {"adPkgName":"com.example.game","status":"installed"}.
            status.put("adPkgName", pkgName);
            status.put("status", "installed");
            Intent intent = new Intent("action_ad_notify_status");
            intent.putExtra("ad_download_status", status.toString());
            LocalBroadcastManager.getInstance(BoxApplication.getContext()).sendBroadcast(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
