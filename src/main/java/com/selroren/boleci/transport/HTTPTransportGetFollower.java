/*
 * Requests the followers of the shop whose id is held in ShopStorage. handle passes the whole
 * parsed JSON object to the UiHandler without checking any field.
 */
package com.selroren.boleci.transport;

import android.content.Context;

import com.selroren.boleci.storage.ShopStorage;
import com.selroren.transport.UiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPTransportGetFollower extends HTTPTransportBoleciHandler{
	
	public HTTPTransportGetFollower(Context context) {
		// This constructor takes no UiHandler. Unless one is set before the reply arrives, handle
		// skips both callbacks.
		super("follower", 3);
		
		String shopId = ShopStorage.getStorage(context).getShopID();
		setParam(0, "shop_id_followed", shopId);
	}

	@Override
	public boolean handle(byte[] result) {
		try {
			JSONObject jsonObject = new JSONObject(new String(result));

			if (getUiHandler() != null) {
				getUiHandler().onChange(UiHandler.Type.success, jsonObject);
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reached only when the reply is not valid JSON; the error callback carries a null
		// payload.
		if (getUiHandler() != null) {
			getUiHandler().onChange(UiHandler.Type.error, null);
		}

		return false;
	}
}
