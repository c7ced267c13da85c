// Stand-in for the QQ wallet SDK's OpenApiFactory (a billing SDK, not rebuilt here).
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

/**
 * Its IOpenApi plays the QQ wallet too: every pay request is answered at once, cancelled by the
 * user (retCode -1), in an intent to the app's QQ pay callback screen, which reads it with
 * handleIntent.
 */
public class OpenApiFactory {
    /** The app's screen that receives the wallet's answers. */
    public static final String CALLBACK_ACTIVITY = "com.melvabex.sdk.business.iab.domestic.activity.QQPayCallbackActivity";
    private static final String EXTRA_RESPONSE = "_qwallet_response";

    /** Set by a test alone: the wallet then answers paid (retCode 0). */
    public static boolean testAnswersPaid;

    public static IOpenApi getInstance(final Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean execApi(PayApi api) {
                PayResponse response = new PayResponse();
                response.retCode = testAnswersPaid ? 0 : -1;
                response.retMsg = testAnswersPaid ? "" : "cancelled";
                response.serialNumber = api.serialNumber;
                context.startActivity(new Intent().setClassName(context, CALLBACK_ACTIVITY)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_RESPONSE, response));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                Object response = intent == null ? null : intent.getSerializableExtra(EXTRA_RESPONSE);
                if (!(response instanceof BaseResponse)) {
                    return false;
                }
                listener.onOpenResponse((BaseResponse) response);
                return true;
            }
        };
    }
}
