/*
 * Lets the user pick one of three payment channels for a product described by the launching
 * intent's extras. It requests a server order for that channel through a loader, turns the
 * returned JSON into a PayOrder and hands it to the matching channel helper. Results arrive two
 * ways: a receiver registered in onCreate handles the two alipay broadcast actions, and
 * onNewIntent reads result extras such as those the QQ and WeChat callback activities send. Both
 * paths call the static PayLauncher.callback when it is set and restart an empty loader on
 * success. The shared orderInfo must exist before any button handler runs, so onCreate finishes
 * the activity when it cannot be built.
 */
package com.melvabex.sdk.business.iab.domestic.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.ixtatec.assistant.Logger;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.TaskEventReporter;
import com.ixtatec.assistant.PayLauncher;
import com.ixtatec.assistant.SandboxPayManager;
import com.ixtatec.assistant.OrderCreateLoader;
import com.ixtatec.assistant.EmptyLoader;
import com.ixtatec.assistant.QqPayHelper;
import com.ixtatec.assistant.WeChatPayHelper;
import com.melvabex.sdk.business.iab.domestic.bean.OrderInfo;
import com.melvabex.sdk.business.iab.domestic.bean.PayOrder;

import org.json.JSONObject;

public class PayActivity extends AppCompatActivity {

    /**
     * Shown by requestOrder and dismissed when the order loader finishes or the activity is
     * destroyed.
     */
    private ProgressDialog progressDialog;

    /**
     * Built from intent extras in onCreate; each button press overwrites its platform, and the
     * order loader and startPay both read it, so they see the last channel chosen.
     */
    private OrderInfo orderInfo;

    /**
     * Either action finishes the activity, whether or not a callback is registered.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (TextUtils.equals(intent.getAction(), "action_yyhudong_iplayalipay_success")) {
                    if (PayLauncher.callback != null) {
                        PayLauncher.callback.onPayResult(0, false, "", 0, 0);
                        // The result loader is keyed by its callbacks' hashCode, so repeated
                        // successes reuse one loader id.
                        getSupportLoaderManager().restartLoader(resultLoaderCallbacks.hashCode(), null, resultLoaderCallbacks);
                    }
                } else if (TextUtils.equals(intent.getAction(), "action_yyhudong_iplayalipay_fail")) {
                    if (PayLauncher.callback != null) {
                        PayLauncher.callback.onPayFailed(-1, "");
                    }
                }
                finish();
            }
        }
    };

    /**
     * restartLoader in requestOrder reuses one id, so an earlier load is discarded and only the
     * latest channel's order result reaches onLoadFinished.
     */
    private final LoaderManager.LoaderCallbacks<String> orderLoaderCallbacks = new LoaderManager.LoaderCallbacks<String>() {
        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            return new OrderCreateLoader(PayActivity.this, orderInfo);
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String result) {
            try {
                JSONObject json = new JSONObject(result);
                int code = json.optInt("");
                JSONObject data = json.optJSONObject("data");
                // Only a zero code counts as a created order; any other code, or a malformed
                // result that makes the JSON parsing throw, finishes the activity and reports a
                // failed order fetch.
                if (code == 0) {
                    // 获取订单成功

                    PayOrder payOrder = new PayOrder();

                    // requestOrder set the platform just before this load started; an unrecognised
                    // value leaves payOrder empty and startPay then does nothing.
                    String platform = orderInfo.getPlatform();

                    if (TextUtils.equals("alipay", platform)) {
                        // 支付宝支付

                        payOrder.orderString = data.optString("orderInfo");
                        // The alipay channel carries one opaque order string instead of separate
                        // fields.
                        payOrder.platform = "alipay";

                        TaskEventReporter.reportPay("pay_result_order_info", payOrder.orderString);

                    } else if (TextUtils.equals("qq", platform)) {
                        // QQ支付

                        JSONObject qqInfo = data.optJSONObject("orderInfo");

                        payOrder.appId = qqInfo.optString("appId");
                        // Serial number and timestamp are generated on the device; timeStamp is in
                        // seconds, so 1700000000123 ms becomes 1700000000.
                        payOrder.serialNumber = String.valueOf(System.currentTimeMillis());
                        // Unlike the optString reads around it, getString throws when appId is
                        // absent, and a missing orderInfo object leaves qqInfo null; both cases
                        // land in the catch block.
                        payOrder.callbackScheme = "qwallet" + qqInfo.getString("appId");
                        payOrder.tokenId = qqInfo.optString("tokenId");
                        payOrder.pubAcc = qqInfo.optString("");
                        payOrder.pubAccHint = "";
                        payOrder.nonce = qqInfo.optString("nonce");
                        payOrder.bargainorId = qqInfo.optString("bargainorId");
                        payOrder.sig = qqInfo.optString("");
                        payOrder.sigType = "HMAC-SHA1";
                        payOrder.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                        payOrder.platform = "qq";

                        TaskEventReporter.reportPay("pay_result_order_info", qqInfo.toString());

                    } else if (TextUtils.equals("wechat", platform)) {
                        // 微信支付

                        JSONObject wechatInfo = data.optJSONObject("orderInfo");

                        payOrder.appId = wechatInfo.optString("appId");
                        payOrder.prepayId = wechatInfo.optString("prepayId");
                        payOrder.partnerId = wechatInfo.optString("partnerId");
                        payOrder.packageValue = wechatInfo.optString("packageValue");
                        payOrder.nonceStr = wechatInfo.optString("nonceStr");
                        // WeChat's timestamp is taken from the server response, not generated
                        // locally as on the QQ path.
                        payOrder.timeStamp = wechatInfo.optString("timestamp");
                        payOrder.sign = wechatInfo.optString("sign");
                        payOrder.platform = "wechat";

                        TaskEventReporter.reportPay("pay_result_order_info", wechatInfo.toString());

                    }

                    startPay(payOrder);

                } else {
                    // 获取订单失败
                    Logger.error("");
                    // finish only schedules the close; the dialog is still dismissed below before
                    // the activity goes away.
                    finish();

                    TaskEventReporter.reportPay("pay_get_order_fail", null);
                }
            } catch (Exception e) {
                e.printStackTrace();

                finish();

                TaskEventReporter.reportPay("pay_get_order_fail", null);
            }
            // Runs on every path, including after an exception, so the dialog opened in
            // requestOrder never stays up.
            progressDialog.dismiss();
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {
        }
    };

    /**
     * Restarted after a successful payment; the loaded result is ignored here.
     */
    private final LoaderManager.LoaderCallbacks<String> resultLoaderCallbacks = new LoaderManager.LoaderCallbacks<String>() {
        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            return new EmptyLoader(PayActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String result) {
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {
        }
    };

    /**
     * Dispatches on orderInfo's platform rather than payOrder.platform; the success path sets both
     * to the same value. Each case reports an event with the product id before launching the
     * channel.
     */
    private void startPay(PayOrder payOrder) {
        switch (orderInfo.getPlatform()) {
            case "alipay":
                TaskEventReporter.reportPay("pay_ali_pay", orderInfo.getProductId());
                SandboxPayManager.launchPayPlugin(PayActivity.this, payOrder.orderString, "alipay");
                break;
            case "qq":
                TaskEventReporter.reportPay("pay_qq_pay", orderInfo.getProductId());
                QqPayHelper.payWithQq(PayActivity.this, payOrder);
                break;
            case "wechat":
                TaskEventReporter.reportPay("pay_wechat_pay", orderInfo.getProductId());
                WeChatPayHelper.payWithWeChat(PayActivity.this, payOrder);
                break;
            default:
                break;
        }
    }

    /**
     * The platform must be stored before restartLoader, because onCreateLoader and onLoadFinished
     * read it from orderInfo.
     */
    private void requestOrder(String type) {
        progressDialog.show();
        orderInfo.setPlatform(type);

        TaskEventReporter.reportPay("pay_get_order_info", type);

        getSupportLoaderManager().restartLoader(orderLoaderCallbacks.hashCode(), null, orderLoaderCallbacks);
    }

    /**
     * Public methods taking a View, like qq and wechat below, match the signature layout onClick
     * attributes use.
     */
    public void alipay(View view) {
        requestOrder("alipay");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        Intent intent = getIntent();

        if (intent != null) {
            try {
                intent.getStringExtra("PRICE");
                String productId = intent.getStringExtra("PRODUCT_ID");
                String productName = intent.getStringExtra("PRODUCT_NAME");
                String amounts = intent.getStringExtra("AMOUNTS");

                // Double.valueOf throws on a null or non-numeric AMOUNTS extra; the catch leaves
                // orderInfo null. productId fills all three trailing constructor arguments.
                orderInfo = new OrderInfo(Double.valueOf(amounts), productName, productId, productId, productId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.pay_loading));

        // finish does not end onCreate, so the receiver is still registered below and onDestroy
        // can unregister it.
        if (orderInfo == null)
            finish();

        IntentFilter filter = new IntentFilter("action_yyhudong_iplayalipay_success");
        filter.addAction("action_yyhudong_iplayalipay_fail");
        registerReceiver(this.resultReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (this.resultReceiver != null) {
            // Pairs with the registration in onCreate, which happens on every creation path,
            // including the one that finishes early.
            unregisterReceiver(this.resultReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes getIntent return this intent, so the extras below come from the result
        // rather than the original launch.
        setIntent(intent);

        // With a default of -1, a missing resultCode counts as failure; values other than 0 and -1
        // are ignored.
        int  resultCode = getIntent().getIntExtra("resultCode", -1);
        String errorMsg = getIntent().getStringExtra("errorMsg");

        if (resultCode == 0) {
            // 支付成功

            if (PayLauncher.callback != null) {
                PayLauncher.callback.onPayResult(0, false, "", 0, 0);
                // Same success handling as the broadcast path, so both result routes behave alike.
                getSupportLoaderManager().restartLoader(resultLoaderCallbacks.hashCode(), null, resultLoaderCallbacks);
            }


        } else if (resultCode == -1) {
            // 支付失败
            if (PayLauncher.callback != null) {
                PayLauncher.callback.onPayFailed(-1, errorMsg);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        TaskEventReporter.reportPageShow("PayActivity");
    }

    public void qq(View view) {
        requestOrder("qq");
    }

    /**
     * Title-bar back button; leaving this way calls no PayLauncher callback.
     */
    public void title_back(View view) {
        finish();
    }

    public void wechat(View view) {
        requestOrder("wechat");
    }

}
