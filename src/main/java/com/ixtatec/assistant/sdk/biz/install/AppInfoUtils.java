package com.ixtatec.assistant.sdk.biz.install;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import com.ixtatec.assistant.sdk.BoxApplication;

/**
 * The label and icon of an APK file, read through its PackageInfo (whose applicationInfo's
 * sourceDir names the file).
 */
public class AppInfoUtils {

    public static CharSequence loadLabel(PackageInfo packageInfo) {
        return packageInfo.applicationInfo.loadLabel(BoxApplication.getInstance().getPackageManager());
    }

    public static Drawable loadIcon(PackageInfo packageInfo) {
        return packageInfo.applicationInfo.loadIcon(BoxApplication.getInstance().getPackageManager());
    }
}
