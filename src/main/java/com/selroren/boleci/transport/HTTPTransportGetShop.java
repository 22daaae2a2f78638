/*
 * Fetches a shop by id and parses data.shop, which is an array, into a Shop list for the
 * UiHandler. Any parse failure sends an error callback instead. Work happens only while isAlive()
 * holds, and handle returns true in every case.
 */
package com.selroren.boleci.transport;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selroren.boleci.model.Shop;
import com.selroren.transport.UiHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTTPTransportGetShop extends HTTPTransportBoleciHandler {

	public HTTPTransportGetShop(Context context, String shop_id, UiHandler uiHandler) {
		super(context, "get_shop", 1, uiHandler);

		setParam(0, "shop_id", shop_id);
	}

	@Override
	public boolean handle(byte[] result) {

		if (isAlive()) {
			try {
				JSONObject jsonObject = new JSONObject(new String(result));
				JSONObject data = jsonObject.getJSONObject("data");
				JSONArray jsonArray = data.getJSONArray("shop");

				Type listType = new TypeToken<List<Shop>>() {
				}.getType();
				List<Shop> shops = new Gson().fromJson(jsonArray.toString(),
						listType);
				// The payload is a list even for a single shop, so a one-shop reply gives a
				// one-element list.
				getUiHandler().onChange(UiHandler.Type.success, shops);
			} catch (Exception e) {
				e.printStackTrace();
				getUiHandler()
						.onChange(
								UiHandler.Type.error,
								new Exception(
										"Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti"));
			}

		}// end of isAlive

		return true;
	}

}
