/*
 * Maps an ad click URI to the handler that acts on it, choosing by the URI authority, and keeps no
 * state. Callers must handle a null result and must pass a URI that has an authority, since a
 * switch on a null string throws NullPointerException.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public class AdClickHandlerFactory
{
    public static AdClickHandler createHandler(final Context context, final String placementId, final Uri uri, final Map<String, String> params) {
        final String authority = uri.getAuthority();
        final String queryParameter = uri.getQueryParameter("video_url");
        AdClickHandler handler = null;
        switch (authority) {
            case "store": {
                // A store URI that carries video_url gets no handler, so createHandler returns
                // null here.
                if (queryParameter != null) {
                    handler = null;
                    break;
                }
                handler = new StoreClickHandler(context, placementId, uri, params);
                break;
            }
            case "open_link": {
                handler = new OpenLinkClickHandler(context, placementId, uri, params);
                break;
            }
            case "passthrough": {
                handler = new PassthroughClickHandler(context, placementId, uri, params);
                break;
            }
            default: {
                // Unknown authorities get the fallback handler, which is built without the params
                // map.
                return new FallbackClickHandler(context, placementId, uri);
            }
        }
        return handler;
    }

    /**
     * Matches regardless of case, so "STORE" or "Open_Link" also count.
     */
    public static boolean isDirectLinkAuthority(final String authority) {
        return "store".equalsIgnoreCase(authority) || "open_link".equalsIgnoreCase(authority);
    }
}
