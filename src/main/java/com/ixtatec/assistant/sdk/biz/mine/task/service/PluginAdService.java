/*
 * Receives commands as started-service intents and dispatches on the integer ACTION_CODE extra;
 * binding is refused because onBind returns null. Download-status commands 4 and 6 are re-sent as
 * local broadcasts, command 1 goes to a static listener, command 2 goes to AdTracker, and commands
 * 3, 5 and 9 record package, group and pending-install data in static collections here and in
 * CommonService. Command 9 depends on command 3: a package is marked pending only if an install
 * task for it was already stored. Command 10 starts CommonService's database task.
 */
package com.ixtatec.assistant.sdk.biz.mine.task.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixtatec.assistant.AdTracker;
import com.ixtatec.assistant.JsonParser;
import com.ixtatec.assistant.Logger;
import com.ixtatec.assistant.sdk.biz.common.CommonService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 接收插件广告事件的Service，按 ACTION_CODE 分发处理
 */
public class PluginAdService extends Service {

    /**
     * Static, so one listener is shared across service instances and outlives each one; a later
     * setAdResultListener replaces it, and null turns delivery off.
     */
    private static AdResultListener adResultListener;

    /**
     * These three collections are public, static, unsynchronized HashMap and HashSet instances;
     * this service only adds to them and never removes.
     */
    public static Map<String, String> groupToPluginPkg = new HashMap<>();
    public static Set<String> pendingPkgNames = new HashSet<>();
    public static Set<String> adPkgNames = new HashSet<>();


    /**
     * 设置广告回调
     */
    public static void setAdResultListener(AdResultListener listener) {
        adResultListener = listener;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which Android passes when it restarts a sticky service, is ignored.
        if (intent != null) {
            // A missing ACTION_CODE reads as -1, which, like any other unlisted code, matches no
            // case and does nothing.
            switch (intent.getIntExtra("ACTION_CODE", -1)) {
                // 广告下载状态通知
                case 4:
                    try {
                        // Parsing and then calling toString re-serializes the payload, so only
                        // well-formed JSON is broadcast; a parse failure is swallowed by the empty
                        // catch and nothing is sent.
                        JSONObject jsonObject = new JSONObject(intent.getStringExtra("extraJson"));
                        Intent localIntent = new Intent();
                        localIntent.setAction("action_ad_notify_status");
                        localIntent.putExtra("ad_download_status", jsonObject.toString());
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
                    } catch (Exception e) {

                    }
                    break;
                // 试玩广告下载状态通知
                case 6:
                    try {
                        JSONObject jsonObject = new JSONObject(intent.getStringExtra("extraJson"));
                        Intent localIntent = new Intent();
                        // Same as code 4 but under a separate action, so ordinary and trial
                        // download listeners register independently; the extra key is the same.
                        localIntent.setAction("action_trial_ad_notify_status");
                        localIntent.putExtra("ad_download_status", jsonObject.toString());
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
                    } catch (Exception e) {

                    }
                    break;
                // 广告结果回调
                case 1:
                    String result = intent.getStringExtra("result");
                    if (adResultListener != null) {
                        // The result string is passed on as-is, possibly null if the extra is
                        // absent; it is logged whether or not a listener is set.
                        adResultListener.onAdResult(result);
                    }
                    Logger.debug("gdt_ad_result %s", result);
                    break;
                // 广告事件上报
                case 2:
                    String action = intent.getStringExtra("action");
                    HashMap extraMap = (HashMap) intent.getSerializableExtra("EXTRA_MAP");
                    AdTracker.track(action, extraMap);
                    Logger.debug("<ad_event_action %s>", JsonParser.toJson(extraMap));
                    break;
                // 记录待安装的广告任务
                case 3:
                    try {
                        JSONObject jsonObject = new JSONObject(intent.getStringExtra("extraJson"));
                        Logger.debug("<ad_event_action %s>", jsonObject.toString());
                        if (!TextUtils.isEmpty(jsonObject.optString("adPkgName"))) {
                            adPkgNames.add(jsonObject.optString("adPkgName"));
                        }
                        CommonService.AdInstallTask task = new CommonService.AdInstallTask(jsonObject.optString("adPkgName"), jsonObject.optInt("taskId"), jsonObject.optString("pluginPkgName"), jsonObject.optBoolean("isSpecial"));
                        // The task is keyed by adPkgName, so a second command for the same package
                        // replaces the earlier task.
                        CommonService.pendingAdTasks.put(jsonObject.optString("adPkgName"), task);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 广告组与广告包名关联
                case 5:
                    try {
                        JSONObject jsonObject = new JSONObject(intent.getStringExtra("extraJson"));
                        // getString throws when groupId is absent, and the catch then only prints
                        // the stack trace and records nothing; the other two fields use optString.
                        String groupId = jsonObject.getString("groupId");
                        String adPkgName = jsonObject.optString("adPkgName");
                        String adPluginPkgName = jsonObject.optString("adPluginPkgName");
                        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(adPluginPkgName)) {
                            groupToPluginPkg.put(groupId, adPluginPkgName);
                        }
                        if (groupId != null && !TextUtils.isEmpty(adPkgName)) {
                            adPkgNames.add(adPkgName);
                            // Each group's package set is created on first use; being a set, it
                            // keeps one entry when the same package is added twice.
                            if (CommonService.adGroups.containsKey(groupId)) {
                                CommonService.adGroups.get(groupId).add(adPkgName);
                            } else {
                                Set<String> pkgNames = new HashSet<>();
                                pkgNames.add(adPkgName);
                                CommonService.adGroups.put(groupId, pkgNames);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 游戏下载信息
                case 9:
                    try {
                        JSONObject jsonObject = new JSONObject(intent.getStringExtra("extraJson"));
                        // The null fallback makes a missing pkgName fail the isEmpty check instead
                        // of being looked up.
                        String pkgName = jsonObject.optString("pkgName", null);
                        if (!TextUtils.isEmpty(pkgName) && CommonService.pendingAdTasks.containsKey(pkgName)) {
                            pendingPkgNames.add(pkgName);
                        }
                    } catch (Exception e) {

                    }
                    break;
                // 数据库错误
                case 10:
                    CommonService.startDbTask();
                    break;
            }

        }
        // The return value comes from the base Service implementation, which decides how Android
        // restarts the service if its process is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    public interface AdResultListener {

        void onAdResult(String resultData);
    }
}
