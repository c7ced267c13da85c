/*
 * Fetches a ModList off the main thread: it requests requestUrl through ApiClient and parses the
 * JSON with JsonParser. The constructor calls forceLoad, so loading begins on creation, and any
 * exception gives a null result.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.sdk.biz.resource.bean.ModList;

public class ModListLoader extends AsyncTaskLoader<ModList> {
    String requestUrl = "/box/commodity/get_list";

    public ModListLoader(Context context, String url) {
        super(context);

        this.requestUrl = url;

        forceLoad();
    }


    public ModList loadModList() {
        ModList result = null;

        try {
            String data = ApiClient.request(requestUrl, null);
            result = JsonParser.fromJson(data, ModList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public ModList loadInBackground() {
        return loadModList();
    }

}
