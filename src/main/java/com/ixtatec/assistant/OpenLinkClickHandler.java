/*
 * Handles an open_link ad click. It first records the click through the inherited reportClick,
 * then passes the URI's link parameter and the placement ID to t.a. It reports OPEN_LINK as its
 * analytics type.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.Map;

public class OpenLinkClickHandler extends AdClickHandler
{
    private static final String TAG;
    private final Context context;
    private final String placementId;
    private final Map<String, String> params;
    private final Uri uri;

    static {
        TAG = OpenLinkClickHandler.class.getSimpleName();
    }

    public OpenLinkClickHandler(final Context context, final String placementId, final Uri uri, final Map<String, String> params) {
        this.context = context;
        this.placementId = placementId;
        this.uri = uri;
        this.params = params;
    }

    @Override
    public com.facebook.ads.internal.util.c.a getAnalyticsType() {
        return com.facebook.ads.internal.util.c.a.OPEN_LINK;
    }

    @Override
    public void handleClick() {
        this.reportClick(this.context, this.placementId, this.uri, this.params);
        // The click is already reported by now, so a failure here is only logged at debug level; a
        // missing link parameter makes Uri.parse throw and also lands in the catch.
        try {
            com.facebook.ads.internal.util.t.a(this.context, Uri.parse(this.uri.getQueryParameter("link")), this.placementId);
        }
        catch (Exception ex) {
            Log.d(OpenLinkClickHandler.TAG, "Failed to open link url: " + this.uri.toString(), ex);
        }
    }
}
