package com.ixtatec.assistant;

import com.google.gson.Gson;

/**
 * The app's JSON reader and writer, over gson. A null or malformed text reads as null.
 */
public class JsonParser {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            Logger.error("JsonParser", String.valueOf(e.getMessage()));
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
