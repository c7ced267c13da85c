package com.ixtatec.assistant;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.sdk.biz.resource.bean.ResourceDetail;

/**
 * Loads one resource's detail, asked for by requestJson ({"fmId":id}). Like ModListLoader it starts
 * when created. A failed request or an answer without a detail yields null, which the detail
 * screen shows as its error view.
 */
public class ResourceDetailLoader extends AsyncTaskLoader<ResourceDetail> {
    private static final String PATH = "/box/material/get_detail";
    private final String requestJson;
    private final int resourceId;
    private final int pageType;

    public ResourceDetailLoader(Context context, String requestJson, int resourceId, int pageType) {
        super(context);
        this.requestJson = requestJson;
        this.resourceId = resourceId;
        this.pageType = pageType;
        forceLoad();
    }

    @Override
    public ResourceDetail loadInBackground() {
        ResourceDetail detail = JsonParser.fromJson(ApiClient.post(PATH, requestJson), ResourceDetail.class);
        if (detail == null || detail.getRc() != 0 || detail.getData() == null) {
            Logger.error("ResourceDetailLoader", "no detail for resource " + resourceId + " (page type " + pageType + ")");
            return null;
        }
        return detail;
    }
}
