package com.melvabex.sdk.business.share.domestic.activity;

import static com.ixtatec.assistant.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ixtatec.assistant.ShareHelper;
import com.ixtatec.assistant.SocialShareHelper;
import com.ixtatec.assistant.ThirdPartyRegistry;
import com.ixtatec.assistant.sdk.R;
import com.melvabex.sdk.business.iab.domestic.activity.WechatCallbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void eachButtonReachesItsPlatformAndReportsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThirdPartyRegistry.initThirdPartySdks(app, Collections.singletonMap("WX_THIRD_ID", "wx00000000000001"));
        ThirdPartyRegistry.initThirdPartySdks(app, Collections.singletonMap("QQ_THIRD_ID", "1100000001"));
        // An 8 by 8 PNG in a temporary file, passed to share as a file URI for the icon.
        File icon = File.createTempFile("icon", ".png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final List<String> heard = new ArrayList<>();
        SocialShareHelper.ShareCallback callback = new SocialShareHelper.ShareCallback() {
            @Override
            public void onShareType(String type) {
                heard.add(type);
            }

            @Override
            public void onShareResult(String type, int result) {
                heard.add(type + " " + result);
            }
        };
        for (int button : new int[]{R.id.share_wechat, R.id.share_wechat_moment, R.id.share_qq, R.id.share_qzone}) {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ShareHelper.share(host, "Mod Assistant", "A mod", icon.toURI().toString(), "http://example.com/mod", callback);
            // The share screen is built from the intent that share started on the host.
            ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
            // Clicks wait until the latest dialog the share screen showed has closed.
            await(() -> !ShadowDialog.getLatestDialog().isShowing());

            share.findViewById(button).performClick();
            Intent request = shadowOf(app).getNextStartedActivity();
            if (request.getComponent() != null) {
                // WeChat answers its callback screen.
                assertEquals(WechatCallbackActivity.class.getName(), request.getComponent().getClassName());
                Robolectric.buildActivity(WechatCallbackActivity.class, request).create();
            } else {
                // QQ answers the share screen's request: sent for qq, backed out of for qzone.
                shadowOf(share).receiveResult(request, button == R.id.share_qq ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                assertTrue(share.isFinishing());
            }
        }
        // WXAPIFactory.testAnswersOk stays false here, so both WeChat results are -2.
        assertEquals(Arrays.asList("share_type_wechat", "share_type_wechat -2",
                "share_type_wechat_moment", "share_type_wechat_moment -2",
                "share_type_qq", "share_type_qq 0", "share_type_qzone", "share_type_qzone -2"), heard);
    }
}
