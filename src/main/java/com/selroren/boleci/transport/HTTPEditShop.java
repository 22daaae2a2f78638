/*
 * Sends an "edit_shop" request carrying the stored shop ID plus five edited shop fields. The
 * constructor sets the request parameters and keeps copies of the values. When a response arrives,
 * handle writes those same values into ShopStorage and reports success. Local storage is updated
 * only on that path, not when the request is built.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.util.Log;

import com.selroren.boleci.storage.ShopStorage;
import com.selroren.transport.UiHandler;

public class HTTPEditShop extends HTTPTransportBoleciHandler {

	private static final String TAG = "HTTPEditShop";
	private String shopName, address, location, email, phoneNo;

	public HTTPEditShop(Context context,String shopName, String phoneNo,String address,String location,String email, UiHandler uiHandler) {
		// The count of 6 matches the six setParam calls below, indexed 0 to 5; adding a field
		// means raising this count and using the next index.
		super(context, "edit_shop", 6, uiHandler);
		ShopStorage storage = ShopStorage.getStorage(context);
		setParam(0, "shop_id", storage.getShopID());
		setParam(1, "nama_toko", shopName);
		setParam(2, "alamat", address);
		setParam(3, "lokasi_toko", location);
		setParam(4, "email", email);
		// Replace a leading local "0" with the "62" country code
		if(phoneNo != null && phoneNo.length() > 0 && phoneNo.substring(0, 1).equalsIgnoreCase("0")){
			phoneNo = "62"+phoneNo.substring(1);
		}
		// The value sent here is the normalized one, for example "0811" becomes "62811"; null or
		// empty numbers pass through unchanged.
		setParam(5, "contact_no", phoneNo);
		this.shopName = shopName;
		this.address = address;
		this.location = location;
		this.email = email;
		// Keeping the normalized number means storage later holds exactly what was sent to the
		// server.
		this.phoneNo = phoneNo;
	}

	@Override
	public boolean handle(byte[] response) {
		try {
			ShopStorage storage = ShopStorage.getStorage(getContext());
			storage.setShopName(shopName);
			storage.setShopAddress(address);
			storage.setLocation(location);
			storage.setEmail(email);
			storage.setPhoneNo(phoneNo);

			getUiHandler().onChange(UiHandler.Type.success, new String(response));
			return true;

		} catch (Exception e) {
			Log.e(TAG, "handle - Exception");
			e.printStackTrace();
			getUiHandler().onChange(UiHandler.Type.error, e);
		}
		return false;
	}
}
