/*
 * Requests a plugin download URL from the server in the background and reports it to a callback on
 * the main thread. The constructor builds the request body once from the plugin and host-game
 * identifiers; doInBackground ignores its arguments and posts that body. Response codes 13002 and
 * 13003 start ExchangeGoldActivity or PayGoodsActivity with the raw response and turn the result
 * into null, so the callback then receives onError(Integer.MIN_VALUE), the same as an unparseable
 * response.
 */
package com.ixtatec.assistant.sdk.sandbox;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixtatec.assistant.ApiClient;
import com.ixtatec.assistant.JsonParser;
import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.sdk.biz.base.ShowMsg;
import com.ixtatec.assistant.sdk.biz.mine.market.ExchangeGoldActivity;
import com.ixtatec.assistant.sdk.biz.mine.market.PayGoodsActivity;
import com.ixtatec.assistant.widgets.ToastUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改器插件下载地址请求任务
 */

public class ModDownloadTask extends AsyncTask<JSONObject,Void,ModDownloadTask.ModDownloadInfo> {

    private String apiPath = "/boxv2/plugin/download_v2";

    private JSONObject requestParams = new JSONObject();

    private DownloadCallback callback;

    public interface DownloadCallback {
        void onSuccess(String downloadUrl);
        void onError(int rc);
    }

    public ModDownloadTask(String pkgName, int versionCode, String hostGamePkg, int hostVersion, DownloadCallback callback) {
        this.callback = callback;
        // If a put fails, the exception is only printed and the request goes out with whatever
        // keys were already added.
        try {
            requestParams.put("pluginId", pkgName);
            requestParams.put("appVerCode", hostVersion);
            requestParams.put("appPkgName", hostGamePkg);
            requestParams.put("verCode", versionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ModDownloadInfo doInBackground(JSONObject... params) {
        String responseJson = ApiClient.post(apiPath, requestParams.toString());
        ModDownloadInfo modDownloadInfo = JsonParser.fromJson(responseJson, ModDownloadInfo.class);
        // A null parse result passes through unchanged here and becomes an error in onPostExecute.
        if (modDownloadInfo == null) {

        } else if (modDownloadInfo.rc == 13002) {
            modDownloadInfo = null;
            // The task holds no activity, so these screens are started from the application
            // context.
            ExchangeGoldActivity.startWithPageData(BoxApplication.getContext(), responseJson);
        } else if (modDownloadInfo.rc == 13003) {
            modDownloadInfo = null;
            PayGoodsActivity.start(BoxApplication.getContext(), responseJson);
        }
        return modDownloadInfo;
    }

    @Override
    protected void onPostExecute(ModDownloadInfo modDownloadInfo) {
        super.onPostExecute(modDownloadInfo);
        if (modDownloadInfo == null) {
            callback.onError(Integer.MIN_VALUE);
        } else {
            // rc 0 with no data or an empty URL gives onError(Integer.MAX_VALUE) and returns
            // before the toast; for example, data present with downloadUrl "" yields MAX_VALUE and
            // no message.
            if (modDownloadInfo.rc == 0 ) {
                // 缺少下载地址
                if (modDownloadInfo.data == null || TextUtils.isEmpty(modDownloadInfo.data.downloadUrl)) {
                    callback.onError(Integer.MAX_VALUE);
                    return;
                }
                callback.onSuccess(modDownloadInfo.data.downloadUrl);
            } else {
                callback.onError(modDownloadInfo.rc);
            }
            // The server message is toasted after the callback, both for success and for a nonzero
            // rc, whenever data.showMsg exists and isShow is true.
            if (modDownloadInfo.data != null && modDownloadInfo.data.showMsg != null && modDownloadInfo.data.showMsg.isShow()) {
                ToastUtils.show(modDownloadInfo.data.showMsg.getMsg());
            }
        }
    }

    /**
     * Response body parsed by JsonParser: rc is the result code, with 0 meaning success, and data
     * carries the download URL and an optional message.
     */
    public class ModDownloadInfo implements Serializable {

        private int rc;
        private String msg;
        private ModDownloadData data;

        public class ModDownloadData implements Serializable {

            public String appPkgName;
            public int verCode;
            public String downloadUrl;

            public ShowMsg showMsg;

        }

    }
}
