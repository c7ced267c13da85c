// Stand-in for the WeChat SDK's PayResp (a billing SDK, not rebuilt here).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
