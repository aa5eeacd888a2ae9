/*
 * Parses through a single shared Gson instance, which is thread-safe, so any thread may call
 * parseJSON.
 */
package com.talrelin.youtiapp.Util;

import com.google.gson.Gson;

/**
 * Turns a JSON string into a bean whose fields are named like the JSON keys.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T parseJSON(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
