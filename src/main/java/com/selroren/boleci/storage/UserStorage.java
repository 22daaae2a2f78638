/*
 * Keeps the signed-in user's profile in the app-private preferences file named "user", one key per
 * field, and each getter falls back to an empty string, "0" or 0 when its key is absent. Followed
 * shop IDs and liked product IDs are each kept as one JSON array string, which the list methods
 * parse and rewrite in full on every change. setUser copies the ID and name from a server JSON
 * object and hands any nested shop object to ShopStorage. Each getStorage call builds a fresh
 * instance over the same preferences file, so stored values are shared, while the hasShop flag
 * lives only in the instance that ran setUser.
 */
package com.selroren.boleci.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserStorage {
	
	private static final String USER_PREFERENCE_KEY = "user";
	private static final String USER_ID_KEY = "user_id";
	private static final String USER_NAME_KEY = "name";
    private static final String USER_REAL_NAME = "real_name";
	private static final String USER_ADDRESS_KEY = "address";
    private static final String USER_REFERAL = "referal";
    private static final String USER_PHONE_KEY = "phone";
	private static final String USER_VERIFY_CODE_KEY = "verify_code";
	private static final String USER_SHOP_FOLLOWED_KEY = "shop_followed";
	private static final String USER_PRODUCT_LIKED_KEY = "product_liked";
    private static final String URL_PP = "url_pp";
    private static final String NOTIFCOUNT = "notifcount";
    private static final String CUSTOMER_LIMIT = "customerlimit";
    private static final String PRODUCT_LIMIT = "produklimit";

    private static final String TAG = "USER STORAGE";
	
	private Context context;
	private SharedPreferences userProfile;
    /**
     * Set only by setUser and never written to the preferences file, so it starts false on every
     * new instance and clear() does not reset it.
     */
    private boolean hasShop;
	
	/**
	 * Returns a new instance on each call rather than a cached one; all instances read and write
	 * the same "user" file.
	 */
	public static UserStorage getStorage(Context context) {
		return new UserStorage(context);
	}

	private UserStorage(Context context) {
		this.context = context;
		userProfile = context.getSharedPreferences(USER_PREFERENCE_KEY, Context.MODE_PRIVATE);
	}
	
	public void setUserID(String userId) {
		// commit() writes to disk before returning, so the value is persisted even if the process
		// ends right after; the profile setters below use the same pattern.
		userProfile.edit().putString(USER_ID_KEY, userId).commit();;
	}
	
	public String getUserID(){
		return userProfile.getString(USER_ID_KEY, "");
	}
	
	public void setName(String name) {
		userProfile.edit().putString(USER_NAME_KEY, name).commit();;
	}
	
	public String getName() {
		return userProfile.getString(USER_NAME_KEY, "");
	}

	public void setPhone(String phone) {
		userProfile.edit().putString(USER_PHONE_KEY, phone).commit();;
	}
	
	public String getPhone(){
		return userProfile.getString(USER_PHONE_KEY, "");
	}
	
	public void setAddress(String address) {
		userProfile.edit().putString(USER_ADDRESS_KEY, address).commit();;
	}
	
	public String getAddress(){
		return userProfile.getString(USER_ADDRESS_KEY, "");
	}

    public void setRealName(String realName) {
        userProfile.edit().putString(USER_REAL_NAME, realName).commit();;
    }

    public String getRealName(){
        return userProfile.getString(USER_REAL_NAME, "");
    }

    public void setProfilePict(String url) {
        userProfile.edit().putString(URL_PP, url).commit();;
    }

    public String getProfilePict(){
        return userProfile.getString(URL_PP, "");
    }

    public void setUserReferal(String referal) {
        userProfile.edit().putString(USER_REFERAL, referal).commit();;
    }

    public String getUserReferal(){
        return userProfile.getString(USER_REFERAL, "");
    }

    /**
     * A null object is ignored. Otherwise the ID and name are always overwritten, and optString
     * yields "" for a missing key, so a response without "username" leaves isRegistered() false.
     */
    public void setUser(JSONObject jsonUser) {
		if (jsonUser == null)
			return;
		
		setUserID(jsonUser.optString("user_id"));
		setName(jsonUser.optString("username"));
		
		// hasShop is only ever raised here; a later call whose object lacks "listshop" leaves it
		// as it was.
		JSONObject jsonShop = jsonUser.optJSONObject("listshop");
		if (jsonShop != null) {
			ShopStorage.getStorage(context).setShop(jsonShop);
            hasShop = true;
		}
	}
	
	public String getVerifyCode() {
		return userProfile.getString(USER_VERIFY_CODE_KEY, "");
	}
	
	public void setVerifyCode(String verifyCode) {
		userProfile.edit().putString(USER_VERIFY_CODE_KEY, verifyCode).commit();;
	}
	
	/*
	 * Shop followed
	 */
	
	public List<String> getShopFollowedIDs() {
		// A missing key defaults to "[]", giving an empty list; if parsing fails partway, the IDs
		// read before the failure are still returned.
		String jsonString = userProfile.getString(USER_SHOP_FOLLOWED_KEY, "[]");
		List<String> followedList = new ArrayList<String>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i=0; i < jsonArray.length(); i++) {
				followedList.add(jsonArray.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "FAILED TO GET FOLLOWED SHOP IDs!");
		}
		
		return followedList;
	}
	
	/**
	 * Replaces the whole stored list in the given order; duplicates are kept as passed.
	 */
	public void setShopFollowedIDs(List<String> followedShopIDs) {
		JSONArray jsonArray = new JSONArray();
		for (String shopID : followedShopIDs) {
			jsonArray.put(shopID);
		}
		
		userProfile.edit().putString(USER_SHOP_FOLLOWED_KEY, jsonArray.toString()).commit();;
	}
	
	public void addShopFollowedID(String shopID) {
		String jsonString = userProfile.getString(USER_SHOP_FOLLOWED_KEY, "[]");
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			boolean isExisting = false;
			for (int i=0; i < jsonArray.length(); i++) {
				// The match is case-insensitive: with ["A1"] stored, adding "a1" finds a match and
				// the array is rewritten unchanged.
				if (jsonArray.getString(i).equalsIgnoreCase(shopID))
					isExisting = true;
			}
			
			if (!isExisting)
				jsonArray.put(shopID);
			
			userProfile.edit().putString(USER_SHOP_FOLLOWED_KEY, jsonArray.toString()).commit();;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "FAILED TO ADD FOLLOWED SHOP ID!");
		}
	}

	public void removeShopFollowedID(String shopID) {
		String jsonString = userProfile.getString(USER_SHOP_FOLLOWED_KEY, "[]");
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			JSONArray newJsonArray = new JSONArray();
			for (int i=0; i < jsonArray.length(); i++) {
				String ID = jsonArray.optString(i);
				// Keeps every entry that differs case-insensitively, so all matches go:
				// ["A1","b2","a1"] minus "a1" leaves ["b2"]. A null shopID keeps every entry.
				if (shopID == null || ID == null || !ID.equalsIgnoreCase(shopID))
					newJsonArray.put(jsonArray.get(i));
			}
			
			userProfile.edit().putString(USER_SHOP_FOLLOWED_KEY, newJsonArray.toString()).commit();;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "FAILED TO REMOVE FOLLOWED SHOP ID!");
		}
	}
	
	/*
	 * Product Liked
	 */
	
	public List<String> getProductLikedIDs() {
		// Same JSON array storage and parsing as the followed shop IDs, under its own key.
		String jsonString = userProfile.getString(USER_PRODUCT_LIKED_KEY, "[]");
		List<String> likedList = new ArrayList<String>();
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i=0; i < jsonArray.length(); i++) {
				likedList.add(jsonArray.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "FAILED TO GET LIKED PRODUCTS IDs!");
		}
		
		return likedList;
	}
	
	public void setProductLikedIDs(List<String> likedProductsIDs) {
		JSONArray jsonArray = new JSONArray();
		for (String productID : likedProductsIDs) {
			jsonArray.put(productID);
		}
		
		userProfile.edit().putString(USER_PRODUCT_LIKED_KEY, jsonArray.toString()).commit();;
	}
	
	public void addProductLikedID(String productID) {
		String jsonString = userProfile.getString(USER_PRODUCT_LIKED_KEY, "[]");
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			boolean isExisting = false;
			for (int i=0; i < jsonArray.length(); i++) {
				// Case-insensitive duplicate check, as for followed shops.
				if (jsonArray.getString(i).equalsIgnoreCase(productID))
					isExisting = true;
			}
			
			if (!isExisting)
				jsonArray.put(productID);
			
			userProfile.edit().putString(USER_PRODUCT_LIKED_KEY, jsonArray.toString()).commit();;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "FAILED TO ADD LIKED PRODUCT ID!");
		}
	}

	public void removeProductLikedID(String productID) {
		String jsonString = userProfile.getString(USER_PRODUCT_LIKED_KEY, "[]");
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			JSONArray newJsonArray = new JSONArray();
			for (int i=0; i < jsonArray.length(); i++) {
				String ID = jsonArray.optString(i);
				// Drops every case-insensitive match; a null productID keeps the list intact.
				if (productID == null || ID == null || !ID.equalsIgnoreCase(productID))
					newJsonArray.put(jsonArray.get(i));
			}
			
			userProfile.edit().putString(USER_PRODUCT_LIKED_KEY, newJsonArray.toString()).commit();;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(TAG, "FAILED TO REMOVE LIKED PRODUCT ID!");
		}
	}
	
	/*
	 * Other Method
	 */
	
	public boolean isEmpty() {
		// True only when the file holds no key at all, so a stored notification count or limit
		// alone makes it false.
		return userProfile.getAll().isEmpty();
	}

	public boolean isRegistered(){
		// Registration is judged by the stored name alone; the user ID is not checked.
		return !userProfile.getString(USER_NAME_KEY, "").isEmpty();
	}

	public boolean hasShop() {
		return hasShop;
	}
	
	public void clear() {
		// Removes every key in the file, including both ID lists and the limits; the in-memory
		// hasShop flag is untouched.
		userProfile.edit().clear().commit();;
	}

    public String getNotifcount() {
        // The count is kept as a string and defaults to "0" when never set.
        return userProfile.getString(NOTIFCOUNT, "0");
    }

    public void setNotifcount(String notifcount) {
        // apply() updates the in-memory values at once and writes to disk in the background,
        // unlike the commit() used by the profile setters.
        userProfile.edit().putString(NOTIFCOUNT, notifcount).apply();
    }

    public int getCustomerLimit() {
        // Both limits default to 0 when never stored.
        return userProfile.getInt(CUSTOMER_LIMIT, 0);
    }

    public void setCustomerLimit(int limit) {
        userProfile.edit().putInt(CUSTOMER_LIMIT, limit).apply();
    }

    public void setProductLimit(int limit) {
        userProfile.edit().putInt(PRODUCT_LIMIT, limit).apply();
    }

    public int getProductLimit() {
        return userProfile.getInt(PRODUCT_LIMIT, 0);
    }
}
