/*
 * Loader that posts {"goodsId": ...} to the exchange-info path as soon as it is built and parses
 * the answer into an ExchangePageBean.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixtatec.assistant.sdk.biz.mine.market.beans.ExchangePageBean;

import org.json.JSONObject;

/**
 * Loads the gold exchange page of goodsId. Any failure yields null.
 */
public class ExchangePageLoader extends AsyncTaskLoader<ExchangePageBean> {
    private String goodsId;

    public ExchangePageLoader(Context context, String goodsId) {
        super(context);
        this.goodsId = goodsId;
        forceLoad();
    }

    @Override
    public ExchangePageBean loadInBackground() {
        try {
            JSONObject params = new JSONObject();
            params.put("goodsId", goodsId);
            String res = ApiClient.post("/box/market/get_exchange_info", params.toString());
            // A failed request gives null text, which JsonParser reads as null, so the loader
            // yields null without reaching the catch.
            return JsonParser.fromJson(res, ExchangePageBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
