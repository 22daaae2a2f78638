/*
 * Fetches a list with a "get_lookupsatuan" request and passes the reply's "data" array to the UI
 * handler; invalid JSON or a missing array returns false without a UI call.
 */
package com.selroren.boleci.transport;

import com.selroren.transport.UiHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPGetLookupSatuan extends HTTPTransportBoleciHandler {

	public HTTPGetLookupSatuan(String c_shop_item_id) {
		// Zero parameters are declared and none are set, so the constructor argument does not
		// reach the request.
		super("get_lookupsatuan",0);
	}

	@Override
	public boolean handle(byte[] response) {
		final UiHandler mUiHandler = getUiHandler();
		try {
			JSONObject json = new JSONObject(new String(response));
			JSONArray array = json.getJSONArray("data");
			if (getUiHandler() != null){
				mUiHandler.onChange(UiHandler.Type.success, array);
			}
			return true;
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

}
