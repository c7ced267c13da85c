/*
 * Tests ExchangeGoldActivity against a StubServer whose accounts map holds each player's diamond
 * balance, so debits can be checked after an exchange. The page loads either from a goodsId
 * fetched through the server or from pageData passed in. The confirm button either exchanges and
 * finishes, or, when diamonds fall short, opens PayGoodsActivity, which leads to PayActivity. The
 * cancel button opens TaskListActivity.
 */
package com.ixtatec.assistant.sdk.biz.mine.market;

import static com.ixtatec.assistant.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixtatec.assistant.ApiClient;
import com.ixtatec.assistant.BoxPrefs;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.sdk.biz.common.CommonService;
import com.ixtatec.assistant.sdk.biz.mine.task.TaskListActivity;
import com.melvabex.sdk.business.iab.domestic.activity.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExchangeGoldActivityTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/store.json"));
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.start(0));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The server and BoxPrefs must hold the same token. Without signIn the exchange request fails,
     * as the second test shows.
     */
    private void signIn() {
        server.tokens.put("t1", "player");
        BoxPrefs.setToken("t1");
    }

    private ExchangeGoldActivity open(Intent intent) {
        // setClass replaces any target, so callers only pass extras. setup runs create, start and
        // resume.
        return Robolectric.buildActivity(ExchangeGoldActivity.class, intent.setClass(app, ExchangeGoldActivity.class)).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Loads the page by goodsId, then exchanges 30 of the player's 100 diamonds for the gold. */
    @Test
    public void loadsThePageAndExchangesWhenDiamondsSuffice() throws Exception {
        signIn();
        final ExchangeGoldActivity activity = open(new Intent().putExtra("goodsId", "gold100"));
        // The goods count text is filled when the page data arrives, so a non-empty text means the
        // load has finished.
        await(() -> text(activity, R.id.tv_gold_count_desc).length() > 0);
        assertEquals("Exchange for 100 gold", text(activity, R.id.tv_description));
        assertEquals("30 diamonds", text(activity, R.id.tv_diamond_count_desc));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());

        // Clears earlier starts so the next started service is the one the exchange triggers.
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.tv_sure).performClick();
        await(activity::isFinishing);
        // showedToast searches the whole toast history. The fixed text is shown first, and the
        // server's message last.
        assertTrue(ShadowToast.showedToast("兑换成功"));
        assertEquals("100 gold added", ShadowToast.getTextOfLatestToast());
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(CommonService.class.getName(), refresh.getComponent().getClassName());
        // After a successful exchange the activity asks CommonService for code 9.
        assertEquals(9, refresh.getIntExtra("perform_action_code", 0));
        // 100 diamonds minus the 30-diamond price leaves 70.
        assertEquals(70, server.accounts.get("player").get("diamonds").getAsInt());
    }

    /** Signed out the exchange fails; with too few diamonds it opens the goods pay page, which pays. */
    @Test
    public void failsSignedOutAndOpensThePayPageWithTooFewDiamonds() throws Exception {
        // Signed out, the exchange fails with a toast and the page stays open.
        final ExchangeGoldActivity activity = open(new Intent().putExtra("goodsId", "gold1000"));
        await(() -> text(activity, R.id.tv_gold_count_desc).length() > 0);
        activity.findViewById(R.id.tv_sure).performClick();
        await(() -> ShadowToast.showedToast("兑换失败"));
        assertFalse(activity.isFinishing());

        signIn();
        activity.findViewById(R.id.tv_sure).performClick();
        // gold1000 costs more than the player's 100 diamonds. The pay page opens with the server's
        // lack message, and the balance stays at 100.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(PayGoodsActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("Too few diamonds", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(100, server.accounts.get("player").get("diamonds").getAsInt());

        // The pay page offers product diamonds300 at price 30, and its pay button starts
        // PayActivity with those two extras.
        PayGoodsActivity payPage = Robolectric.buildActivity(PayGoodsActivity.class, pay).setup().get();
        assertEquals("300 diamonds", text(payPage, R.id.tv_goods_name));
        assertEquals("价格：30", text(payPage, R.id.tv_goods_price));
        payPage.findViewById(R.id.btn_pay).performClick();
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("diamonds300", order.getStringExtra("PRODUCT_ID"));
        assertEquals("30", order.getStringExtra("AMOUNTS"));
        Robolectric.buildActivity(PayActivity.class, order).setup();
        // The failure broadcast is delivered on idle and ends with the payment-failure text as the
        // latest toast.
        app.sendBroadcast(new Intent("action_yyhudong_iplayalipay_fail"));
        ShadowLooper.idleMainLooper();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    /** Answers without a message to show: success closes with no failure, 13003 still opens the pay page. */
    @Test
    public void answersWithoutAMessageStillSucceedOrOpenThePayPage() throws Exception {
        // Strips both message fields from every stub offer before any request, so the replies
        // carry no text to show.
        for (JsonElement offer : server.data.getAsJsonArray("exchangeGoods")) {
            offer.getAsJsonObject().remove("showMsg");
            offer.getAsJsonObject().remove("lackShowMsg");
        }
        signIn();
        ExchangeGoldActivity activity = open(new Intent().putExtra("goodsId", "gold100"));
        await(() -> text(activity, R.id.tv_gold_count_desc).length() > 0);
        activity.findViewById(R.id.tv_sure).performClick();
        await(activity::isFinishing);
        // With no server message, the fixed success text remains the latest toast.
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("兑换失败"));

        ExchangeGoldActivity lacking = open(new Intent().putExtra("goodsId", "gold1000"));
        await(() -> text(lacking, R.id.tv_gold_count_desc).length() > 0);
        lacking.findViewById(R.id.tv_sure).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(PayGoodsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowToast.showedToast("兑换失败"));
    }

    /** A page given as data shows at once; cancel opens the task list, which loads its tasks. */
    @Test
    public void cancelOpensTheTaskListWithItsTasks() throws Exception {
        // The page JSON is fetched directly and passed as pageData, so the texts are set during
        // setup with no await.
        String page = ApiClient.post("/box/market/get_exchange_info", "{\"goodsId\":\"gold100\"}");
        ExchangeGoldActivity activity = open(new Intent().putExtra("pageData", page));
        assertEquals("100 gold", text(activity, R.id.tv_gold_count_desc));

        activity.findViewById(R.id.tv_cancel).performClick();
        // Cancel finishes the activity synchronously and starts the task list.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskListActivity.class.getName(), next.getComponent().getClassName());
        final TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class, next).setup().get();
        assertEquals("赚金币", text(tasks, R.id.tv_title));
        final ViewGroup lists = tasks.findViewById(R.id.ll_task_lists);
        // Task rows are added in the background. Each child is a TextView, and the rows are read
        // in order: group title, group description, then one line per task.
        await(() -> lists.getChildCount() > 0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < lists.getChildCount(); i++) {
            shown.append(((TextView) lists.getChildAt(i)).getText()).append('\n');
        }
        assertEquals("Daily tasks\nDone again every day\nSign in  +10 gold  Done\n"
                + "Play a mod for 10 minutes  +20 gold  0/10 min\n"
                + "Newcomer tasks\nOnce per account\nShare the app  +50 gold  To do\n", shown.toString());
    }
}
