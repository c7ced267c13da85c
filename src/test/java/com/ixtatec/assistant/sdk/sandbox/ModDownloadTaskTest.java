/*
 * Runs ModDownloadTask against the stub server, one plugin id per outcome in stubs/store.json: a
 * URL for one id, bare error codes for others, and Integer.MIN_VALUE together with a started
 * exchange or pay screen, carrying the goods in its extras, for the gold and paid ones. Once the
 * server has stopped, the same free id yields Integer.MIN_VALUE and starts no screen.
 */
package com.ixtatec.assistant.sdk.sandbox;

import static com.ixtatec.assistant.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtatec.assistant.ApiClient;
import com.ixtatec.assistant.sdk.biz.mine.market.ExchangeGoldActivity;
import com.ixtatec.assistant.sdk.biz.mine.market.PayGoodsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModDownloadTaskTest {

    /**
     * Returns whichever callback answers, the URL as a String or the error code as an Integer. A
     * one-element array holds it because the anonymous class cannot assign a local variable.
     */
    private static Object download(String pluginId) throws Exception {
        final Object[] result = new Object[1];
        new ModDownloadTask(pluginId, 1, "com.example.game", 100, new ModDownloadTask.DownloadCallback() {
            @Override
            public void onSuccess(String downloadUrl) {
                result[0] = downloadUrl;
            }

            @Override
            public void onError(int rc) {
                result[0] = rc;
            }
        }).execute();
        await(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void givesTheUrlOfAnAllowedPluginAndAnErrorCodeForEveryOther() throws Exception {
        StubServer server = new StubServer(new File("stubs/store.json"));
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.start(0));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        try {
            assertEquals("http://plugins.example/free.apk", download("com.example.plugin.free"));
            assertEquals("Download starts", ShadowToast.getTextOfLatestToast());
            // Integer.MAX_VALUE, 404 and Integer.MIN_VALUE are told apart, so each error outcome
            // has its own code.
            assertEquals(Integer.MAX_VALUE, download("com.example.plugin.nourl"));
            assertEquals(404, download("com.example.plugin.unknown"));
            // None of the three answers above started a screen.
            assertNull(app.getNextStartedActivity());

            assertEquals(Integer.MIN_VALUE, download("com.example.plugin.gold"));
            Intent exchange = app.getNextStartedActivity();
            assertEquals(ExchangeGoldActivity.class.getName(), exchange.getComponent().getClassName());
            // pageData is a JSON string, so only the goods id inside it is checked.
            assertTrue(exchange.getStringExtra("pageData").contains("\"goodsId\":\"gold100\""));

            assertEquals(Integer.MIN_VALUE, download("com.example.plugin.paid"));
            Intent pay = app.getNextStartedActivity();
            assertEquals(PayGoodsActivity.class.getName(), pay.getComponent().getClassName());
            assertTrue(pay.getStringExtra("responseJson").contains("\"goodsId\":\"diamonds60\""));
        } finally {
            server.stop();
        }
        // Runs after the server stopped, so the request cannot be answered.
        assertEquals(Integer.MIN_VALUE, download("com.example.plugin.free"));
        assertNull(app.getNextStartedActivity());
    }
}
