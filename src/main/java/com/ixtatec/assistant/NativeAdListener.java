package com.ixtatec.assistant;

import android.view.View;

/**
 * Lifecycle callbacks for a native ad; onAdViewRendered also passes the rendered view.
 */
public interface NativeAdListener
{
    void onAdClicked(final com.facebook.ads.internal.adapters.x p0);
    
    void onAdError(final com.facebook.ads.internal.adapters.x p0, final com.facebook.ads.b p1);
    
    void onAdImpressionLogged(final com.facebook.ads.internal.adapters.x p0);
    
    void onAdLoaded(final com.facebook.ads.internal.adapters.x p0);
    
    void onAdViewRendered(final com.facebook.ads.internal.adapters.x p0, final View p1);
    
    void onMediaDownloaded(final com.facebook.ads.internal.adapters.x p0);
}
