/*
 * Loader that builds a login request from its Bundle, posts it to the login endpoint on a
 * background thread and delivers the parsed LoginInfo, or null when any step throws.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.melvabex.sdk.business.account.domestic.bean.LoginInfo;

import org.json.JSONObject;

public class LoginLoader extends AsyncTaskLoader<LoginInfo> {
    private Bundle args;

    public LoginLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
        // forceLoad here starts the request as soon as the loader is constructed.
        forceLoad();
    }

    public LoginInfo requestLogin() {
        LoginInfo loginInfo;
        try {
            JSONObject params = new JSONObject();
            // A key missing from the Bundle yields null, and JSONObject.put with null drops that
            // field from the request.
            params.put("type", args.getString("type"));
            params.put("authCode", args.getString("authCode"));
            params.put("telephone", args.getString("telephone"));
            // Unlike the strings, a missing is_bind is sent as 0, which is Bundle.getInt's
            // default.
            params.put("is_bind", args.getInt("is_bind"));
            params.put("username", args.getString("username"));
            params.put("password", args.getString("password"));
            params.put("verifyCode", args.getString("verifyCode"));
            params.put("email", args.getString("email"));
            String res =  ApiClient.post("/box/account/login", params.toString());
            loginInfo = JsonParser.fromJson(res , LoginInfo.class);
        }catch (Exception e){
            e.printStackTrace();
            loginInfo =null;
        }
        return loginInfo;

    }


    @Override
    public LoginInfo loadInBackground() {
        return requestLogin();
    }
}
