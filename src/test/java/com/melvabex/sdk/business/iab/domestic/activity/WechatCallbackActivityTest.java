package com.melvabex.sdk.business.iab.domestic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixtatec.assistant.ThirdPartyRegistry;
import com.melvabex.sdk.business.account.domestic.bean.WechatSendAuthRespBean;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WechatCallbackActivityTest {

    @Test
    public void authAnswersBecomeTheLoginBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        ThirdPartyRegistry.initThirdPartySdks(app, Collections.singletonMap("WX_THIRD_ID", "wx00000000000001"));
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "auth-code";
        granted.state = "login";
        SendAuth.Resp denied = new SendAuth.Resp();
        // The granted answer keeps errCode at its default of 0; this one leaves code and state
        // null.
        denied.errCode = -4;
        for (SendAuth.Resp resp : new SendAuth.Resp[]{granted, denied}) {
            // Only create runs, so each answer is handled and broadcast during creation.
            Robolectric.buildActivity(WechatCallbackActivity.class, WXAPIFactory.answerIntent(app, resp)).create();
        }
        List<Intent> logins = new ArrayList<>();
        // Only broadcasts with the login action are kept; any other broadcast is ignored.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.melvabex.sdk.business.account.domestic.loginaction".equals(sent.getAction())) {
                logins.add(sent);
            }
        }
        assertEquals(2, logins.size());
        // A default of 9 makes a missing extra fail rather than pass as 0.
        assertEquals(0, logins.get(0).getIntExtra("PARAMS_RESULT_CODE_KEY", 9));
        WechatSendAuthRespBean bean = (WechatSendAuthRespBean) logins.get(0).getSerializableExtra("SendAuth_params_key");
        assertEquals("auth-code", bean.code);
        assertEquals("login", bean.state);
        // errCode -4 from WeChat turns into result code -2.
        assertEquals(-2, logins.get(1).getIntExtra("PARAMS_RESULT_CODE_KEY", 9));
        assertFalse(logins.get(1).hasExtra("SendAuth_params_key"));
    }
}
