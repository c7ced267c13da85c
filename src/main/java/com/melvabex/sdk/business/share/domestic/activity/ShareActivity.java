/*
 * Shows a share panel that sends the title, description, link and icon from the launching intent
 * to WeChat friends, WeChat Moments, QQ or Qzone. When an icon URL is given, a loader fetches it
 * under a progress dialog and keeps the result for the WeChat targets, while the QQ and Qzone
 * targets get the URL itself. Each click records the chosen target in shareType before calling the
 * share helper. Tencent results come back through onActivityResult to onComplete, onError or
 * onCancel, which report 0, -1 or -2 under that shareType and close the activity.
 */
package com.melvabex.sdk.business.share.domestic.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import com.ixtatec.assistant.BitmapLoader;
import com.ixtatec.assistant.EventDispatcher;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.SocialShareHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener, IUiListener {
    private LinearLayout wechatButton;
    private LinearLayout wechatMomentButton;
    private LinearLayout qqButton;
    private LinearLayout qzoneButton;

    private String title;
    private String desc;
    private String url;
    private String icon;
    /**
     * Stays null until the loader delivers a non-null image, so a WeChat share tapped before
     * loading ends passes a null bitmap.
     */
    private Bitmap bitmap;
    /**
     * Read by the Tencent result callbacks, so each result is reported under the target clicked
     * last; it is null if a callback arrives before any click.
     */
    private String shareType;

    private ProgressDialog progressDialog;

    /**
     * The hashCode of this callbacks object doubles as the loader id passed to restartLoader in
     * onCreate.
     */
    private final LoaderManager.LoaderCallbacks<Bitmap> iconLoaderCallbacks = new LoaderManager.LoaderCallbacks<Bitmap>() {

        public void onLoaderReset(Loader<Bitmap> loader) {
        }

        public void onLoadFinished(Loader<Bitmap> loader, Bitmap bitmap) {
            handleBitmapLoaded(loader, bitmap);
        }

        public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
            // The dialog opens when the loader is created and closes in handleBitmapLoaded, or in
            // onDestroy if the activity ends first.
            progressDialog.show();
            return new BitmapLoader(ShareActivity.this, icon);
        }

        public void handleBitmapLoaded(Loader<Bitmap> loader, Bitmap bmp) {
            progressDialog.dismiss();
            // A null load result leaves any earlier bitmap in place rather than clearing it.
            if (bmp != null) {
                bitmap = bmp;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Tencent SDK turn the returned result into a call to onComplete, onError or
        // onCancel on this activity.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    /**
     * The event name is the share type itself; a cancelled QQ share, for example, dispatches
     * "share_type_qq" with code "-2".
     */
    private void reportShare(int code, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", "" + code);
        params.put("shareType", type);
        EventDispatcher.dispatchEvent(type, params);
    }

    private void trackShareType(String type) {
        // The callback is a static hook that may be unset, hence the null check.
        if (SocialShareHelper.shareCallback != null) {
            SocialShareHelper.shareCallback.onShareType(type);
        }
    }

    public void trackShareResult(String type, int result) {
        if (SocialShareHelper.shareCallback != null) {
            SocialShareHelper.shareCallback.onShareResult(type, result);
        }
    }

    @Override
    public void onCancel() {
        // Cancel reports -2, error reports -1 and success reports 0; each one reports first and
        // then finishes.
        trackShareResult(shareType, -2);
        reportShare(-2, shareType);
        finish();
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> pageParams = new HashMap<>();
        pageParams.put("code", "0");
        int id = v.getId();
        if (id == R.id.share_close) {
            finish();

        } else if (id == R.id.share_wechat) {
            shareType = "share_type_wechat";
            // The WeChat branches pass no listener, so onComplete, onError and onCancel are not
            // wired to them here.
            SocialShareHelper.shareToWeChatFriends(this, title, desc, url, bitmap);
            trackShareType(shareType);
            EventDispatcher.dispatchEvent("click_jump_WECHAT", pageParams);

        } else if (id == R.id.share_wechat_moment) {
            shareType = "share_type_wechat_moment";
            SocialShareHelper.shareToWeChatTimeline(this, title, desc, url, bitmap);
            trackShareType(shareType);
            EventDispatcher.dispatchEvent("click_jump_WECHAT_CIRCLE", pageParams);

        } else if (id == R.id.share_qq) {
            shareType = "share_type_qq";
            // QQ gets the icon URL and this activity as its result listener.
            SocialShareHelper.shareToQq(this, title, url, icon, desc, this);
            trackShareType(shareType);
            EventDispatcher.dispatchEvent("click_jump_QQ", pageParams);

        } else if (id == R.id.share_qzone) {
            shareType = "share_type_qzone";
            // Qzone takes a list of image URLs, here holding just the icon.
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(icon);
            SocialShareHelper.shareToQzone(this, title, desc, url, imageUrls, this);
            trackShareType(shareType);
            EventDispatcher.dispatchEvent("click_jump_QQ_ZONE", pageParams);

        }
    }

    @Override
    public void onComplete(Object response) {
        trackShareResult(shareType, 0);
        reportShare(0, shareType);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        findViewById(R.id.share_close).setOnClickListener(this);

        wechatButton = findViewById(R.id.share_wechat);
        wechatButton.setOnClickListener(this);

        wechatMomentButton = findViewById(R.id.share_wechat_moment);
        wechatMomentButton.setOnClickListener(this);

        qqButton = findViewById(R.id.share_qq);
        qqButton.setOnClickListener(this);

        qzoneButton = findViewById(R.id.share_qzone);
        qzoneButton.setOnClickListener(this);

        title = getIntent().getStringExtra("title");
        desc = getIntent().getStringExtra("desc");
        url = getIntent().getStringExtra("url");
        icon = getIntent().getStringExtra("icon");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(this.getString(R.string.loading));

        if (!TextUtils.isEmpty(icon)) {
            // restartLoader discards any loader already under this id and starts a fresh one;
            // without an icon no loader runs and bitmap stays null.
            getSupportLoaderManager().restartLoader(iconLoaderCallbacks.hashCode(), null, iconLoaderCallbacks);
        }

        HashMap<String, String> pageParams = new HashMap<>();
        pageParams.put("code", "0");
        EventDispatcher.dispatchEvent("page_show_result_ShareEventActivity", pageParams);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The icon may still be loading under its progress dialog.
        progressDialog.dismiss();
        // Recycling frees the pixel memory, so the bitmap must not be used after this point.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public void onError(UiError error) {
        trackShareResult(shareType, -1);
        reportShare(-1, shareType);
        finish();
    }
}
