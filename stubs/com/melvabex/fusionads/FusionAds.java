// Stand-in for the maker's ad SDK (fusionads), not rebuilt here: it fills no ad, every load answers
// onError.
package com.melvabex.fusionads;

import android.content.Context;

public class FusionAds {

    public static void loadNativeAds(Context context, int slot, AdLoadListener listener) {
        listener.onError(new AdException("no fill for slot " + slot));
    }
}
