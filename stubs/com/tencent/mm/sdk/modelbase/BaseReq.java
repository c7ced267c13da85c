// Stand-in for the WeChat SDK's BaseReq (a billing, sign-in and share SDK, not rebuilt here).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
