/*
 * Sends a new shop's details under "save_shop", along with the stored user ID. On success, it
 * stores the returned shop ID and the submitted details in ShopStorage and marks the shop
 * unverified with "0". The constructor keeps the submitted values so that handle can save them
 * once the server answers.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.util.Log;

import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.UiHandler;

import org.json.JSONObject;

/**
 * Contains shop creation information and related tasks
 *
 */
public class HTTPCreateShop extends HTTPTransportBoleciHandler {
	
	private static final String TAG = "HTTPCreateShop";
	
	private String shopName;
	private String address;
	private String location;
	private String email;
	private String phoneNo;
	
	public HTTPCreateShop(Context context, String shopName, String phoneNo, String address,
						  String location, String email, UiHandler uiHandler) {
		super(context, "save_shop", 6, uiHandler);
		UserStorage userStorage = UserStorage.getStorage(context);
		setParam(0, "user_id", userStorage.getUserID());
		setParam(1, "nama_toko", shopName);
		setParam(2, "alamat", address);
		setParam(3, "lokasi_toko", location);
		setParam(4, "email", email);
		// A leading 0 is replaced by the country code 62, so "08123" becomes "628123"; null or
		// empty numbers pass through unchanged.
		if(phoneNo != null && phoneNo.length()>0 && phoneNo.substring(0,1).equalsIgnoreCase("0")) {
			phoneNo = "62"+phoneNo.substring(1);
		}
		setParam(5, "contact_no", phoneNo);
		
		this.shopName = shopName;
		this.address = address;
		this.location = location;
		this.email = email;
		// The rewritten number is kept, so ShopStorage later gets the same value the server
		// received.
		this.phoneNo = phoneNo;
	}

	@Override
	public boolean handle(byte[] data) {
		// When isAlive() is false, the response is dropped and the UI handler is not called.
		if (isAlive()) {
			try {
				JSONObject jsonObject = new JSONObject(new String(data)).getJSONObject("data");
				ShopStorage shopStorage = ShopStorage.getStorage(getContext());
				shopStorage.setShopID(jsonObject.getString("shop_id"));
				shopStorage.setShopName(shopName);
				shopStorage.setShopAddress(address);
				shopStorage.setLocation(location);
				shopStorage.setEmail(email);
				shopStorage.setPhoneNo(phoneNo);
				shopStorage.setVerify("0");
				getUiHandler().onChange(UiHandler.Type.success, new String(data));
				return true;
			} catch (Exception e) {
				// Any parse or storage failure, including a missing "data" or "shop_id", is
				// reported to the UI handler as an error.
				Log.e(TAG, "handle - Exception");
				e.printStackTrace();
				getUiHandler().onChange(UiHandler.Type.error, e);
				return false;
			}
		} else {
			return false;
		}
	}
	
}
