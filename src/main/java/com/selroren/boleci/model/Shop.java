/*
 * Gson-mapped shop profile with its location, cover image and product list. It also has a follow
 * flag kept only on the client.
 */
package com.selroren.boleci.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Shop {
    /**
     * The creation date uses the camelCase key "createdDate", unlike the snake_case
     * "modified_date" next to it.
     */
    @SerializedName("createdDate")
    public long createdDateLong;
    @SerializedName("modified_date")
    public long modifiedDateLong;
    @SerializedName("is_premium")
    public String isPremium;
    @SerializedName("shop_id")
    public String ID;
    @SerializedName("nama_toko")
    public String name;
    @SerializedName("desc")
    public String description;
    @SerializedName("alamat")
    public String address;
    @SerializedName("contact_no")
    public String contactNum;
    @SerializedName("user_id")
    public String userID;
    @SerializedName("lokasi")
    public Location location;
    /**
     * Each item is parsed as a full Product, which can itself embed shop data under "shop_data".
     */
    @SerializedName("item_list")
    public List<Product> products;
    @SerializedName("cover_shop")
    public CoverShop coverShop;

    @SerializedName("verify_stat")
    public String verifyStat;

    /**
     * transient keeps isFollowed out of Gson parsing and output, so it is false after parsing
     * until setFollowed is called.
     */
    private transient boolean isFollowed;

    public void setFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    /**
     * This differs from the top-level Location class: it reads the name from "nama" and holds
     * coordinates as doubles, which are 0.0 when "lat" or "long" is absent.
     */
    public class Location {
        @SerializedName("lokasi_id")
        public String ID;
        @SerializedName("nama")
        public String name;
        @SerializedName("lat")
        public double latitude;
        @SerializedName("long")
        public double longitude;
    }

    public class CoverShop {
        @SerializedName("cover_id")
        public String ID;
        @SerializedName("shop_id")
        public String shopID;
        @SerializedName("thumb_path")
        public String imgThumbURL;
        @SerializedName("path")
        public String imgURL;
    }
}
