package com.ixtatec.assistant;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.melvabex.sdk.business.iab.domestic.bean.OrderInfo;

/**
 * Posts the order to the server and answers its text, null when the request fails.
 */
public class OrderCreateLoader extends AsyncTaskLoader<String> {

    private OrderInfo orderInfo;

    public OrderCreateLoader(Context context, OrderInfo orderInfo) {
        super(context);
        this.orderInfo = orderInfo;
        forceLoad();
    }

    @Override
    public String loadInBackground() {
        return ApiClient.post("/box/order/create", JsonParser.toJson(orderInfo));
    }
}
