/*
 * Checks that image loading honours the setting that hides images off Wi-Fi. A MockWebServer
 * serves a PNG decoded from a Base64 constant, the Wi-Fi NetworkInfo is set to disconnected, and
 * the server's request count shows whether ImageLoader went to the network.
 */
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Base64;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

    /**
     * The hide switch is set through a static call on ImageLoadConfig, so it is turned back off
     * after each test.
     */
    @After
    public void resetSwitches() {
        ImageLoadConfig.setHideImageOnMobileData(false);
    }

    @Test
    public void imagesAreNotFetchedOffWifiWhileTheSettingHidesThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.DISCONNECTED));
        MockWebServer web = new MockWebServer();
        web.enqueue(new MockResponse().setBody(new Buffer().write(PNG)));
        // Two responses are queued although one fetch is expected, and the request count assertion
        // catches any extra fetch.
        web.enqueue(new MockResponse().setBody(new Buffer().write(PNG)));
        web.start();
        try {
            String url = web.url("/icon.png").toString();
            ImageView view = new ImageView(context);
            // With hiding on and Wi-Fi down, load must not touch the network; the sleep and the
            // idle give any background fetch time to show up before the count is checked.
            BoxPrefs.set234GHideImage(true);
            ImageLoader.load(context, url, view);
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertEquals(0, web.getRequestCount());
            assertNull(view.getDrawable());

            // With the setting off, loadImage fetches once and sets a BitmapDrawable on the view.
            BoxPrefs.set234GHideImage(false);
            ImageLoader.loadImage(context, url, view);
            Waits.await(() -> view.getDrawable() != null);
            assertTrue(view.getDrawable() instanceof BitmapDrawable);
            assertEquals(1, web.getRequestCount());
        } finally {
            // Shut down in finally so that a failed assertion does not leave the server running.
            web.shutdown();
        }
    }
}
