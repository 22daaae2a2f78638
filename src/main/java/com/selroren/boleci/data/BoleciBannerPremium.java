package com.selroren.boleci.data;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * One premium banner of the shop, parsed from an element of the get_banner_premium "data" array:
 * "banner_id" and the image URL "path". A new instance that is not parsed stands for the "add"
 * tile, with both values null.
 */
public class BoleciBannerPremium {
    private String bannerId, bannerPath;

    /**
     * A missing key, or one that is not a primitive, leaves its value as it was.
     */
    public void JsonParse(JsonObject response) {
        if (response != null) {
            if ((response.get("banner_id") != null) && (response.get("banner_id") instanceof JsonPrimitive)) {
                this.bannerId = response.getAsJsonPrimitive("banner_id").getAsString().trim();
            }
            if ((response.get("path") != null) && (response.get("path") instanceof JsonPrimitive)) {
                this.bannerPath = response.getAsJsonPrimitive("path").getAsString().trim();
            }
        }
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getBannerPath() {
        return bannerPath;
    }
}
