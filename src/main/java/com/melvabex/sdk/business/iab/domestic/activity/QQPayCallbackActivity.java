/*
 * Receives the QQ wallet payment response, reduces it to a 0 or -1 result code and relaunches
 * PayActivity with that code, the raw return code and the message as extras. It then finishes
 * itself if it is not already finishing.
 */
package com.melvabex.sdk.business.iab.domestic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtatec.assistant.ThirdPartyRegistry;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class QQPayCallbackActivity extends Activity implements IOpenApiListener {

    /**
     * Read from the shared registry at construction, so the registry must hold it before this
     * activity starts.
     */
    private IOpenApi openApi;

    {
        openApi = ThirdPartyRegistry.openApi;
    }

    private void finishIfActive() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handleIntent delivers the response to onOpenResponse through this listener.
        openApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openApi.handleIntent(intent, this);
    }

    @Override
    public void onOpenResponse(BaseResponse response) {

        // 0 on success, -1 otherwise
        int resultCode = (response != null)
                && (response instanceof PayResponse) && ((PayResponse) response).isSuccess() ?
                0 : -1;

        // Only a successful PayResponse yields 0; the raw retCode and retMsg are forwarded
        // alongside for detail.
        int payCode = response.retCode;
        String errorMsg = response.retMsg;

        Intent intent = new Intent(this, PayActivity.class);
        intent.putExtra("PAYTYPE", "qq");
        intent.putExtra("resultCode", resultCode);
        intent.putExtra("payCode", payCode);
        intent.putExtra("errorMsg", errorMsg);
        startActivity(intent);

        finishIfActive();
    }

}
