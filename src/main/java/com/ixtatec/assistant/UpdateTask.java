/*
 * Fetches the latest-version answer off the main thread and, back on the main thread, stores it in
 * CommonService.latestVersion only when its rc is 0.
 */
package com.ixtatec.assistant;

import android.os.AsyncTask;

import com.ixtatec.assistant.sdk.biz.common.CommonService;
import com.melvabex.sdk.business.upgrade.bean.CheckVersionBean;

/**
 * Asks for the latest version of the app and keeps it in CommonService.latestVersion.
 */
public class UpdateTask extends AsyncTask<Void, Void, CheckVersionBean> {

    @Override
    protected CheckVersionBean doInBackground(Void... params) {
        String answer = ApiClient.post("/box/common/check_version", null);
        Logger.debug("<UpdateTask> %s", answer);
        return JsonParser.fromJson(answer, CheckVersionBean.class);
    }

    @Override
    protected void onPostExecute(CheckVersionBean bean) {
        // A null or failed answer keeps whatever version was stored before.
        if (bean != null && bean.getRc() == 0) {
            CommonService.latestVersion = bean;
        }
    }
}
