// Stand-in for the QQ wallet SDK's PayResponse (a billing SDK, not rebuilt here).
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
    public String serialNumber;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
