/*
 * Reads the meta-data value named channel from an installed package through the app's
 * PackageManager.
 */
package com.ixtatec.assistant;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixtatec.assistant.sdk.BoxApplication;

/**
 * The channel an installed package declares in its manifest's meta-data.
 */
public class PackageChannelUtil {

    public static String getChannel(String pkgName) {
        try {
            ApplicationInfo info = BoxApplication.getContext().getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("channel");
            // Any meta-data type is turned into text, e.g. an integer 7 becomes "7"; no meta-data,
            // no such key or an uninstalled package gives null.
            return channel == null ? null : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
