/*
 * Loader that posts an email with old and new passwords from its Bundle to the reset endpoint on a
 * background thread, delivering the parsed ResetPwdBean or null when any step throws.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.melvabex.sdk.business.account.domestic.bean.ResetPwdBean;

import org.json.JSONObject;

public class ResetPwdLoader extends AsyncTaskLoader<ResetPwdBean>{

    private Bundle args;
    public ResetPwdLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
        // forceLoad starts the request as soon as the loader is constructed.
        forceLoad();
    }

    public ResetPwdBean requestResetPassword() {
        ResetPwdBean resetPwdBean;
        try {
            JSONObject params = new JSONObject();
            // A key missing from the Bundle yields null, and JSONObject.put with null leaves that
            // field out of the body.
            params.put("email", args.getString("email"));
            params.put("oldPassword", args.getString("oldPassword"));
            params.put("newPassword", args.getString("newPassword"));
            String res =  ApiClient.post("/box/account/reset_password", params.toString());
            resetPwdBean = JsonParser.fromJson(res , ResetPwdBean.class);
        }catch (Exception e) {
            e.printStackTrace();
            resetPwdBean = null;
        }
        return resetPwdBean;
    }

    @Override
    public ResetPwdBean loadInBackground() {
        return requestResetPassword();
    }
}
