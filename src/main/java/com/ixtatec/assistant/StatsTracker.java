package com.ixtatec.assistant;

import java.util.Map;

/**
 * Usage statistics, handed to EventDispatcher.
 */
public class StatsTracker {

    public static void logEvent(String name, Map<String, String> params) {
        EventDispatcher.dispatchEvent(name, params);
    }
}
