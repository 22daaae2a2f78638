/*
 * Sends a request under the caller's keyword with the user ID as its parameter, and hands the
 * parsed JSON response to the UI handler if one is set.
 */
package com.selroren.boleci.transport;

import com.selroren.transport.UiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPBoleciGetContactList extends HTTPTransportBoleciHandler {

	public HTTPBoleciGetContactList(String keyword, String userID, String shopID) {
		super(keyword, 1);
		setParam(0, "user_id", userID);
	}
	
	@Override
	public boolean handle(byte[] data) {
		UiHandler uiHandler = getUiHandler();
		
		try {
			JSONObject jsonObject = new JSONObject(new String(data));
			
			if (getUiHandler() != null) {
				uiHandler.onChange(UiHandler.Type.success, jsonObject);
			}
			
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			// An unparseable response returns false, and the UI handler is not called.
			return false;
		}

	}	
}
