/*
 * Copies a payment order's fields one to one into a WeChat SDK PayReq and sends it through
 * ThirdPartyRegistry.wxApi, which must already be set.
 */
package com.ixtatec.assistant;

import android.app.Activity;

import com.melvabex.sdk.business.iab.domestic.bean.PayOrder;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Sends an order to WeChat pay; its answer reaches WechatCallbackActivity.
 */
public class WeChatPayHelper {

    public static void payWithWeChat(Activity activity, PayOrder order) {
        PayReq req = new PayReq();
        req.appId = order.appId;
        req.partnerId = order.partnerId;
        req.prepayId = order.prepayId;
        req.packageValue = order.packageValue;
        req.nonceStr = order.nonceStr;
        // Unlike the QQ request, the time stamp passes through as the order's text.
        req.timeStamp = order.timeStamp;
        req.sign = order.sign;
        ThirdPartyRegistry.wxApi.sendReq(req);
    }
}
