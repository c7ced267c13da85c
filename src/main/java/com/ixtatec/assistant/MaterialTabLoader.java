package com.ixtatec.assistant;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.sdk.biz.resource.bean.ResourceTab;

/**
 * Loads the server's resource tabs from path as soon as it is created; any failure yields null.
 */
public class MaterialTabLoader extends AsyncTaskLoader<ResourceTab> {
    private final String path;

    public MaterialTabLoader(Context context, String path) {
        super(context);
        this.path = path;
        forceLoad();
    }

    @Override
    public ResourceTab loadInBackground() {
        return JsonParser.fromJson(ApiClient.request(path, null), ResourceTab.class);
    }
}
