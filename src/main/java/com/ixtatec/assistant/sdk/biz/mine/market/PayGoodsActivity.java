/*
 * Shows the goods from a server answer and starts a one-item payment for them. onCreate parses the
 * answer into three fields; the pay button's onClick sends those fields to PayLauncher.
 * onPayResult toasts and closes the page, while onPayFailed only toasts, so the page stays open
 * and the user can tap pay again.
 */
package com.ixtatec.assistant.sdk.biz.mine.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtatec.assistant.PayCallback;
import com.ixtatec.assistant.PayLauncher;
import com.ixtatec.assistant.sdk.BaseActivity;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.widgets.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay page for the goods a 13003 answer names in data.goodsInfo (goodsId, goodsName, price).
 * An answer without them closes the page.
 */
public class PayGoodsActivity extends BaseActivity implements View.OnClickListener {

    private String goodsId;
    private String goodsName;
    private String price;

    /**
     * The answer is passed as a raw JSON string in the "responseJson" extra and parsed only in
     * onCreate.
     */
    public static void start(Context context, String responseJson) {
        Intent intent = new Intent(context, PayGoodsActivity.class);
        intent.putExtra("responseJson", responseJson);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_market_pay_goods_activity);
        // A missing extra, bad JSON, or an absent data, goodsInfo, goodsId, goodsName or price all
        // land in the catch below.
        try {
            JSONObject goods = new JSONObject(getIntent().getStringExtra("responseJson"))
                    .getJSONObject("data").getJSONObject("goodsInfo");
            goodsId = goods.getString("goodsId");
            goodsName = goods.getString("goodsName");
            price = goods.getString("price");
        } catch (Exception e) {
            e.printStackTrace();
            // finish() does not end onCreate, so the return is what stops the views from being
            // filled with null goods.
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_goods_name)).setText(goodsName);
        ((TextView) findViewById(R.id.tv_goods_price)).setText(getString(R.string.market_price, price));
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Map<String, String> data = new HashMap<String, String>();
        // The price goes in as both the total and the unit price because QUANTITY is always "1".
        data.put("AMOUNTS", price);
        data.put("PRICE", price);
        data.put("PRODUCT_ID", goodsId);
        data.put("PRODUCT_NAME", goodsName);
        data.put("QUANTITY", "1");
        PayLauncher.startPay(this, data, new PayCallback() {
            @Override
            public void onPayResult(int resultCode, boolean success, String errorMessage, int orderStatus, int payResult) {
                ToastUtils.show(R.string.market_paid);
                finish();
            }

            @Override
            public void onPayFailed(int resultCode, String errorMessage) {
                ToastUtils.show(R.string.market_pay_failed);
            }
        });
    }
}
