// Stand-in for the QQ wallet SDK's BaseResponse (a billing SDK, not rebuilt here).
package com.tencent.mobileqq.openpay.data.base;

import java.io.Serializable;

/** An answer of the QQ wallet; it rides back to the app's callback screen in an intent. */
public abstract class BaseResponse implements Serializable {
    public int retCode;
    public String retMsg;
}
