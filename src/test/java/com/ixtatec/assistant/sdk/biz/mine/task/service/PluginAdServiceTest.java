/*
 * A single PluginAdService controller receives one command per action code through ACTION_CODE.
 * Each send idles the main looper, so posted work and local broadcasts finish before the next
 * command. The ad-result listener, debug log lines and broadcasts on the two notify actions all
 * feed the list seen. Extras that are not JSON, null extras, an intent with no code and a null
 * intent must add nothing to it. tearDown clears the static listeners, because they outlive the
 * test.
 */
package com.ixtatec.assistant.sdk.biz.mine.task.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ixtatec.assistant.Logger;
import com.ixtatec.assistant.sdk.biz.common.CommonService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginAdServiceTest {
    final List<String> seen = new ArrayList<>();
    /**
     * JUnit creates a new test instance per test, so each test gets its own created service.
     */
    ServiceController<PluginAdService> service = Robolectric.buildService(PluginAdService.class).create();

    @After
    public void tearDown() {
        Logger.listener = null;
        Logger.debugEnabled = false;
        PluginAdService.setAdResultListener(null);
    }

    void send(int code, String key, String value) {
        send(new Intent().putExtra("ACTION_CODE", code).putExtra(key, value));
    }

    void send(Intent intent) {
        service.withIntent(intent).startCommand(0, 1);
        // Without this idle, broadcasts posted by a command could arrive after later assertions
        // have run.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachCodeDoesItsWorkAndBadExtrasAreIgnored() {
        Logger.debugEnabled = true;
        Logger.listener = new Logger.LogListener() {
            public void onDebug(String tag, String message) { seen.add(message); }
            public void onWarn(String tag, String message) { }
        };
        PluginAdService.setAdResultListener(result -> seen.add("result " + result));
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                seen.add(intent.getAction() + " " + intent.getStringExtra("ad_download_status"));
            }
        }, filter("action_ad_notify_status", "action_trial_ad_notify_status"));
        // Clears starts queued so far, so the start made by code 10 is the first one read.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        send(1, "result", "won");
        HashMap<String, String> map = new HashMap<>();
        map.put("slot", "7");
        send(new Intent().putExtra("ACTION_CODE", 2).putExtra("action", "ad_click").putExtra("EXTRA_MAP", map));
        send(4, "extraJson", "{ \"state\": 3 }");
        send(6, "extraJson", "{\"state\":4}");
        send(4, "extraJson", "not json");
        send(6, "extraJson", null);
        send(5, "extraJson", "{adPkgName:'com.example.ad'}");
        send(9, "extraJson", "{pkgName:'com.example.none'}");
        send(new Intent());
        service.withIntent(null).startCommand(0, 2);
        // The result reaches the listener exactly once, even though it is also logged.
        assertEquals(1, seen.stream().filter(s -> s.startsWith("result won")).count());
        assertTrue(seen.contains("gdt_ad_result won"));
        assertTrue(seen.contains("<event ad_click> {slot=7}"));
        assertTrue(seen.contains("<ad_event_action {\"slot\":\"7\"}>"));
        // extraJson is re-serialised compactly, so "{ \"state\": 3 }" is broadcast as {"state":3}.
        assertTrue(seen.contains("action_ad_notify_status {\"state\":3}"));
        assertTrue(seen.contains("action_trial_ad_notify_status {\"state\":4}"));
        // Exactly two notify broadcasts: the invalid and null extraJson commands sent none.
        assertEquals(2, seen.stream().filter(s -> s.contains("notify_status")).count());
        assertFalse(PluginAdService.adPkgNames.contains("com.example.ad"));
        assertFalse(PluginAdService.pendingPkgNames.contains("com.example.none"));

        // Code 10 needs no extra and queues a CommonService start with code 14.
        send(10, null, null);
        Intent db = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CommonService.class.getName(), db.getComponent().getClassName());
        assertEquals(14, db.getIntExtra("perform_action_code", -1));
    }

    static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        return filter;
    }
}
