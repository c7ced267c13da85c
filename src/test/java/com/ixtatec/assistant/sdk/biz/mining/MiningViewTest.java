/*
 * Drives the mining entry view of the main tab screen end to end against a stub server fed from
 * stubs/store.json. The view stays hidden until the CommonService the app started has run, then
 * shows a reward; a tap opens a MiningDialog whose button receives it, after which the status text
 * becomes a countdown that ticks with the looper and ignores taps. Each test gets its own server,
 * whose address reaches the app through the ApiClient system property, and the server is stopped
 * after each test.
 */
package com.ixtatec.assistant.sdk.biz.mining;

import static com.ixtatec.assistant.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixtatec.assistant.ApiClient;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.biz.MainTabActivity;
import com.ixtatec.assistant.sdk.biz.common.CommonService;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MiningViewTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        CommonService.enabled = false;
        server = new StubServer(new File("stubs/store.json"));
        // start(0) gets a port to listen on, and the port it returns goes into the server address.
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Depth-first search that returns the view itself when it has the type, otherwise the first
     * match among its children in index order, or null. A view that is not a ViewGroup ends the
     * loop at once, so leaves are checked only against the type.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void appearsOnceTheSyncAnswersThenReceiveShowsTheRewardAndRestartsTheCountdown() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View root = activity.findViewById(R.id.layId_root);
        TextView status = activity.findViewById(R.id.txtId_status);
        // Runs the work already posted to the main looper, so the hidden state is checked after
        // the screen has settled.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, root.getVisibility());
        // The host runs the services the app started: the settings sync answers after the screen opened.
        Intent started;
        // Robolectric records started services without running them; this loop drains each
        // recorded intent and runs it, so the sync happens only here, after the screen opened.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(CommonService.class, started).create().startCommand(0, 1);
        }
        await(() -> root.getVisibility() == View.VISIBLE);
        // Never received on this device: the reward is there at once.
        String receive = status.getText().toString();
        // A status without a colon is not a hh:mm:ss countdown.
        assertFalse(receive.contains(":"));

        root.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof MiningDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        assertTrue(find(content, TextView.class).getText().length() > 0);

        find(content, Button.class).performClick();
        assertFalse(dialog.isShowing());
        // The countdown restarts at the server's hour.
        await(() -> status.getText().toString().matches("01:00:00|00:59:5\\d"));
        String before = status.getText().toString();
        // Moves the main looper clock on three seconds; a changed text shows the countdown runs on
        // posted delayed work.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotEquals(before, status.getText().toString());
        // A tap while counting down asks nothing.
        root.performClick();
        ShadowLooper.idleMainLooper();
        // The same dialog is still the latest, so the tap opened nothing new.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
