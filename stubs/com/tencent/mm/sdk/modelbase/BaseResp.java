// Stand-in for the WeChat SDK's BaseResp (a billing, sign-in and share SDK, not rebuilt here).
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

/** An answer of the WeChat app; it rides back to the app's callback screen in an intent. */
public abstract class BaseResp implements Serializable {
    /** 0 done, -2 cancelled by the user. */
    public int errCode;
    public String errStr;
    public String transaction;
}
