/*
 * Base type for ad click handlers: each subclass supplies an analytics type and its own
 * handleClick, and may call reportClick to record the click before acting on it. reportClick picks
 * a route from the placement ID and the URI, and reaches the closing t.a call unless it returns
 * early.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public abstract class AdClickHandler {
    public abstract com.facebook.ads.internal.util.c.a getAnalyticsType();

    /**
     * With a non-empty placementId the click goes to the logger from f.f.a; with an empty one it
     * goes to the native_click_report_url taken from the URI. Example: an empty placementId and a
     * URI without that parameter return at once, skipping the final t.a call.
     */
    protected void reportClick(final Context context, final String placementId, final Uri uri, final Map<String, String> params) {
        if (!TextUtils.isEmpty(placementId)) {
            final com.facebook.ads.internal.f.f eventLogger = com.facebook.ads.internal.f.f.a(context);
            // The runtime type picks the method: c for StoreClickHandler instances, d for every
            // other subclass.
            if (this instanceof StoreClickHandler) {
                eventLogger.c(placementId, params);
            } else {
                eventLogger.d(placementId, params);
            }
        } else {
            final String queryParameter = uri.getQueryParameter("native_click_report_url");
            if (TextUtils.isEmpty(queryParameter)) {
                return;
            }
            new com.facebook.ads.internal.util.aj(params).execute(new String[] { queryParameter });
        }
        com.facebook.ads.internal.util.t.a(context, "Click logged");
    }

    public abstract void handleClick();
}
