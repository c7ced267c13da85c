/*
 * Callback interface for an ad's lifecycle: loading, errors, impressions, clicks, rendering a view
 * and downloading media. Every method receives the ad that raised the event.
 */
package com.ixtatec.assistant;

import android.view.View;

public interface NativeAdListener
{
    void onAdClicked(final com.facebook.ads.internal.adapters.x ad);
    
    void onAdError(final com.facebook.ads.internal.adapters.x ad, final com.facebook.ads.b error);
    
    void onAdImpressionLogged(final com.facebook.ads.internal.adapters.x ad);
    
    void onAdLoaded(final com.facebook.ads.internal.adapters.x ad);
    
    void onAdViewRendered(final com.facebook.ads.internal.adapters.x ad, final View view);
    
    void onMediaDownloaded(final com.facebook.ads.internal.adapters.x ad);
}
