/*
 * Copies a payment order's fields one by one into the QQ wallet SDK's PayApi request and hands it
 * to ThirdPartyRegistry.openApi, which must already be set.
 */
package com.ixtatec.assistant;

import android.app.Activity;

import com.melvabex.sdk.business.iab.domestic.bean.PayOrder;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * Sends an order to the QQ wallet; its answer reaches QQPayCallbackActivity.
 */
public class QqPayHelper {

    public static void payWithQq(Activity activity, PayOrder order) {
        PayApi api = new PayApi();
        api.appId = order.appId;
        api.serialNumber = order.serialNumber;
        api.callbackScheme = order.callbackScheme;
        api.tokenId = order.tokenId;
        api.pubAcc = order.pubAcc;
        api.pubAccHint = order.pubAccHint;
        api.nonce = order.nonce;
        // PayApi wants a number here, so a timeStamp that is not a decimal long throws
        // NumberFormatException before anything is sent.
        api.timeStamp = Long.parseLong(order.timeStamp);
        api.bargainorId = order.bargainorId;
        api.sig = order.sig;
        api.sigType = order.sigType;
        ThirdPartyRegistry.openApi.execApi(api);
    }
}
