// Stand-in for the WeChat SDK's IWXAPI (a billing and sign-in SDK, not rebuilt here).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
