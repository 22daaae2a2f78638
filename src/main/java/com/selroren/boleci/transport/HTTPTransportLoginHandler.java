/*
 * Logs in with phone, username and password. On a valid reply it stores the returned username
 * locally, then passes the full JSON to the UI handler. Nothing happens unless isAlive() holds,
 * and handle always returns true.
 */
package com.selroren.boleci.transport;

import android.content.Context;

import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.UiHandler;

import org.json.JSONObject;

public class HTTPTransportLoginHandler extends HTTPTransportBoleciHandler {
	 public HTTPTransportLoginHandler(Context context, String username,String password, String phone, UiHandler uiHandler) {
		super(context, "login", 3, uiHandler);
		setParam(0, "no_telp", phone);
		setParam(1, "username", username);
		setParam(2, "password", password);
	}

	@Override
	public boolean handle(byte[] body) {
		if (isAlive()) {
			try {
				String jsonBody = new String(body);
				JSONObject jsonObject = new JSONObject(jsonBody);
				// optJSONObject returns null for a missing key. A reply without "data" or
				// "userdetail" therefore fails on the next access and lands in the catch, which
				// reports an error.
				JSONObject dataObj = jsonObject.optJSONObject("data");

				JSONObject userDetailObj = dataObj.optJSONObject("userdetail");

				// A missing "username" stores an empty string, since optString defaults to "".
				UserStorage.getStorage(getContext()).setName(userDetailObj.optString("username"));

				getUiHandler().onChange(UiHandler.Type.success, jsonObject);
			} catch (Exception ex) {
				ex.printStackTrace();
				getUiHandler().onChange(UiHandler.Type.error, ex);
			}
		}
		return true;
	}

}
