/*
 * Fetches a lookup list of the given type with a "get_lookup" request and passes the reply's
 * "data" array to the UI handler. A reply without that array, or invalid JSON, returns false
 * without telling the UI.
 */
package com.selroren.boleci.transport;

import com.selroren.transport.UiHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPGetLookUp extends HTTPTransportBoleciHandler {

	private String Status;
	private String iNamaToko;
	private String iAlamatToko;
	
	/**
	 * The type string is sent unchanged as the "type" parameter, the only parameter declared.
	 */
	public HTTPGetLookUp(String type) {
		super("get_lookup",1);
		setParam(0, "type", type);
	}

	@Override
	public boolean handle(byte[] response) {
		final UiHandler mUiHandler = getUiHandler();
		try {
			JSONObject json = new JSONObject(new String(response));
			JSONArray array = null;
			array = json.getJSONArray("data");
			if (getUiHandler() != null){
				mUiHandler.onChange(UiHandler.Type.success, array);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

}
