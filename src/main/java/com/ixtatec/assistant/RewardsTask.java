/*
 * Fetches the account's rewards state off the main thread and, back on the main thread, stores it
 * in CommonService.rewardsInfo only when its rc is 0.
 */
package com.ixtatec.assistant;

import android.os.AsyncTask;

import com.ixtatec.assistant.sdk.biz.common.CommonService;
import com.ixtatec.assistant.sdk.biz.mine.ad.beans.CheckRewardsBean;

/**
 * Asks for the rewards state of the account and keeps it in CommonService.rewardsInfo.
 */
public class RewardsTask extends AsyncTask<Void, Void, CheckRewardsBean> {

    @Override
    protected CheckRewardsBean doInBackground(Void... params) {
        String answer = ApiClient.post("/box/task/check_rewards", null);
        Logger.debug("<RewardsTask> %s", answer);
        return JsonParser.fromJson(answer, CheckRewardsBean.class);
    }

    @Override
    protected void onPostExecute(CheckRewardsBean bean) {
        // A null or failed answer leaves the earlier rewardsInfo in place.
        if (bean != null && bean.getRc() == 0) {
            CommonService.rewardsInfo = bean;
        }
    }
}
