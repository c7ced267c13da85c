package com.melvabex.sdk.business.iab.domestic.bean;

/**
 * An order from the server, in the fields the platform's pay request takes: orderString for
 * alipay; appId, serialNumber, callbackScheme, tokenId, pubAcc, pubAccHint, nonce, bargainorId,
 * sig, sigType, timeStamp for QQ; appId, prepayId, partnerId, packageValue, nonceStr, timeStamp,
 * sign for WeChat.
 */
public class PayOrder {
    public String platform;
    public String orderString;
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public String bargainorId;
    public String sig;
    public String sigType;
    public String timeStamp;
    public String prepayId;
    public String partnerId;
    public String packageValue;
    public String nonceStr;
    public String sign;
}
