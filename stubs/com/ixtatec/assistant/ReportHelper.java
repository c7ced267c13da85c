// Stand-in for the sign-in service's entry (its login screen), not rebuilt here. It shows no
// screen: it signs in the account that the settings assistant.user and assistant.password (system
// properties, beside assistant.server) name, through LoginLoader against the server that ApiClient
// talks to, and answers CallbackHolder's callback on the main thread with the user name, 0 and the
// token that came back. Without the settings, or when the server refuses, it answers nothing.
package com.ixtatec.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvabex.sdk.business.account.domestic.bean.LoginInfo;

public class ReportHelper {
    public static final String USER_PROPERTY = "assistant.user";
    public static final String PASSWORD_PROPERTY = "assistant.password";

    public static void start(Activity activity) {
        Bundle args = new Bundle();
        args.putString("username", System.getProperty(USER_PROPERTY));
        args.putString("password", System.getProperty(PASSWORD_PROPERTY));
        if (TextUtils.isEmpty(args.getString("username")) || TextUtils.isEmpty(args.getString("password"))) {
            return;
        }
        // The loader starts its request at once and delivers the answer on the main thread.
        new LoginLoader(activity, args).registerListener(0, (loader, info) -> {
            if (info != null && info.getRc() == 0 && info.getData() != null && CallbackHolder.callback != null) {
                LoginInfo.DataBean data = info.getData();
                CallbackHolder.callback.onResult(data.getUsername(), 0, data.getToken());
            }
        });
    }
}
