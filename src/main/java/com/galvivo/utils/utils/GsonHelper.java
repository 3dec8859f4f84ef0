package com.galvivo.utils.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON reading and writing over Gson. Malformed JSON throws Gson's JsonSyntaxException; empty or
 * null text reads as null.
 */
public class GsonHelper {

    private static GsonHelper instance;

    private final Gson gson;

    /**
     * Every instance, shared or new, uses the same Gson from GsonWrapper.
     */
    public GsonHelper() {
        gson = GsonWrapper.getGson();
    }

    public static synchronized GsonHelper getInstance() {
        if (instance == null) {
            instance = new GsonHelper();
        }
        return instance;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        // Gson returns null for null or empty text.
        return gson.fromJson(json, clazz);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /** A JSON array read as a list of the class. */
    public <T> List<T> fromJsonList(String json, Class<T> clazz) {
        // Builds the type List<clazz>, so elements come back as clazz objects and not as generic
        // maps.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
