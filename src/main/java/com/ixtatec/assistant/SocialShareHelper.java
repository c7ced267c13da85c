/*
 * Builds share requests for two SDKs. Both WeChat methods go through one builder that wraps the
 * page in a web-page message and tags the transaction with a prefix plus the current time; the QQ
 * methods fill a Bundle and pass the caller's listener to ThirdPartyRegistry.tencent.
 * shareCallback is the static slot that ShareHelper.share fills before the share screen opens.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

/**
 * Shares a web page to WeChat (friends, moments) and QQ (friends, Qzone). WeChat answers reach
 * WechatCallbackActivity, which tells the transaction's prefix ("wechat" or "wxcircle") apart;
 * QQ answers come through the listener.
 */
public class SocialShareHelper {

    /** Hears the platform a share goes to and its result (0 done, -1 error, -2 cancelled). */
    public interface ShareCallback {
        void onShareType(String type);

        void onShareResult(String type, int result);
    }

    /**
     * Holds one callback at a time: each ShareHelper.share call replaces the one before.
     */
    public static ShareCallback shareCallback;

    public static void shareToWeChatFriends(Activity activity, String title, String desc, String url, Bitmap bitmap) {
        shareToWeChat("wechat", SendMessageToWX.Req.WXSceneSession, title, desc, url, bitmap);
    }

    public static void shareToWeChatTimeline(Activity activity, String title, String desc, String url, Bitmap bitmap) {
        shareToWeChat("wxcircle", SendMessageToWX.Req.WXSceneTimeline, title, desc, url, bitmap);
    }

    private static void shareToWeChat(String transaction, int scene, String title, String desc, String url, Bitmap bitmap) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = desc;
        // The thumbnail is optional; without a bitmap the message carries only title, description
        // and link.
        if (bitmap != null) {
            message.setThumbImage(bitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix tells friends from moments when the answer comes back; for example "wechat"
        // sent at 1234 ms gives the transaction "wechat1234".
        req.transaction = transaction + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // ThirdPartyRegistry.wxApi must be set before any WeChat share, or this throws
        // NullPointerException.
        ThirdPartyRegistry.wxApi.sendReq(req);
    }

    public static void shareToQq(Activity activity, String title, String url, String icon, String desc, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", url);
        params.putString("imageUrl", icon);
        ThirdPartyRegistry.tencent.shareToQQ(activity, params, listener);
    }

    public static void shareToQzone(Activity activity, String title, String desc, String url, ArrayList<String> imageUrls, IUiListener listener) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", url);
        // Unlike shareToQq, Qzone takes a list of picture addresses under "imageUrl" rather than a
        // single address.
        params.putStringArrayList("imageUrl", imageUrls);
        ThirdPartyRegistry.tencent.shareToQzone(activity, params, listener);
    }
}
