/*
 * Receives WeChat SDK callbacks and routes each response by type. Login responses become a
 * broadcast, payment responses relaunch PayActivity with result extras, and share responses go to
 * the share callback and then the event dispatcher. onReq, onResp and onNewIntent each finish the
 * activity.
 */
package com.melvabex.sdk.business.iab.domestic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtatec.assistant.EventDispatcher;
import com.ixtatec.assistant.SocialShareHelper;
import com.ixtatec.assistant.ThirdPartyRegistry;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.melvabex.sdk.business.account.domestic.bean.WechatSendAuthRespBean;

import java.util.HashMap;

public class WechatCallbackActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Read from the shared registry at construction, so it must be set there before this activity
     * starts.
     */
    private IWXAPI wxApi;

    {
        wxApi = ThirdPartyRegistry.wxApi;
    }

    /**
     * The share type doubles as the event name; status is stored as a string, so an errCode of -2
     * becomes "-2".
     */
    private void reportShareResult(int status, String shareType) {
        HashMap map = new HashMap<>();
        map.put("code", "" + status);
        map.put("shareType", shareType);

        EventDispatcher.dispatchEvent(shareType, map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        wxApi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null) {
            if (resp instanceof SendAuth.Resp) {

                int resultCode = 0;
                // Login results go out on this action: resultCode 0 with the auth fields attached
                // as a bean, or -2 with no bean for any non-zero errCode.
                Intent intent = new Intent("com.melvabex.sdk.business.account.domestic.loginaction");

                if (resp.errCode == 0) {
                    resultCode = 0;
                    WechatSendAuthRespBean bean = new WechatSendAuthRespBean(resp.errCode, ((SendAuth.Resp) resp).code,
                            ((SendAuth.Resp) resp).state, ((SendAuth.Resp) resp).lang, ((SendAuth.Resp) resp).country);
                    intent.putExtra("SendAuth_params_key", bean);
                } else {
                    resultCode = -2;
                }

                intent.putExtra("PARAMS_RESULT_CODE_KEY", resultCode);
                sendBroadcast(intent);

            } else if (resp instanceof PayResp) {

                int payCode = resp.errCode;
                String errorMsg = resp.errStr;

                // Any non-zero errCode maps to -1, which PayActivity's onNewIntent reports through
                // onPayFailed with errStr as the message.
                int resultCode = (resp.errCode == 0) ? 0 : -1;

                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("PAYTYPE", "wechat");
                intent.putExtra("resultCode", resultCode);
                intent.putExtra("payCode", payCode);
                intent.putExtra("errorMsg", errorMsg);
                startActivity(intent);

            } else if (resp instanceof SendMessageToWX.Resp) {

                String shareType = null;

                // The transaction's prefix selects the share type; any other prefix leaves
                // shareType null, and that null is passed on to the callback and the dispatcher.
                if (resp.transaction.startsWith("wechat")) {
                    shareType = "share_type_wechat";
                } else if (resp.transaction.startsWith("wxcircle")) {
                    shareType = "share_type_wechat_moment";
                }

                if (SocialShareHelper.shareCallback != null) {
                    SocialShareHelper.shareCallback.onShareResult(shareType, resp.errCode);
                }

                reportShareResult(resp.errCode, shareType);

                switch (resp.errCode) {
                    default:
                        break;
                }

            }
        }
        // Also reached for null and unrecognised responses, so each response ends this activity.
        finish();
    }
}
