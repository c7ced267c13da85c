package com.ixtatec.assistant.sdk.biz.mine.task;

import android.text.TextUtils;

import com.ixtatec.assistant.JsonParser;
import com.ixtatec.assistant.sdk.biz.mine.task.beans.PluinAdConfigBean;

/**
 * Keeps the last plugin-ad configuration the server gave and looks plugins up in it.
 */
public class AdConfigParser {

    private static PluinAdConfigBean config;

    /** Keeps the configuration when the answer parses with rc 0; else the previous one stays. */
    public static void parse(String json) {
        PluinAdConfigBean bean = JsonParser.fromJson(json, PluinAdConfigBean.class);
        if (bean != null && bean.getRc() == 0 && bean.getData() != null) {
            config = bean;
        }
    }

    /** The ad of the plugin with this package name, or null. */
    public static PluinAdConfigBean.DataBean.AdExtendBean findAdExtend(String pkgName) {
        if (config != null) {
            for (PluinAdConfigBean.DataBean item : config.getData()) {
                if (item != null && TextUtils.equals(item.getPkgName(), pkgName)) {
                    return item.getAdExtend();
                }
            }
        }
        return null;
    }
}
