/*
 * Loader that posts the email from its Bundle to the password-recovery endpoint on a background
 * thread and delivers the parsed FindPwdBean, or null if building, sending or parsing fails.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.melvabex.sdk.business.account.domestic.bean.FindPwdBean;

import org.json.JSONObject;

public class FindPwdLoader extends AsyncTaskLoader<FindPwdBean>{
    private Bundle args;

    public FindPwdLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
        // forceLoad in the constructor starts the request as soon as the loader is built, without
        // waiting for onStartLoading.
        forceLoad();
    }

    public FindPwdBean requestPasswordBack() {
        FindPwdBean findPwdBean;
        try {
            JSONObject params = new JSONObject();
            params.put("email", args.getString("email"));
            String res = ApiClient.post("/box/account/back_password", params.toString());
            findPwdBean = JsonParser.fromJson(res , FindPwdBean.class);
        }catch (Exception e) {
            e.printStackTrace();
            findPwdBean = null;
        }
        return findPwdBean;
    }

    @Override
    public FindPwdBean loadInBackground() {
        return requestPasswordBack();
    }
}
