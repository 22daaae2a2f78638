package com.selroren.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Replacement of the app's own backend, which can't be had here: the base of each job area (one
 * subclass per area, e.g. AccountApi), with the answers the app's transport classes judge: status
 * 1 with "data" for success, status 0 with a "message" for a refusal.
 */
public abstract class Api {

    /** Thrown anywhere in a handler to answer {"status":0,"message":...}. */
    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    protected final BackendServer server;
    protected final Store store;

    protected Api(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** The user of that id (or the account that took it over), else a refusal. */
    protected Store.User user(String userId) {
        Store.User u = store.user(userId);
        if (u == null) throw new Fail("User tidak ditemukan");
        return u;
    }

    /** The shop of that id, else a refusal. */
    protected Store.Shop shop(String shopId) {
        Store.Shop s = store.shops.get(shopId);
        if (s == null) throw new Fail("Toko tidak ditemukan");
        return s;
    }

    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("message", "");
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("message", message);
        return o;
    }
}
