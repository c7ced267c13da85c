package com.ixtatec.assistant;

import java.util.Map;

/**
 * The one sink of the app's event reports: it logs each event with its parameters.
 */
public class EventDispatcher {

    public static void dispatchEvent(String name, Map params) {
        Logger.debug("<event %s> %s", name, params);
    }
}
