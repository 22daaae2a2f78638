/*
 * Requests a user's messages for the given last_update value. handle passes the parsed JSON object
 * to the UiHandler. A reply that is not valid JSON is ignored without any callback, and handle
 * always returns false.
 */
package com.selroren.boleci.transport;

import android.content.Context;

import com.selroren.transport.UiHandler;

import org.json.JSONObject;

public class HTTPTransportGetMessage extends HTTPTransportBoleciHandler {

	public HTTPTransportGetMessage(Context context, String user_id, String last_update, UiHandler uiHandler) {
		super(context, "getmessage", 2, uiHandler);

		setParam(0, "user_id", user_id);
		setParam(1, "last_update", last_update);
	}

	@Override
	public boolean handle(byte[] result) {

		try {
			JSONObject jsonObject = new JSONObject(new String(result));

			if (getUiHandler() != null) {
				getUiHandler().onChange(UiHandler.Type.success, jsonObject);
			}

		} catch (Exception e) {
		}

		return false;
	}
}
