package com.ixtatec.assistant;

import android.app.Activity;
import android.content.Intent;

import com.melvabex.sdk.business.iab.domestic.activity.PayActivity;

import java.util.Map;

/**
 * Opens the pay screen for a product; the screen reports the outcome to callback.
 */
public class PayLauncher {

    public static PayCallback callback;

    /** data holds AMOUNTS, PRICE, PRODUCT_ID, PRODUCT_NAME and QUANTITY; each becomes an extra. */
    public static void startPay(Activity activity, Map<String, String> data, PayCallback payCallback) {
        callback = payCallback;
        Intent intent = new Intent(activity, PayActivity.class);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        activity.startActivity(intent);
    }
}
