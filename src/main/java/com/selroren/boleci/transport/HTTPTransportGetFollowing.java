/*
 * Fetches the shops the stored user follows and turns the data array into a Shop list. It replaces
 * the user's stored followed-shop IDs with that list's IDs and passes the list to the UiHandler.
 * Parsing and callbacks happen only while isAlive() holds.
 */
package com.selroren.boleci.transport;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selroren.boleci.model.Shop;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.UiHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTTPTransportGetFollowing extends HTTPTransportBoleciHandler {

	public HTTPTransportGetFollowing(Context context, UiHandler uiHandler) {
		super(context , "following", 1, uiHandler);

		// user_id
		setParam(0, "user_id", UserStorage.getStorage(context).getUserID());

	}

	@Override
	public boolean handle(byte[] result) {

		if (isAlive()) {
			try {

				JSONObject jsonObject = new JSONObject(new String(result));
				JSONArray jsonArray = jsonObject.getJSONArray("data");

				Type listType = new TypeToken<List<Shop>>() {
				}.getType();

				List<Shop> shopList = new Gson().fromJson(jsonArray.toString(),
						listType);

				List<String> IDsList = new ArrayList<String>();
				for (Shop shop : shopList) {
					IDsList.add(shop.ID);
				}
				// The stored IDs are replaced wholesale. For example, a reply listing two shops
				// leaves exactly those two IDs stored.
				UserStorage.getStorage(getContext())
						.setShopFollowedIDs(IDsList);

				getUiHandler().onChange(UiHandler.Type.success, shopList);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		return super.handle(result);
	}
}
