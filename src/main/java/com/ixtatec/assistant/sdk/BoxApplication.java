package com.ixtatec.assistant.sdk;

import android.app.Application;
import android.content.Context;

import com.ixtatec.assistant.BoxPrefs;
import com.ixtatec.assistant.DownloadHelper;
import com.ixtatec.assistant.sdk.biz.common.CommonService;

/**
 * The app's Application: the context that the static helpers reach.
 */
public class BoxApplication extends Application {
    private static BoxApplication instance;

    public static BoxApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** The name of the folder the sandbox keeps the games' data under. */
    public String getSandboxName() {
        return "sandbox";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BoxPrefs.init(this);
        DownloadHelper.registerReceiver(this);
        CommonService.startSyncTask();
        // Code 12 fetches the plugin-ad configuration that the package receiver looks ads up in.
        CommonService.startAction(12);
    }
}
