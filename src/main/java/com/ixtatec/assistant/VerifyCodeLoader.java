/*
 * Loader that requests a verification code for the given telephone number from the account
 * endpoint on a background thread, delivering the parsed VerifyCodeBean or null when any step
 * throws.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.melvabex.sdk.business.account.bean.VerifyCodeBean;

import org.json.JSONObject;

public class VerifyCodeLoader extends AsyncTaskLoader<VerifyCodeBean>{

    private String telephone;
    public VerifyCodeLoader(Context context, String telephone) {
        super(context);
        this.telephone = telephone;
        // forceLoad starts the request as soon as the loader is constructed.
        forceLoad();
    }

    public VerifyCodeBean requestVerifyCode() {
        VerifyCodeBean verifyCodeBean;
        try {
            JSONObject params = new JSONObject();
            // A null telephone drops the field from the JSON body.
            params.put("telephone", telephone);
            String res = ApiClient.post("/box/account/get_verify_code", params.toString());
            verifyCodeBean = JsonParser.fromJson(res , VerifyCodeBean.class);
        }catch (Exception e) {
            e.printStackTrace();
            verifyCodeBean = null;
        }
        return verifyCodeBean;
    }

    @Override
    public VerifyCodeBean loadInBackground() {
        return requestVerifyCode();
    }
}
