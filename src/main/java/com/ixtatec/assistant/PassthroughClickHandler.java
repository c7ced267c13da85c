/*
 * Handles a passthrough ad click by forwarding an event rather than opening anything. It skips
 * reportClick, merges the URI's JSON data into the params map, and passes placement ID, params,
 * type and priority to the logger from f.f.a. getAnalyticsType returns null, so callers must allow
 * for that.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PassthroughClickHandler extends AdClickHandler
{
    private static final String TAG;
    private final Context context;
    private final String placementId;
    private final Map<String, String> params;
    private final Uri uri;

    static {
        TAG = PassthroughClickHandler.class.getSimpleName();
    }

    /**
     * The params map is stored as given and later changed in place by handleClick.
     */
    public PassthroughClickHandler(final Context context, final String placementId, final Uri uri, final Map<String, String> params) {
        this.context = context;
        this.placementId = placementId;
        this.uri = uri;
        this.params = params;
    }

    @Override
    public com.facebook.ads.internal.util.c.a getAnalyticsType() {
        return null;
    }

    @Override
    public void handleClick() {
        final com.facebook.ads.internal.f.f eventLogger = com.facebook.ads.internal.f.f.a(this.context);
        if (!TextUtils.isEmpty(this.uri.getQueryParameter("data"))) {
            try {
                final JSONObject jsonObject = new JSONObject(this.uri.getQueryParameter("data"));
                final Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    // getString turns values into text, so data {"a":"1","b":2} adds a=1 and b=2,
                    // overwriting any existing keys of the same name.
                    this.params.put(key, jsonObject.getString(key));
                }
            }
            catch (JSONException ex) {
                eventLogger.a("Unable to parse data in passthrough event.");
            }
        }
        // IMMEDIATE is the default and stays whenever priority is absent or unusable.
        com.facebook.ads.internal.f.g priority = com.facebook.ads.internal.f.g.IMMEDIATE;
        final String queryParameter = this.uri.getQueryParameter("priority");
        if (!TextUtils.isEmpty(queryParameter)) {
            try {
                // The priority parameter is an index into g's values: "1" picks the second
                // constant, while "-1", an index past the end or non-numeric text throws and is
                // ignored.
                priority = com.facebook.ads.internal.f.g.values()[Integer.valueOf(queryParameter)];
            }
            catch (Exception ex) {}
        }
        eventLogger.a(this.placementId, this.params, this.uri.getQueryParameter("type"), priority);
    }
}
