/*
 * Drives MainTabActivity end to end against a StubServer built from stubs/store.json on a free
 * port, with ApiClient pointed at it through a system property. Each test starts the activity with
 * Robolectric's setup, then uses Waits.await to idle the main looper until loaders and server
 * answers have filled the mod list, the material list or the tab strip. Tests change server.data
 * or server.accounts before starting, or stop and restart the server on the same port, to control
 * what the screen receives; find, row and text read back what is shown.
 */
package com.ixtatec.assistant;

import static com.ixtatec.assistant.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixtatec.assistant.biz.resource.ResourceDetailActivity;
import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.biz.MainTabActivity;
import com.ixtatec.assistant.sdk.sandbox.SandboxPaths;
import com.melvabex.sdk.business.iab.domestic.activity.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/** The main screen started as the launcher does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private StubServer server;
    /**
     * Kept so that a restarted server listens at the address ApiClient was already given.
     */
    private int port;
    private MainTabActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(new File("stubs/store.json"));
        // start(0) lets the server choose a free port; the port it returns goes into the property
        // and is reused for restarts.
        port = server.start(0);
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + port);
    }

    @After
    public void stopServer() {
        server.stop();
        // The sign-in test sets these properties, and clearing them here leaves later tests signed
        // out.
        System.clearProperty(ReportHelper.USER_PROPERTY);
        System.clearProperty(ReportHelper.PASSWORD_PROPERTY);
    }

    private MainTabActivity start() {
        activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        return activity;
    }

    private ListView list(int id) {
        return activity.findViewById(id);
    }

    private void awaitMods(int count) throws InterruptedException {
        // Waits for the mod list to hold exactly count entries; a count that is never reached
        // fails when Waits times out.
        await(() -> list(R.id.listId_mod).getAdapter().getCount() == count);
    }

    private View row(int listId, int position) {
        ListView list = list(listId);
        // Builds a fresh row from the adapter instead of reading a laid-out child, so rows off
        // screen can be read as well.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The shown view of that type with that text, if any. */
    private static View find(View view, Class<?> type, String text) {
        // The cast assumes type is a TextView kind; isShown is also required, so a matching view
        // inside a hidden parent does not count.
        if (type.isInstance(view) && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return view;
        }
        // Depth-first over the children in order, returning the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // Y goes 10, 40, 600, 600 with steps 50 ms apart: press near the top, a short move, a long
        // drag down, then release at the far point.
        float[] ys = {10, 40, 600, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Every event shares down time t, so the four events form one gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
        }
    }

    private static String modFile() throws Exception {
        // Reads ModDataSender.FILE_NAME from the sandbox root of the running BoxApplication and
        // decodes it as UTF-8.
        File file = new File(SandboxPaths.getRootDir(BoxApplication.getInstance().getSandboxName()), ModDataSender.FILE_NAME);
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void startShowsModsTrialBannerAndServerTabAndBroadcastsSwitchPages() throws Exception {
        start();
        awaitMods(3);
        View row = row(R.id.listId_mod, 0);
        assertEquals("Fly", text(row, R.id.txtId_mod_title));
        assertEquals("Walk on air", text(row, R.id.txtId_mod_desc));
        assertEquals("Buy 6", text(row, R.id.txtId_buy_status));
        assertEquals("Try every mod", text(activity.findViewById(R.id.layId_trial), R.id.txtId_mod_trail_title));
        assertTrue(activity.findViewById(R.id.layId_trial).isShown());
        await(() -> find(activity.findViewById(R.id.pagerslidingtabstrip), TextView.class, "Maps") != null);
        assertTrue(find(activity.findViewById(R.id.pagerslidingtabstrip), TextView.class, "Mod") != null);
        // Loading the mods also writes them to the mod file, checked here by one commodity id.
        assertTrue(modFile().contains("\"commodityId\":\"mod.fly\""));

        ViewPager pager = activity.findViewById(R.id.viewPager);
        // SetTabToFirst brings the pager to index 1 and SetTabToModFragment brings it to index 0.
        activity.sendBroadcast(new Intent("SetTabToFirst"));
        await(() -> pager.getCurrentItem() == 1);
        activity.sendBroadcast(new Intent("SetTabToModFragment"));
        await(() -> pager.getCurrentItem() == 0);
    }

    /** Three more list tabs (five pages in all) and one of a type the app has no page for. */
    @Test
    public void everyListTabGetsItsOwnPageAndATabOfAnotherTypeNone() throws Exception {
        // Four copies of the first tab are added; Skins, Seeds and Mobs get type 2, Other gets
        // type 5, and only the type-5 tab stays off the strip.
        JsonArray tabs = server.data.getAsJsonArray("materialTabs");
        for (String title : new String[] {"Skins", "Seeds", "Other", "Mobs"}) {
            JsonObject tab = tabs.get(0).getAsJsonObject().deepCopy();
            tab.addProperty("title", title);
            tab.addProperty("type", title.equals("Other") ? 5 : 2);
            tabs.add(tab);
        }
        start();
        View strip = activity.findViewById(R.id.pagerslidingtabstrip);
        await(() -> find(strip, TextView.class, "Mobs") != null);
        assertNull(find(strip, TextView.class, "Other"));
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        // Moving to the last page makes the pager create it; a set of five distinct fragments in
        // the host's child manager shows that each tab has its own page.
        pager.setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        // The pages are child fragments of the host fragment in layId_main_content.
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.layId_main_content);
        Set<Fragment> pages = new HashSet<>(host.getChildFragmentManager().getFragments());
        assertEquals(5, pages.size());
    }

    /** A pay answer that lands once the screen is gone asks the detached list for its loading dialog. */
    @Test
    public void loadingDialogOfADetachedModListShowsNothing() throws Exception {
        start();
        awaitMods(3);
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.layId_main_content);
        ModFragment mods = (ModFragment) host.getChildFragmentManager().getFragments().get(0);
        // commitNow removes the host at once, so the mod fragment is detached before
        // showLoadingDialog runs.
        activity.getSupportFragmentManager().beginTransaction().remove(host).commitNow();
        mods.showLoadingDialog();
        // No dialog may be created for a list that is no longer attached.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pullDownReloadsAndRetryReloadsOnceTheServerIsBack() throws Exception {
        // With the server down before the start, the first load fails and the screen offers the
        // reload button instead of mods.
        server.stop();
        start();
        await(() -> find(activity.getWindow().getDecorView(), Button.class, "重新加载") != null);
        assertEquals(0, list(R.id.listId_mod).getAdapter().getCount());

        server = new StubServer(new File("stubs/store.json"));
        // The same port is used so the URL already in the system property reaches the new server.
        server.start(port);
        find(activity.getWindow().getDecorView(), Button.class, "重新加载").performClick();
        awaitMods(3);
        await(() -> find(activity.findViewById(R.id.pagerslidingtabstrip), TextView.class, "Maps") != null);

        // A fourth commodity, a copy of the first retitled Jump, can only arrive with a new load;
        // the pull-down gesture triggers it, and Jump appears at position 3.
        JsonArray mods = server.data.getAsJsonObject("mods").getAsJsonArray("commodities");
        JsonObject added = mods.get(0).getAsJsonObject().deepCopy();
        added.addProperty("commodityTitle", "Jump");
        mods.add(added);
        pullDown(activity.findViewById(R.id.XRefreshView_Id));
        awaitMods(4);
        assertEquals("Jump", text(row(R.id.listId_mod, 3), R.id.txtId_mod_title));
    }

    @Test
    public void tappedModSignsTheSignedOutUserInAndAsksTheSignedInUserToPay() throws Exception {
        // The account has already bought mod.godmode, which after sign-in is the second row and
        // shows as bought.
        server.accounts.get("player").getAsJsonArray("purchases").add("mod.godmode");
        System.setProperty(ReportHelper.USER_PROPERTY, "player");
        System.setProperty(ReportHelper.PASSWORD_PROPERTY, "secret");
        start();
        awaitMods(3);
        // While signed out, a tap only shows the log-in toast and opens no activity; the
        // credentials set above are what the sign-in then uses.
        row(R.id.listId_mod, 0).performClick();
        assertEquals(activity.getString(R.string.AccountFragment_str_please_login), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The sign-in answers: the list reloads with what that account bought.
        await(() -> text(row(R.id.listId_mod, 1), R.id.txtId_buy_status).equals("Bought"));
        assertEquals("player", BoxPrefs.getAccountName());
        row(R.id.listId_mod, 1).performClick();
        // A bought mod opens nothing, while an unbought one opens PayActivity with its product id
        // and price.
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(R.id.listId_mod, 0).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("mod.fly", pay.getStringExtra("PRODUCT_ID"));
        assertEquals("6", pay.getStringExtra("AMOUNTS"));
    }

    @Test
    public void tryPlayDialogMarksTheTrialAndTellsThePlugin() throws Exception {
        start();
        awaitMods(3);
        activity.findViewById(R.id.txtId_trail_status).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog sets the trial flag in BoxPrefs and rewrites the mod file with
        // trial set; the looper is idled so that work has run before the checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(BoxPrefs.isStartTrailAllMod());
        assertTrue(modFile().contains("\"trial\":true"));
    }

    @Test
    public void materialTabListsPagesAndOpensTheDetail() throws Exception {
        start();
        // The material list sits on another page and may not exist yet, so the null check keeps
        // the wait from throwing.
        await(() -> list(R.id.listId_resource) != null && list(R.id.listId_resource).getAdapter().getCount() >= 3);
        View row = row(R.id.listId_resource, 0);
        assertEquals("Castle of Stone", text(row, R.id.txtId_resource_title));
        assertEquals("2.4 MB", text(row, R.id.txtId_resource_size));
        // Selecting the third row brings the list near its end, which fetches the next page and
        // raises the count from 3 to 5.
        list(R.id.listId_resource).setSelection(2);
        await(() -> list(R.id.listId_resource).getAdapter().getCount() == 5);
        assertEquals("Lava cave", text(row(R.id.listId_resource, 4), R.id.txtId_resource_title));

        // Clicking position 0 starts ResourceDetailActivity with that resource's id and title as
        // extras.
        list(R.id.listId_resource).performItemClick(row, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("resourceId", -1));
        assertEquals("Castle of Stone", detail.getStringExtra("title"));
    }
}
