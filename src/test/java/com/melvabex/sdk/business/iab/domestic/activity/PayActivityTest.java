package com.melvabex.sdk.business.iab.domestic.activity;

import static com.ixtatec.assistant.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixtatec.assistant.ApiClient;
import com.ixtatec.assistant.PayCallback;
import com.ixtatec.assistant.PayLauncher;
import com.ixtatec.assistant.ThirdPartyRegistry;
import com.ixtatec.assistant.sdk.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sandboxplugin.AlipayPlugin;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private StubServer server;
    /**
     * Each callback answer as "paid <code>" or "failed <code> <message>"; tests compare the whole
     * list, so order counts.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/store.json"));
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.start(0));
        Map<String, String> settings = new HashMap<>();
        settings.put("QQ_THIRD_ID", "1100000001");
        settings.put("WX_THIRD_ID", "wx00000000000001");
        ThirdPartyRegistry.initThirdPartySdks(RuntimeEnvironment.getApplication(), settings);
    }

    @After
    public void tearDown() {
        server.stop();
        WXAPIFactory.testAnswersOk = false;
        OpenApiFactory.testAnswersPaid = false;
        AlipayPlugin.testAnswersPaid = false;
    }

    /**
     * Starts payment of one unit of the given product from a fresh host, checks that the started
     * intent targets PayActivity, and builds PayActivity from that very intent so it gets the
     * launcher's extras.
     */
    private ActivityController<PayActivity> openPay(String productId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> data = new HashMap<>();
        data.put("AMOUNTS", "6");
        data.put("PRICE", "6");
        data.put("PRODUCT_ID", productId);
        data.put("PRODUCT_NAME", "Mod");
        data.put("QUANTITY", "1");
        PayLauncher.startPay(host, data, new PayCallback() {
            @Override
            public void onPayResult(int resultCode, boolean success, String errorMessage, int orderStatus, int payResult) {
                calls.add("paid " + resultCode);
            }

            @Override
            public void onPayFailed(int resultCode, String errorMessage) {
                calls.add("failed " + resultCode + " " + errorMessage);
            }
        });
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PayActivity.class, intent).setup();
    }

    /** Presses the button with that word, then lets the platform's answer reach the pay screen. */
    private void pay(ActivityController<PayActivity> pay, int word) throws Exception {
        ArrayList<View> buttons = new ArrayList<>();
        // Looks the button up by its shown text; the first match is clicked.
        pay.get().getWindow().getDecorView().findViewsWithText(buttons, pay.get().getString(word), View.FIND_VIEWS_WITH_TEXT);
        int before = calls.size();
        buttons.get(0).performClick();
        // The wait ends on a callback answer, the screen closing, or a started activity; peek
        // leaves that activity in the queue for the next line.
        await(() -> calls.size() > before || pay.get().isFinishing()
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (answer != null) {
            // The platform app answers its callback screen, which hands the result to the pay screen.
            Class<? extends Activity> screen = Class.forName(answer.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(screen, answer).create();
            // The activity the callback screen started goes to the existing pay screen through
            // newIntent rather than a new instance.
            pay.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        // Runs what the answer posted to the main looper before the caller checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachPlatformEndsInPayFailedThroughItsStandIn() throws Exception {
        pay(openPay("mod.fly"), R.string.pay_alipay);
        pay(openPay("mod.fly"), R.string.pay_qq);
        pay(openPay("mod.fly"), R.string.pay_wechat);
        // The message is concatenated as is, so WeChat's "null" means its message was null, while
        // Alipay's was empty.
        assertEquals(Arrays.asList("failed -1 ", "failed -1 cancelled", "failed -1 null"), calls);
    }

    @Test
    public void paidAnswersReachOnPayResult() throws Exception {
        WXAPIFactory.testAnswersOk = true;
        OpenApiFactory.testAnswersPaid = true;
        AlipayPlugin.testAnswersPaid = true;
        // The Alipay controller is kept so that its screen can be checked as finishing afterwards.
        ActivityController<PayActivity> alipay = openPay("mod.fly");
        pay(alipay, R.string.pay_alipay);
        pay(openPay("mod.fly"), R.string.pay_qq);
        pay(openPay("mod.fly"), R.string.pay_wechat);
        assertEquals(Arrays.asList("paid 0", "paid 0", "paid 0"), calls);
        assertTrue(alipay.get().isFinishing());
    }

    @Test
    public void anOrderTheServerRefusesClosesThePayScreenWithoutAnswer() throws Exception {
        // A product id the server refuses: the screen must close without any callback answer.
        ActivityController<PayActivity> pay = openPay("no-such-mod");
        pay(pay, R.string.pay_qq);
        assertTrue(pay.get().isFinishing());
        assertTrue(calls.isEmpty());
    }
}
