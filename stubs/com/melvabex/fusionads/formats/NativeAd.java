// Stand-in for the maker's ad SDK (fusionads), not rebuilt here: a native ad, which renders as a view.
package com.melvabex.fusionads.formats;

import android.content.Context;
import android.view.View;

public abstract class NativeAd {

    public abstract View getAdView(Context context);
}
