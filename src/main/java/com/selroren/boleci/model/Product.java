/*
 * Gson-mapped product listing with price, stock, photos and the embedded shop data. It also has a
 * liked flag that is set on the client through setLiked.
 */
package com.selroren.boleci.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Product {
    @SerializedName("item_id")
    public String ID;
    @SerializedName("create_date")
    public long createdDateLong;
    @SerializedName("modified_date")
    public long modifiedDateLong;
    @SerializedName("nama")
    public String name;
    @SerializedName("nama_toko")
    public String shopName;
    @SerializedName("harga")
    public long price;
    /**
     * "listpict" maps to a single ProductPhoto and "listpict_multiple" maps to a list, so the two
     * are read independently.
     */
    @SerializedName("listpict")
    public ProductPhoto productPhoto;
    @SerializedName("listpict_multiple")
    public List<ProductPhoto> productMultiplePhoto;
    @SerializedName("shop_data")
    public Shop shop;
    @SerializedName("is_new")
    public String isNew;
    /**
     * isHideHarga is an int flag while isNew and isPremium are strings, so each needs its own kind
     * of comparison.
     */
    @SerializedName("is_hideharga")
    public int isHideHarga;
    @SerializedName("subcategory_id")
    public String subID;
    @SerializedName("desc")
    public String description;

    @SerializedName("is_premium")
    public String isPremium;

    @SerializedName("jumlah")
    public long quantity;
    @SerializedName("min_satuan")
    public String minSatuan;
    /**
     * boleciStock maps "min_jumlah" and is a boxed Long, so it is null when the key is absent. The
     * primitive long fields stay 0 in that case.
     */
    @SerializedName("min_jumlah")
    public Long boleciStock;
    @SerializedName("is_sold")
    public long isSoldOut;

    @SerializedName("hargamultiple")
    public String qtyTypeAvailable;

    @SerializedName("shop_id")
    public String shopID;

    @SerializedName("weight")
    public String weight;

    @SerializedName("verify_stat")
    public String verifyStat;

    /**
     * isLiked is not transient, so Gson also reads and writes it under the key "isLiked".
     * Shop.isFollowed, by contrast, is excluded.
     */
    private boolean isLiked;

    public void setLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public class ProductPhoto {
        @SerializedName("item_id")
        public String productID;
        @SerializedName("pict_id")
        public String ID;
        @SerializedName("thumb_path")
        public String thumbImgURL;
        @SerializedName("path")
        public String imgURL;
    }
}
