/*
 * Fills an existing object from JSON instead of creating a new one. Each populate registers an
 * InstanceCreator that hands Gson the given instance, so fromJson writes the parsed fields into
 * that object. The object fromJson returns is ignored because it is that same instance.
 */
package com.selroren.boleci.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class GsonHelper {

    /**
     * registerTypeAdapter changes the caller's builder, so the adapter stays registered on it for
     * any later create call.
     */
    public static <T> void populate(GsonBuilder builder, JsonObject json, Class<T> clazz, final T instance) {
        Gson gson = builder.registerTypeAdapter(clazz, new InstanceCreator<T>() {
            @Override
            public T createInstance(Type type) {
                return instance;
            }
        }).create();

        gson.fromJson(json, clazz);
    }

    public static <T> void populate(String json, Class<T> clazz, final T instance) {
        Gson gson = new GsonBuilder().registerTypeAdapter(clazz, new InstanceCreator<T>() {
            @Override
            public T createInstance(Type type) {
                return instance;
            }
        }).create();

        gson.fromJson(json, clazz);
    }
}
