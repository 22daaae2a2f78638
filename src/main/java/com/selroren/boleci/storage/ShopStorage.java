/*
 * Keeps a shop profile in the private SharedPreferences file sprefShop and mirrors each stored
 * value in a field. Each getStorage call builds a fresh instance that loads all values at
 * construction through reloadStorage. Setters update the field and persist the value, and getters
 * return only the cached field. An instance therefore does not see writes made through another
 * instance until reloadStorage is called again. setShop fills every field from a server JSON
 * object.
 */
package com.selroren.boleci.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

public class ShopStorage {
    private static final String SHOP_ID_KEY = "shop_id";
    private static final String SHOP_PREFERENCE_KEY = "sprefShop";
    private static final String SHOP_NAME = "nama_toko";
    private static final String SHOP_ADDRESS = "ALAMAT";
    private static final String SHOP_EMAIL = "email";
    private static final String SHOP_PHONE = "phone";
    private static final String SHOP_BANNER = "image_banner";
    private static final String SHOP_VERIFIED = "verify";
    private static final String SHOP_LOCATION = "location";

    private SharedPreferences shopProfile;
    private Context context;
    private String shopID;
    private String shopName;
    private String bannerPath;
    private String address;
    private String location;
    private String email;
    private String phoneNo;
    private String verify;

    /**
     * Creates a new instance on each call rather than sharing one, so each caller gets a snapshot
     * of the stored values as they are now.
     */
    public static ShopStorage getStorage(Context context) {
        return new ShopStorage(context);
    }

    private ShopStorage(Context context) {
        this.context = context;
        // reloadStorage also assigns shopProfile, so it has to run before any setter or clear uses
        // the preferences.
        reloadStorage();
    }

    public void setShopBanner(String bannerPath) {
        Log.d("testbitmap", "setshopbanner");
        ShopStorage temp = new ShopStorage(context);
        this.bannerPath = bannerPath;
        // commit writes synchronously and returns whether it succeeded; that result is discarded
        // here and in the other setters.
        shopProfile.edit().putString(SHOP_BANNER, bannerPath).commit();

    }

    public String getShopBanner() {
        return bannerPath;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
        shopProfile.edit().putString(SHOP_ID_KEY, shopID).commit();
    }

    public String getShopID() {
        return shopID;
    }

    public void setShopName(String shopName) {
        ShopStorage temp = new ShopStorage(context);
        this.shopName = shopName;
        shopProfile.edit().putString(SHOP_NAME, shopName).commit();
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopAddress(String address) {
        ShopStorage temp = new ShopStorage(context);
        this.address = address;
        shopProfile.edit().putString(SHOP_ADDRESS, address).commit();
    }

    public String getShopAddress() {
        return address;
    }

    public void setLocation(String location) {
        ShopStorage temp = new ShopStorage(context);
        this.location = location;
        shopProfile.edit().putString(SHOP_LOCATION, location).commit();
    }

    public String getLocation() {
        return location;
    }
    public void setEmail(String email) {
        ShopStorage temp = new ShopStorage(context);
        this.email = email;
        shopProfile.edit().putString(SHOP_EMAIL, email).commit();
    }

    public String getEmail() {
        return email;
    }

    public void setPhoneNo(String phoneNo) {
        ShopStorage temp = new ShopStorage(context);
        this.phoneNo = phoneNo;
        shopProfile.edit().putString(SHOP_PHONE, phoneNo).commit();
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setVerify(String verify) {
        ShopStorage temp = new ShopStorage(context);
        this.verify = verify;
        // Unlike the other setters, apply writes in the background. The field and in-memory
        // preferences change at once, but the disk write may finish later.
        shopProfile.edit().putString(SHOP_VERIFIED, verify).apply();
        Log.d("verify", "set " + verify);
    }

    public String getVerify() {
        return verify;
    }

    /**
     * Several JSON keys differ from the stored keys: phone comes from contact_no, verify from
     * is_premium, location from lokasi_toko and address from alamat. optString gives "" for a
     * missing key, so absent fields overwrite stored values with an empty string.
     */
    public void setShop(JSONObject jsonObject) {
        if (jsonObject == null) return;
        setShopID(jsonObject.optString(SHOP_ID_KEY));
        setShopName(jsonObject.optString(SHOP_NAME));
        setPhoneNo(jsonObject.optString("contact_no"));
        setVerify(jsonObject.optString("is_premium"));
        setEmail(jsonObject.optString(SHOP_EMAIL));
        setLocation(jsonObject.optString("lokasi_toko"));
        JSONObject coverShop = jsonObject.optJSONObject("covershop");
        // Without a covershop object the banner is left as it was, unlike the other fields, which
        // are always rewritten.
        if (coverShop != null)
            setShopBanner(coverShop.optString("path"));
        setShopAddress(jsonObject.optString("alamat"));
    }

    /**
     * Replaces every cached field with the stored value, using "" for any key never written. Only
     * the shop name is trimmed on load.
     */
    public void reloadStorage() {

        shopProfile = context.getSharedPreferences(SHOP_PREFERENCE_KEY, 0);
        this.bannerPath = shopProfile.getString(SHOP_BANNER, "");
        this.shopID = shopProfile.getString(SHOP_ID_KEY, "");
        this.shopName = shopProfile.getString(SHOP_NAME, "");
        this.address = shopProfile.getString(SHOP_ADDRESS, "");
        this.location = shopProfile.getString(SHOP_LOCATION, "");
        this.email = shopProfile.getString(SHOP_EMAIL, "");
        this.phoneNo = shopProfile.getString(SHOP_PHONE, "");
        this.verify = shopProfile.getString(SHOP_VERIFIED, "");

        if (shopName != null) shopName = shopName.trim();
    }

    /**
     * Clears the stored preferences only. The cached fields keep their values until reloadStorage
     * runs.
     */
    public void clear() {
        shopProfile.edit().clear().commit();
    }
}
