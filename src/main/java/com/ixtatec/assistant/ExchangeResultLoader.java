package com.ixtatec.assistant;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import org.json.JSONObject;

/**
 * Exchanges diamonds for the gold goods named by the args' goodsId and answers the server's text,
 * or null when the request fails.
 */
public class ExchangeResultLoader extends AsyncTaskLoader<String> {
    private Bundle args;

    public ExchangeResultLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
        forceLoad();
    }

    @Override
    public String loadInBackground() {
        try {
            JSONObject params = new JSONObject();
            params.put("goodsId", args.getString("goodsId"));
            return ApiClient.post("/box/market/exchange_gold", params.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
