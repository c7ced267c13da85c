/*
 * Runs ResourceDetailActivity against a StubServer built from stubs/store.json, reached through
 * ApiClient's server system property. open() launches the screen through
 * ResourceDetailActivity.start from a plain FragmentActivity and then builds the activity from the
 * captured intent, so the extras are the ones start writes. One test checks the loaded fields, the
 * screenshot viewer, share and back; the other starts with the server down, checks the error
 * state, and retries once the server is back on the same port.
 */
package com.ixtatec.assistant.biz.resource;

import static com.ixtatec.assistant.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtatec.assistant.ApiClient;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.biz.mining.MiningViewTest;
import com.melvabex.sdk.business.share.domestic.activity.ShareActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ResourceDetailActivityTest {
    private StubServer server;
    /**
     * Kept so that the restarted server listens where the activity already points.
     */
    private int port;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(new File("stubs/store.json"));
        port = server.start(0);
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + port);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ResourceDetailActivity open(int resourceId) {
        FragmentActivity from = Robolectric.setupActivity(FragmentActivity.class);
        ResourceDetailActivity.start(from, resourceId, "Worlds", 2);
        // Robolectric records the started intent instead of launching it, so the intent is taken
        // from the shadow and passed to buildActivity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ResourceDetailActivity.class, intent).setup().get();
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsFieldsAndScreenshotsThenPreviewShareAndBack() throws Exception {
        ResourceDetailActivity activity = open(101);
        // The name fills in only once the detail answer arrives, so a non-empty name marks the
        // load as done.
        await(() -> text(activity, R.id.tv_name).length() > 0);
        // This header shows the title passed to start rather than a field from the server.
        assertEquals("Worlds", text(activity, R.id.name));
        assertEquals("Castle of Stone", text(activity, R.id.tv_name));
        assertEquals("作者：Builder Bee", text(activity, R.id.tv_author));
        assertEquals("版本 1.3.5，更新于 2024-03-02", text(activity, R.id.tv_version));
        assertEquals("Back up your world before you add it.", text(activity, R.id.tv_notice));
        RecyclerView pictures = activity.findViewById(R.id.rv_image_viewer);
        assertEquals(3, pictures.getAdapter().getItemCount());

        // The RecyclerView is measured and laid out by hand at 1000 by 300 so that it creates
        // child views to click; without layout getChildAt would find no child.
        pictures.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 1000, 300);
        // Tapping the second picture opens a dialog whose pager starts at index 1 and holds all
        // three pictures.
        pictures.getChildAt(1).findViewById(R.id.img_pic).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // MiningViewTest.find searches the dialog's view tree for the first view of the given
        // type.
        ViewPager pager = MiningViewTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ViewPager.class);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());

        activity.findViewById(R.id.img_share_icon).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share URL ends with the resource id, 101.
        assertEquals("https://share.example/material/101", share.getStringExtra("url"));

        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void errorViewRetriesOnceTheServerIsBack() throws Exception {
        server.stop();
        ResourceDetailActivity activity = open(102);
        // The retry button is looked for inside the progress layout, which holds the error state.
        View progress = activity.findViewById(R.id.progressLayId);
        await(() -> MiningViewTest.find(progress, Button.class) != null);
        Button retry = MiningViewTest.find(progress, Button.class);
        // The content stays GONE while the error is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.scroll_container).getVisibility());

        server = new StubServer(new File("stubs/store.json"));
        server.start(port);
        retry.performClick();
        await(() -> text(activity, R.id.tv_name).length() > 0);
        // Resource 102 loads as Sky Islands, and the content becomes visible.
        assertEquals("Sky Islands", text(activity, R.id.tv_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scroll_container).getVisibility());
        // An empty description and notice hide their sections.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_introduce_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_attention_container).getVisibility());
    }
}
