package com.selroren.backend;

import com.google.gson.JsonObject;

/**
 * Replacement of the app's own backend, which can't be had here: the start of the app, i.e. the
 * reference data ("master": locations, cities, units, categories with their sub-categories) and
 * the advertisement ("adv").
 */
public class MasterApi extends Api {

    public MasterApi(BackendServer server) {
        super(server);
        server.keyword("master", r -> ok(store.master));
        server.keyword("adv", r -> adv());
    }

    /** data: delay (seconds between two showings) and img (URL of the advertisement's image). */
    private JsonObject adv() {
        if (store.adv == null) return fail("Tidak ada iklan");
        JsonObject data = new JsonObject();
        data.addProperty("delay", store.adv.get("delay").getAsInt());
        data.addProperty("img", store.imageUrl(store.adv.get("img").getAsString()));
        return ok(data);
    }
}
