// Stand-in for the WeChat SDK's WXAPIFactory (a billing, sign-in and share SDK, not rebuilt here).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Its IWXAPI plays the WeChat app too: every request is answered at once, cancelled by the user
 * (errCode -2), in an intent to the app's WeChat callback screen, which reads it with handleIntent.
 */
public class WXAPIFactory {
    /** The app's screen that receives WeChat's answers. */
    public static final String CALLBACK_ACTIVITY = "com.melvabex.sdk.business.iab.domestic.activity.WechatCallbackActivity";
    private static final String EXTRA_RESP = "_wxapi_resp";

    /** Set by a test alone: the answers then say done (errCode 0). */
    public static boolean testAnswersOk;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                BaseResp resp;
                if (req instanceof PayReq) {
                    resp = new PayResp();
                } else if (req instanceof SendMessageToWX.Req) {
                    resp = new SendMessageToWX.Resp();
                } else {
                    return false;
                }
                resp.transaction = req.transaction;
                resp.errCode = testAnswersOk ? 0 : -2;
                context.startActivity(answerIntent(context, resp));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Object resp = intent == null ? null : intent.getSerializableExtra(EXTRA_RESP);
                if (!(resp instanceof BaseResp)) {
                    return false;
                }
                handler.onResp((BaseResp) resp);
                return true;
            }
        };
    }

    /** The intent the WeChat app answers with. */
    public static Intent answerIntent(Context context, BaseResp resp) {
        return new Intent().setClassName(context, CALLBACK_ACTIVITY)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_RESP, resp);
    }
}
