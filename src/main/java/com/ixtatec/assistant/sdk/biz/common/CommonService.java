/*
 * Runs a started, unbound service that turns integer action codes into background work and reacts
 * to app installs for ad tasks. Static starters put a code, and sometimes a Bundle under
 * "extra_data", into an Intent. onStartCommand forwards the pair as a Message to ActionHandler,
 * which runs on a HandlerThread created in onCreate and starts one task or handler per code. A
 * package receiver registered in onCreate acts only on added or replaced packages: it reports ad
 * installs, turns matching pendingAdTasks entries into code-10 reward requests, deletes matching
 * downloaded APKs and notifies the ad group holding the package. onDestroy unregisters the
 * receiver and quits the worker looper.
 */
package com.ixtatec.assistant.sdk.biz.common;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ixtatec.assistant.UpdateTask;
import com.ixtatec.assistant.AdNotifyTask;
import com.ixtatec.assistant.PollingTask;
import com.ixtatec.assistant.RewardsTask;
import com.ixtatec.assistant.DataTask;
import com.ixtatec.assistant.DbErrorTask;
import com.ixtatec.assistant.SyncTask;
import com.ixtatec.assistant.RefreshTask;
import com.ixtatec.assistant.AdEventReporter;
import com.ixtatec.assistant.PackageChannelUtil;
import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.sdk.biz.ad.AdDownloadStatusHelper;
import com.ixtatec.assistant.sdk.biz.mine.ad.AdInstallHandler;
import com.ixtatec.assistant.sdk.biz.mine.ad.AdRewardHandler;
import com.ixtatec.assistant.sdk.biz.mine.ad.beans.CheckRewardsBean;
import com.ixtatec.assistant.sdk.biz.mine.task.AdConfigParser;
import com.ixtatec.assistant.sdk.biz.mine.task.beans.PluinAdConfigBean;
import com.ixtatec.assistant.sdk.biz.mine.task.service.PluginAdService;
import com.ixtatec.assistant.sdk.sandbox.SandboxPaths;
import com.melvabex.sdk.business.upgrade.bean.CheckVersionBean;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CommonService extends Service
{

    public static CheckVersionBean latestVersion;
    public static CheckRewardsBean rewardsInfo;
    /**
     * Keyed by the package name the receiver reads from an install broadcast; an entry's taskId,
     * pkgName and isSpecial become the code-10 reward bundle. No code in this class adds or
     * removes entries.
     */
    public static Map<String, AdInstallTask> pendingAdTasks = new HashMap<>();
    /**
     * Maps a group id to its package names; when one of them is installed, the first group found
     * holding it is announced and then dropped whole.
     */
    public static Map<String, Set<String>> adGroups = new HashMap<>();//ad多组广告
    /**
     * Action of the local broadcast sent on a group install; listeners must register through
     * LocalBroadcastManager with this action to receive it.
     */
    public static String adNotifyAction = "action_function_ad_notifycation";
    public static HashMap<String, String> packageNames = new LinkedHashMap<>();
    public static Boolean enabled = false;


    /**
     * Holds one ad task; its private fields are read directly by the enclosing service, which Java
     * allows for nested classes.
     */
    public static class AdInstallTask{
        private String key;
        private int taskId;
        private String pkgName;
        private boolean isSpecial;
        public AdInstallTask(String key, int taskId, String pkgName, boolean isSpecial){
            this.key = key;
            this.taskId = taskId;
            this.pkgName = pkgName;
            this.isSpecial = isSpecial;
        }
    }

    /**
     * 启动同步任务
     */
    public static void startSyncTask()
    {
        // Same effect as startAction(13). Every starter uses the application instance as the
        // Context, so callers need none, and startService creates the service first if it is not
        // running.
        Intent intent = new Intent(BoxApplication.getInstance(), CommonService.class);
        intent.putExtra("perform_action_code", 13);
        BoxApplication.getInstance().startService (intent);
    }

    /**
     * 启动服务带动作 
     * @param action 动作码
     */
    public static void startAction( int action)
    {
        Intent sIntent = new Intent(BoxApplication.getInstance(), CommonService.class);
        sIntent.putExtra("perform_action_code", action);
        BoxApplication.getInstance().startService(sIntent);

    }

    /**
     * 启动服务带动作 及附加数据
     * @param action 动作码
     * @param bundle 附加数据
     */
    public static void startActionWithData(int action, Bundle bundle)
    {
        // The bundle reaches ActionHandler as msg.obj; only codes 1, 8 and 10 pass it on, and
        // other codes ignore it.
        Intent sIntent = new Intent(BoxApplication.getInstance(), CommonService.class);
        sIntent.putExtra("perform_action_code", action);
        sIntent.putExtra("extra_data", bundle);
        BoxApplication.getInstance().startService(sIntent);

    }

    public static void startDataTask(Bundle bundle)
    {

        Intent sIntent = new Intent(BoxApplication.getInstance(), CommonService.class);
        // Equivalent to startActionWithData(1, bundle), which runs DataTask with the bundle.
        sIntent.putExtra("perform_action_code", 1);
        sIntent.putExtra("extra_data", bundle);
        BoxApplication.getInstance().startService(sIntent);

    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        //init handler
        HandlerThread handlerThread = new HandlerThread(this.getClass().getName());
        handlerThread.start();
        // The handler is bound to the new thread's looper, so all queued actions run off the main
        // thread, one at a time, in arrival order. It must exist before onStartCommand, which
        // Android calls only after onCreate.
        workerHandler = new ActionHandler(handlerThread.getLooper());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (packageReceiver != null)
            unregisterReceiver(packageReceiver);
        // Each onCreate starts its own worker thread, which ends with the service.
        workerHandler.getLooper().quit();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is only driven through startService.
        return null;
    }

    public static void startUpdateTask()
    {
        Intent sIntent = new Intent(BoxApplication.getInstance(), CommonService.class);
        sIntent.putExtra("perform_action_code", 5);
        BoxApplication.getInstance().startService(sIntent);
    }

    public static void startPollingTask()
    {
        Intent sIntent = new Intent(BoxApplication.getInstance(), CommonService.class);
        sIntent.putExtra("perform_action_code", 2);
        BoxApplication.getInstance().startService(sIntent);
    }

    public static void startRefreshTask()
    {
        Intent sIntent = new Intent(BoxApplication.getInstance(), CommonService.class);
        sIntent.putExtra("perform_action_code", 6);
        BoxApplication.getInstance().startService(sIntent);
    }

    public static void startDbTask()
    {
        // Code 14 reports a plugin's database error.
        Intent sIntent = new Intent(BoxApplication.getInstance(), CommonService.class);
        sIntent.putExtra("perform_action_code", 14);
        BoxApplication.getInstance().startService(sIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // -1 means nothing to do: a null intent or one without the code extra queues no work.
        int action = -1;
        if (intent != null)
        {
            action = intent.getIntExtra("perform_action_code", -1);
        }

        if (-1 != action)
        {
            final Bundle bundle = intent.getBundleExtra("extra_data");
            // what carries the action code and obj the bundle, which is null when the starter sent
            // none.
            workerHandler.obtainMessage(action, bundle).sendToTarget();
        }
        // If the process is killed, the system does not restart the service or redeliver intents,
        // so messages still queued are lost.
        return START_NOT_STICKY;
    }

    private ActionHandler workerHandler;

    /**
     * Runs on the main thread. The whole body sits in one try, so an exception at any step (for
     * example a missing ad config entry) is printed and the remaining steps for that broadcast are
     * skipped.
     */
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED) || TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REPLACED))
                {
                    // For a data URI "package:com.example.app" this yields "com.example.app".
                    final String pkgName = intent.getData().getSchemeSpecificPart();
                    if (PluginAdService.adPkgNames.contains(pkgName))
                    {
                        // A Handler created here binds to the main looper. The report runs 2000 ms
                        // later, and its last argument tells whether the package is still listed
                        // as pending at that moment.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                AdEventReporter.reportInstallEvent("ad_box_app_install_success", pkgName, PackageChannelUtil.getChannel(pkgName), PluginAdService.pendingPkgNames.contains(pkgName));
                            }
                        }, 2 * 1000);
                    }

                    //插件任务，安装完成后直接领取达成任务奖励
                    if (pendingAdTasks.containsKey(intent.getData().getSchemeSpecificPart()))
                    {
                        // Looks up the ad config by the pkgName stored in the task, not by the
                        // broadcast's package name.
                        PluinAdConfigBean.DataBean.AdExtendBean adExtend = AdConfigParser.findAdExtend(pendingAdTasks.get(intent.getData().getSchemeSpecificPart()).pkgName);
                        Bundle bundle = new Bundle();
                        // Source 2 marks a plugin-task reward; these keys form the bundle that
                        // code 10 hands to AdRewardHandler.
                        bundle.putInt("adSource", 2);
                        bundle.putInt("taskId", pendingAdTasks.get(intent.getData().getSchemeSpecificPart()).taskId);
                        bundle.putString("pkgName", pendingAdTasks.get(intent.getData().getSchemeSpecificPart()).pkgName);
                        bundle.putBoolean("isSpecial", pendingAdTasks.get(intent.getData().getSchemeSpecificPart()).isSpecial);
                        bundle.putString("adId", adExtend.getAid());
                        // Re-enters this service through startService, so the reward is handled on
                        // the worker thread rather than in the receiver.
                        CommonService.startActionWithData(10, bundle);

                        // Posted after the report above with the same 2000 ms delay, so on the
                        // main looper it runs second. The first report therefore still sees the
                        // package as pending, and this one then reports once and removes it, so a
                        // later install finds it no longer pending.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (PluginAdService.pendingPkgNames.contains(pkgName))
                                {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("action", "ad_install_action");
                                    map.put("count", "1");
                                    map.put("apk", pendingAdTasks.get(intent.getData().getSchemeSpecificPart()).pkgName);
                                    map.put("aid", adExtend.getAid());
                                    map.put("source", 2 + "");
                                    map.put("pid", adExtend.getPid());
                                    map.put("adPkgName", intent.getData().getSchemeSpecificPart());
                                    AdEventReporter.reportEvent("ad_install_action", map);
                                    PluginAdService.pendingPkgNames.remove(pkgName);
                                }
                            }
                        }, 2 * 1000);

                        AdDownloadStatusHelper.onPackageInstalled(intent.getData().getSchemeSpecificPart());

                        //删除下载过的安装包
                        File apkDirectory = new File(SandboxPaths.getRootDir(BoxApplication.getInstance().getSandboxName()), "GDTDOWNLOAD/apk");
                        // Only files ending in ".apk" whose parsed package name equals the
                        // installed package are deleted. An archive that cannot be parsed yields
                        // null PackageInfo and is kept.
                        if (apkDirectory.exists())
                        {
                            // listFiles returns null if the path is not a readable directory,
                            // hence the check.
                            File[] files = apkDirectory.listFiles();
                            if (files != null)
                            {
                                for (File file : files)
                                {
                                    if (file.getName().endsWith(".apk"))
                                    {
                                        PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
                                        if (packageInfo != null && TextUtils.equals(packageInfo.packageName, intent.getData().getSchemeSpecificPart()))
                                            file.delete();
                                    }
                                }
                            }
                        }
                    }

                    //安装完成后通知对应的广告组
                    String groupId = null;
                    // Stops at the first group containing the package, and the group is removed
                    // only after the loop. Removing it inside the loop would break the entry-set
                    // iteration.
                    for (Map.Entry<String, Set<String>> entry : adGroups.entrySet())
                    {
                        Set<String> pkgs = entry.getValue();
                        if (pkgs != null && pkgs.contains(intent.getData().getSchemeSpecificPart()))
                        {
                            groupId = entry.getKey();
                            Intent groupIntent = new Intent();
                            groupIntent.setAction(adNotifyAction);
                            groupIntent.putExtra("groupId", entry.getKey());
                            groupIntent.putExtra("adPkgName", intent.getData().getSchemeSpecificPart());
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(groupIntent);
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(groupId))
                    {
                        // Drops the whole group. With group "g1" = {a, b}, installing a broadcasts
                        // g1 and removes it, so a later install of b announces nothing.
                        adGroups.remove(groupId);
                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Executes on the worker HandlerThread's looper, so every case below starts its work off the
     * main thread.
     */
    private class ActionHandler extends Handler
    {

        public ActionHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // msg.what is the action code: 13 sync, 1 data (bundle), 2 polling, 5 update, 6
            // refresh, 10 ad reward (bundle), 8 ad install (bundle), 12 ad notify, 9 rewards, 14
            // database error. Any other code is ignored.
            switch (msg.what)
            {
                case 13:
                {
                    // Posting re-queues onto the same looper, so the task starts in a later
                    // message turn on the same worker thread, after earlier queued messages.
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            new SyncTask().execute();
                        }
                    });
                }
                break;
                case 1:
                {
                    // May be null when the action was started without extra data.
                    final Object passData = msg.obj;
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            new DataTask().execute(passData);
                        }
                    });

                }
                break;
                case 2:
                {
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            new PollingTask().execute();
                        }
                    });
                }
                break;
                case 5:
                {
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            new UpdateTask().execute();
                        }
                    });
                }
                break;
                case 6:
                {
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            new RefreshTask().execute();
                        }
                    });
                }
                break;
                case 10:
                {
                    final Object passData = msg.obj;
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            new AdRewardHandler().handle(passData);
                        }
                    });
                }
                break;
                case 8:
                {
                    final Object passData = msg.obj;
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            new AdInstallHandler().handle(passData);
                        }
                    });
                }
                break;
                case 12:
                {

                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            new AdNotifyTask().execute();
                        }
                    });

                }
                break;
                case 9:
                {
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            new RewardsTask().execute();
                        }
                    });
                }
                break;
                case 14:
                {
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            new DbErrorTask().execute();
                        }
                    });
                }
                break;
            }
        }
    }
}
