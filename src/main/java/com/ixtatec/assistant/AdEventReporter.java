/*
 * Builds string parameter maps for ad and install events and hands them to EventDispatcher, which
 * only logs them.
 */
package com.ixtatec.assistant;

import java.util.HashMap;

/**
 * Ad events, handed to EventDispatcher.
 */
public class AdEventReporter {

    /**
     * Always sends the event name ad_show; slot is turned into its decimal text.
     */
    public static void report(int slot, String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("slot", String.valueOf(slot));
        params.put("page", page);
        EventDispatcher.dispatchEvent("ad_show", params);
    }

    /**
     * The action itself becomes the event name; pending is sent as "true" or "false".
     */
    public static void reportInstallEvent(String action, String pkgName, String channel, boolean pending) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pkgName", pkgName);
        params.put("channel", channel);
        params.put("pending", String.valueOf(pending));
        EventDispatcher.dispatchEvent(action, params);
    }

    public static void reportEvent(String action, HashMap<String, String> params) {
        EventDispatcher.dispatchEvent(action, params);
    }
}
