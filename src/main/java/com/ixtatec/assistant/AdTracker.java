package com.ixtatec.assistant;

import java.util.HashMap;

/**
 * Ad events that plugins send, handed to EventDispatcher.
 */
public class AdTracker {

    public static void track(String action, HashMap params) {
        EventDispatcher.dispatchEvent(action, params);
    }
}
