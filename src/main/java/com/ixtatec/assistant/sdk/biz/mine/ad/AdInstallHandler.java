package com.ixtatec.assistant.sdk.biz.mine.ad;

import android.os.Bundle;

import com.ixtatec.assistant.Logger;

/**
 * Reports the ad install the bundle names and logs the answer; anything but a Bundle is
 * ignored.
 */
public class AdInstallHandler {

    public void handle(Object bundle) {
        if (!(bundle instanceof Bundle)) {
            return;
        }
        Logger.debug("<AdInstallHandler> %s", AdRewardHandler.post("/box/task/ad_install", (Bundle) bundle));
    }
}
