// Stand-in for the maker's ad SDK (fusionads), not rebuilt here: the answer of an ad load.
package com.melvabex.fusionads;

import com.melvabex.fusionads.formats.NativeAd;

import java.util.List;

public interface AdLoadListener {
    void onError(AdException e);

    void onAdsLoaded(List<NativeAd> ads);
}
