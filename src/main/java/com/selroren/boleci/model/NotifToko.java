/*
 * Gson-mapped shop notification with an id, title, description, count and shop name. A numeric
 * field missing from the JSON stays 0.
 */
package com.selroren.boleci.model;

import com.google.gson.annotations.SerializedName;

public class NotifToko {

    @SerializedName("id")
    public int ID;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("count")
    public int count;

    @SerializedName("shop_name")
    public String shop_name;
}
