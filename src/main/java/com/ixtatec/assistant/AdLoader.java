package com.ixtatec.assistant;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.melvabex.fusionads.AdException;
import com.melvabex.fusionads.AdLoadListener;
import com.melvabex.fusionads.FusionAds;
import com.melvabex.fusionads.formats.NativeAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Native ads by slot: loads them through the ad SDK, keeps the last ones loaded for each slot and
 * puts one in a container.
 */
public class AdLoader {
    private static final Map<Integer, List<NativeAd>> ads = new HashMap<>();

    /** The ads cached for the slot, or null before any were loaded. */
    public static synchronized List<NativeAd> getAds(int slot) {
        return ads.get(slot);
    }

    public static void showAd(Context context, ViewGroup container, NativeAd ad) {
        container.removeAllViews();
        container.addView(ad.getAdView(context));
    }

    public static void loadAd(Activity activity, final int slot, final AdLoadListener listener) {
        FusionAds.loadNativeAds(activity, slot, new AdLoadListener() {
            @Override
            public void onError(AdException e) {
                Logger.debug("<AdLoader> slot %d: %s", slot, e.getMessage());
                listener.onError(e);
            }

            @Override
            public void onAdsLoaded(List<NativeAd> loaded) {
                synchronized (AdLoader.class) {
                    ads.put(slot, loaded);
                }
                listener.onAdsLoaded(loaded);
            }
        });
    }
}
