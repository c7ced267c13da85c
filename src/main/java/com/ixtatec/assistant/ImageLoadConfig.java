package com.ixtatec.assistant;

/**
 * The picture switch of the settings: while hideImageOnMobileData is set, ImageLoader fetches
 * nothing off Wi-Fi.
 */
public class ImageLoadConfig {
    private static boolean hideImageOnMobileData;

    public static void setHideImageOnMobileData(boolean hide) {
        hideImageOnMobileData = hide;
    }

    public static boolean isHideImageOnMobileData() {
        return hideImageOnMobileData;
    }
}
