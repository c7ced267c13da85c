/*
 * Follows one APK download through DownloadFacade from the request to the install prompt, using
 * Robolectric's DownloadManager and ConnectivityManager shadows. The Wi-Fi-only switch in BoxPrefs
 * makes queueing depend on the shadowed Wi-Fi state. DownloadHelper stores which DownloadManager
 * id belongs to each package key, and a DOWNLOAD_COMPLETE broadcast for a successful id leads to
 * an install activity.
 */
package com.ixtatec.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.ixtatec.assistant.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadFacadeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Replaces the Wi-Fi NetworkInfo, so the facade's connectivity check sees Wi-Fi as connected
     * or disconnected.
     */
    private void setWifi(boolean connected) {
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    private void downloadGame() {
        DownloadFacade.downloadApk(context, "com.game", "Game", "http://h/game.apk", "http://h/icon.png", "k");
    }

    @Test
    public void queuesWithGameNameOnlyOnWifiWhenSwitchIsOnAndInstallsWhenComplete() {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager manager = shadowOf(dm);
        // An unrelated request is queued first, so the request count starts at 1 and the game's id
        // is not the first id handed out; later steps look it up through DownloadHelper.
        dm.enqueue(new DownloadManager.Request(Uri.parse("http://h/other")));
        BoxPrefs.setDownloadOnlyWifi(true);
        setWifi(false);
        downloadGame();
        // With the switch on and Wi-Fi off, nothing new is queued and a toast says the download is
        // unavailable.
        assertEquals(1, manager.getRequestCount());
        assertEquals(context.getString(R.string.download_unavailable), ShadowToast.getTextOfLatestToast());

        setWifi(true);
        downloadGame();
        assertEquals(2, manager.getRequestCount());
        // The facade keeps the DownloadManager id under the package key, and getDownloadKey maps
        // that id back to the key.
        long id = DownloadHelper.loadDownloadTasks(context).get("com.game");
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
        assertEquals("Game", request.getTitle());
        assertEquals("http://h/icon.png", request.getDescription());
        // The file goes to a Download directory and is named after the package key.
        assertTrue(request.getDestination().getPath().endsWith("/Download/com.game.apk"));
        assertEquals("com.game", DownloadFacade.getDownloadKey(context, id));

        // Not queued again while it runs.
        request.setStatus(DownloadManager.STATUS_RUNNING);
        downloadGame();
        assertEquals(id, (long) DownloadHelper.loadDownloadTasks(context).get("com.game"));

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The completion receiver runs on the main looper, so the looper is idled before the
        // started install intent is read.
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // Turns the Wi-Fi-only switch back off once the whole flow has passed.
        BoxPrefs.setDownloadOnlyWifi(false);
    }
}
