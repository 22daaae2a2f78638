/*
 * Gson-mapped bank account whose id arrives as a nested JSON object; getIDString reads the "$id"
 * member out of it.
 */
package com.selroren.boleci.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class Bank {
    @SerializedName("_id")
    public JsonObject ID;
    @SerializedName("nama_bank")
    public String bankName;
    @SerializedName("atas_nama")
    public String recipient;

    public String getIDString() {
        if (ID == null)
            return "";

        // With no "$id" key, get returns null and getAsString throws, so the catch returns an
        // empty string, the same result as a null ID.
        try {
            return ID.get("$id").getAsString();
        } catch (Exception e) {
            return "";
        }
    }
}
