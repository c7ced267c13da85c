/*
 * Robolectric tests drive CommonService through intents that carry an action code and, optionally,
 * an extra bundle. The service talks to a local StubServer loaded from stubs/store.json. Outcomes
 * are checked through the debug lines that Logger hands to the listener, and through static
 * fields. setUp clears the static state of CommonService and ThirdPartyRegistry, and each test
 * waits with await until background work has landed. The last test joins CommonService to
 * PluginAdService: it registers a pending ad package, fakes that package's install twice, then
 * checks the single reward claim, the local broadcasts, the removed download and the logged lines.
 */
package com.ixtatec.assistant.sdk.biz.common;

import static com.ixtatec.assistant.Waits.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.ixtatec.assistant.ApiClient;
import com.ixtatec.assistant.Logger;
import com.ixtatec.assistant.ThirdPartyRegistry;
import com.ixtatec.assistant.sdk.biz.mine.task.AdConfigParser;
import com.ixtatec.assistant.sdk.biz.mine.task.service.PluginAdService;
import com.ixtatec.assistant.sdk.sandbox.SandboxPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommonServiceTest {
    /**
     * AD_PKG is the package whose install is faked; PLUGIN is the plugin package for which the ad
     * configuration must yield pid slot-31.
     */
    static final String AD_PKG = "com.ixtatec.assistant.sdk", PLUGIN = "com.example.plugin.speed";
    StubServer server;
    /**
     * Built lazily by run and then reused, so every command in a test reaches the same service
     * instance.
     */
    ServiceController<CommonService> service;
    /**
     * A copy-on-write list, because logged iterates it while debug lines may still arrive from
     * work the service finished off the test thread.
     */
    final List<String> log = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/store.json"));
        // start(0) lets the stub pick a free port and returns it. The URL is published under
        // ApiClient.SERVER_PROPERTY so the service's requests reach the stub.
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.start(0));
        Logger.debugEnabled = true;
        Logger.listener = new Logger.LogListener() {
            public void onDebug(String tag, String message) { log.add(message); }
            public void onWarn(String tag, String message) { }
        };
        // Static fields outlive a single test in the same JVM. Without this reset, the await in
        // the first test could pass at once on values left by an earlier test.
        CommonService.latestVersion = null;
        CommonService.rewardsInfo = null;
        CommonService.enabled = false;
        ThirdPartyRegistry.wxApi = null;
        ThirdPartyRegistry.tencent = null;
        ThirdPartyRegistry.openApi = null;
    }

    @After
    public void tearDown() {
        server.stop();
        Logger.listener = null;
        Logger.debugEnabled = false;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * extra_data is added only when a bundle is given, so passing null exercises the service's
     * path for a missing bundle.
     */
    void run(int code, Bundle extra) {
        Intent intent = new Intent(app(), CommonService.class).putExtra("perform_action_code", code);
        if (extra != null) intent.putExtra("extra_data", extra);
        run(intent);
    }

    void run(Intent intent) {
        // create runs once per test; later calls only deliver another onStartCommand with startId
        // 1 on the same instance.
        if (service == null) service = Robolectric.buildService(CommonService.class, intent).create();
        service.withIntent(intent).startCommand(0, 1);
    }

    /**
     * Matches by substring. A bare tag such as "<DataTask>" therefore counts every line carrying
     * it, which is how the tests prove a report was posted exactly once.
     */
    int logged(String text) {
        int n = 0;
        for (String line : log) if (line.contains(text)) n++;
        return n;
    }

    /**
     * Round-trips a bean through the app's JsonParser into a Gson tree, so it can be compared with
     * the stub's JSON structurally rather than as text.
     */
    JsonObject data(Object bean) {
        return com.google.gson.JsonParser.parseString(com.ixtatec.assistant.JsonParser.toJson(bean)).getAsJsonObject();
    }

    @Test
    public void appStartSyncsSettingsAndVersionAndRewardsLand() throws Exception {
        // Starting the application has already queued one service start, and it must carry code
        // 13; it is then delivered to the service like any other command.
        Intent sync = shadowOf(app()).getNextStartedService();
        assertEquals(13, sync.getIntExtra("perform_action_code", -1));
        run(sync);
        run(5, null);
        run(9, null);
        // The three commands finish in the background, so this polls until all three static
        // results are set.
        await(() -> CommonService.enabled && CommonService.latestVersion != null && CommonService.rewardsInfo != null);
        assertNotNull(ThirdPartyRegistry.wxApi);
        assertNotNull(ThirdPartyRegistry.tencent);
        assertNotNull(ThirdPartyRegistry.openApi);
        // Compares the bean's data member with the stub's version entry, which shows the stored
        // bean keeps the server payload intact.
        assertEquals(server.data.get("version"), data(CommonService.latestVersion).get("data"));
        assertEquals(server.data.get("rewards"), data(CommonService.rewardsInfo).get("data"));
    }

    @Test
    public void reportsPostWhatTheyAreGivenAndBadExtrasAreIgnored() throws Exception {
        Bundle given = new Bundle();
        given.putString("game", "g-9");
        Bundle claim = new Bundle();
        claim.putInt("taskId", 41);
        claim.putString("adId", "ad-7001");
        // An intent with no action code, then a null intent with startId 2, must both be ignored
        // without throwing.
        run(new Intent(app(), CommonService.class));
        service.get().onStartCommand(null, 0, 2);
        // Codes 1 and 10 without extras must post nothing; the counts of exactly 1 below rely on
        // that.
        run(1, null);
        run(10, null);
        run(1, given);
        run(8, given);
        run(10, claim);
        run(2, null);
        run(6, null);
        run(14, null);
        // Codes 2, 6 and 14 each log one of these three tags; waiting on them also gives the
        // bundled reports time to finish.
        await(() -> logged("<DbErrorTask>") == 1 && logged("<PollingTask>") == 1 && logged("<RefreshTask>") == 1);
        // The logged line is the stub's reply envelope, with the posted bundle echoed as data. The
        // next assertion proves the bundle-less code 1 added no second DataTask line.
        assertEquals(1, logged("<DataTask> {\"rc\":0,\"msg\":\"ok\",\"data\":{\"game\":\"g-9\"}}"));
        assertEquals(1, logged("<DataTask>"));
        assertEquals(1, logged("<AdInstallHandler> {\"rc\":0,\"msg\":\"ok\",\"data\":{\"game\":\"g-9\"}}"));
        // The reply adds diamonds 5 to the posted taskId and adId.
        assertEquals(1, logged("<AdRewardHandler> {\"rc\":0,\"msg\":\"ok\",\"data\":{\"taskId\":41,\"adId\":\"ad-7001\",\"diamonds\":5}}"));
        assertEquals(1, logged("<AdRewardHandler>"));
    }

    /**
     * Each call builds a fresh PluginAdService and sends it one command carrying ACTION_CODE and
     * extraJson.
     */
    void plugin(int code, String json) {
        Robolectric.buildService(PluginAdService.class, new Intent().putExtra("ACTION_CODE", code).putExtra("extraJson", json)).create().startCommand(0, 1);
    }

    @Test
    public void installOfAPendingAdPackageClaimsItsRewardOnce() throws Exception {
        // The services the app's start asked for: the settings sync and the plugin-ad configuration.
        for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; ) run(started);
        await(() -> logged("<AdNotifyTask>") == 1 && AdConfigParser.findAdExtend(PLUGIN) != null);
        assertEquals("slot-31", AdConfigParser.findAdExtend(PLUGIN).getPid());
        // These three commands set up the state that the install handler reads. The reward bundle
        // later carries taskId 41, PLUGIN and isSpecial from the first of them.
        plugin(3, "{adPkgName:'" + AD_PKG + "',taskId:41,pluginPkgName:'" + PLUGIN + "',isSpecial:true}");
        plugin(5, "{groupId:'g1',adPkgName:'" + AD_PKG + "',adPluginPkgName:'" + PLUGIN + "'}");
        plugin(9, "{pkgName:'" + AD_PKG + "'}");
        Bundle meta = new Bundle();
        meta.putString("channel", "ch-3");
        // The channel meta-data is logged once for each of the two install broadcasts, giving the
        // count of 2 below.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(AD_PKG).applicationInfo.metaData = meta;
        File apks = new File(SandboxPaths.getRootDir("sandbox"), "GDTDOWNLOAD/apk");
        apks.mkdirs();
        File apk = new File(apks, "ad.apk");
        // ad.apk must be deleted once the install is handled, while the one-byte other.apk in the
        // same folder must remain.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
        File other = new File(apks, "other.apk");
        Files.write(other.toPath(), new byte[] {1});
        // groups[0] counts adNotifyAction broadcasts for group g1, and groups[1] counts every
        // other broadcast on the two actions. The expected counts are 1 and 2.
        final int[] groups = {0, 0};
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                groups[i.getAction().equals(CommonService.adNotifyAction) && "g1".equals(i.getStringExtra("groupId")) ? 0 : 1]++;
            }
        }, filter(CommonService.adNotifyAction, "action_ad_notify_status"));
        // Clears the starts queued so far, so the next started service read is the reward claim.
        shadowOf(app()).clearStartedServices();

        // The same ADDED broadcast is sent twice. idleMainLooper delivers each one before the
        // next, and only one claim may follow.
        for (int i = 0; i < 2; i++) {
            app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + AD_PKG)));
            ShadowLooper.idleMainLooper();
        }
        Intent reward = shadowOf(app()).getNextStartedService();
        assertEquals(10, reward.getIntExtra("perform_action_code", -1));
        Bundle bundle = reward.getBundleExtra("extra_data");
        assertEquals(2, bundle.getInt("adSource"));
        assertEquals(41, bundle.getInt("taskId"));
        assertEquals(PLUGIN, bundle.getString("pkgName"));
        assertTrue(bundle.getBoolean("isSpecial"));
        assertEquals("ad-7001", bundle.getString("adId"));
        assertEquals(1, groups[0]);
        assertEquals(2, groups[1]);
        assertFalse(apk.exists());
        assertTrue(other.exists());
        // Advances the main looper by three seconds so that delayed work has run before the log
        // counts are taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, logged("channel=ch-3"));
        // pending=true appears only for the first broadcast, and the package then leaves
        // pendingPkgNames, which is why the second install claims nothing.
        assertEquals(1, logged("pending=true"));
        assertEquals(1, logged("pid=slot-31"));
        assertFalse(PluginAdService.pendingPkgNames.contains(AD_PKG));
    }

    static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        return filter;
    }
}
