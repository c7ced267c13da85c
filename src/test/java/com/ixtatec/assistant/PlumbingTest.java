package com.ixtatec.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.melvabex.sdk.business.account.bean.VerifyCodeBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

    @After
    public void resetSwitches() {
        Logger.listener = null;
        Logger.debugEnabled = false;
        Logger.infoEnabled = false;
        Logger.errorEnabled = false;
        ImageLoadConfig.setHideImageOnMobileData(false);
    }

    @Test
    public void eventsReachTheLogListenerOnlyWhileDebugIsOn() {
        List<String> seen = new ArrayList<>();
        Logger.listener = new Logger.LogListener() {
            public void onDebug(String tag, String message) {
                seen.add(tag + " " + message);
            }

            public void onWarn(String tag, String message) {
                seen.add(tag + " " + message);
            }
        };
        Logger.debugEnabled = true;
        TaskEventReporter.reportPageShow("home");
        StatsTracker.logEvent("open", Collections.singletonMap("from", "icon"));
        Logger.debugEnabled = false;
        TaskEventReporter.reportPageShow("mine");

        assertEquals(2, seen.size());
        assertTrue(seen.get(0), seen.get(0).matches("EventDispatcher\\.dispatchEvent\\(L:\\d+\\) <event page_show> \\{page=home\\}"));
        assertTrue(seen.get(1), seen.get(1).endsWith(" <event open> {from=icon}"));
    }

    @Test
    public void loggerFormsFormatAndObeyTheirSwitches() {
        Logger.infoEnabled = true;
        Logger.info("%d mods in %s", 3, "tab");
        Logger.error("Net", "down");
        Logger.errorEnabled = true;
        Logger.error("Net", "refused");

        boolean infoSeen = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            infoSeen |= item.msg.equals("3 mods in tab") && item.tag.startsWith("PlumbingTest.loggerForms");
        }
        assertTrue(infoSeen);
        assertEquals(1, ShadowLog.getLogsForTag("Net").size());
        assertEquals("refused", ShadowLog.getLogsForTag("Net").get(0).msg);
    }

    @Test
    public void jsonParserReadsNullFromMalformedText() {
        assertEquals(7, JsonParser.fromJson("{\"rc\":7,\"msg\":\"busy\"}", VerifyCodeBean.class).getRc());
        assertNull(JsonParser.fromJson("{\"rc\":", VerifyCodeBean.class));
        assertNull(JsonParser.fromJson("<html>502</html>", VerifyCodeBean.class));
    }

    @Test
    public void imagesAreNotFetchedOffWifiWhileTheSettingHidesThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.DISCONNECTED));
        MockWebServer web = new MockWebServer();
        web.enqueue(new MockResponse().setBody(new Buffer().write(PNG)));
        web.enqueue(new MockResponse().setBody(new Buffer().write(PNG)));
        web.start();
        try {
            String url = web.url("/icon.png").toString();
            ImageView view = new ImageView(context);
            BoxPrefs.set234GHideImage(true);
            ImageLoader.load(context, url, view);
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertEquals(0, web.getRequestCount());
            assertNull(view.getDrawable());

            BoxPrefs.set234GHideImage(false);
            ImageLoader.loadImage(context, url, view);
            for (int i = 0; i < 1500 && view.getDrawable() == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(view.getDrawable() instanceof BitmapDrawable);
            assertEquals(1, web.getRequestCount());
        } finally {
            web.shutdown();
        }
    }
}
