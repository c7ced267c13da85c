package com.melvabex.sdk.business.upgrade.bean;

/**
 * The server's answer about the latest version of the app.
 */
public class CheckVersionBean {

    private int rc;
    private String msg;
    private DataBean data;

    public int getRc() {
        return rc;
    }

    public static class DataBean {
        private int versionCode;
        private String versionName;
        private String downloadUrl;
        private String desc;
    }
}
