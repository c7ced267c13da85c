/*
 * Turns task-screen events into EventDispatcher calls, each with a fresh map of string parameters.
 */
package com.ixtatec.assistant;

import java.util.HashMap;

/**
 * Page, pay, ad and download events of the task screens, handed to EventDispatcher.
 */
public class TaskEventReporter {

    public static void reportPageShow(String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page);
        EventDispatcher.dispatchEvent("page_show", params);
    }

    /**
     * The action itself is the event name; value goes under "value".
     */
    public static void reportPay(String action, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put("value", value);
        EventDispatcher.dispatchEvent(action, params);
    }

    public static void reportAdBeforeLoad(int slot, String page) {
        HashMap<String, String> params = new HashMap<>();
        // The slot number is sent as text, for example slot 3 becomes "3".
        params.put("slot", String.valueOf(slot));
        params.put("page", page);
        EventDispatcher.dispatchEvent("ad_before_load", params);
    }

    /**
     * As in reportPay, the caller's action names the event and the package goes under "pkgName".
     */
    public static void reportGameDownload(String action, String pkgName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pkgName", pkgName);
        EventDispatcher.dispatchEvent(action, params);
    }
}
