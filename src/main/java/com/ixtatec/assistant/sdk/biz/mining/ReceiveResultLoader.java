package com.ixtatec.assistant.sdk.biz.mining;

import android.content.Context;

/**
 * Tells the server the reward was taken; it answers the countdown to the next one.
 */
public class ReceiveResultLoader extends MiningInfoLoader {

    public ReceiveResultLoader(Context context) {
        super(context, "/box/mining/receive");
    }
}
