package com.ixtatec.assistant.sdk.biz.install.entity;

/**
 * The cfg.json of a game package.
 */
public class InstallConfig {
    public String label;
    public String versionName;
    public String versionCode;
    /** Entry names in the package of the icon and of the APK. */
    public String iconfile;
    public String pkgfile;
    public String packageName;
    public String gameid;
    public String ggvercode;
}
