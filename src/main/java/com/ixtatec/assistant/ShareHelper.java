package com.ixtatec.assistant;

import android.app.Activity;
import android.content.Intent;

import com.melvabex.sdk.business.share.domestic.activity.ShareActivity;

/**
 * Opens the share screen for a page; callback hears which platform was picked and the result.
 */
public class ShareHelper {

    public static void share(Activity activity, String title, String desc, String icon, String url,
                             SocialShareHelper.ShareCallback callback) {
        SocialShareHelper.shareCallback = callback;
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("icon", icon);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
