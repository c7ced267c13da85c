/*
 * Keeps one process-wide ResultCallback in a static field; setCallback replaces any earlier
 * callback and then starts ReportHelper with the given activity.
 */
package com.ixtatec.assistant;

import android.app.Activity;

public class CallbackHolder {

    public static ResultCallback callback;

    /**
     * 汇报调用方接口回调
     *
     * @param callback 回调接口
     */
    public static void setCallback(Activity activity, ResultCallback callback) {
        CallbackHolder.callback = callback;
        ReportHelper.start(activity);
    }

    public static void requestAuth(String pkgName, String key, ResultCallback callback) {
    }

}
