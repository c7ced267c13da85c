package com.melvabex.sdk.business.account.domestic.bean;

import java.io.Serializable;

/**
 * WeChat's answer to a sign-in request; it rides in the login broadcast.
 */
public class WechatSendAuthRespBean implements Serializable {

    public final int errCode;
    public final String code;
    public final String state;
    public final String lang;
    public final String country;

    public WechatSendAuthRespBean(int errCode, String code, String state, String lang, String country) {
        this.errCode = errCode;
        this.code = code;
        this.state = state;
        this.lang = lang;
        this.country = country;
    }
}
