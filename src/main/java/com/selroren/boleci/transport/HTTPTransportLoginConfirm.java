/*
 * Posts the user's answer to a login confirmation, with a new phone number and a previous user ID,
 * and forwards the parsed reply. handle reports success with the whole JSON object only when the
 * reply contains a "data" object. A parse failure or a missing "data" goes to the error branch. It
 * always returns true.
 */
package com.selroren.boleci.transport;

import android.content.Context;

import com.selroren.transport.UiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPTransportLoginConfirm extends HTTPTransportBoleciHandler {
	 private String BedaPhoneStatus;

	public HTTPTransportLoginConfirm(Context context, String userid,
			String status, String phone, String tempUserid,
			UiHandler uiHandler) {
		super(context, "confirm_login", 4, uiHandler);
		// The four slots are filled in index order, 0 to 3.
		setParam(0, "user_id", userid);
		setParam(1, "respon", status);
		setParam(2, "no_tlp_baru", phone);
		setParam(3, "old_user_id", tempUserid);
	}

	@Override
	public boolean handle(byte[] body) {

		String bodyString = new String(body);
		UiHandler uih = getUiHandler();
		try {
			JSONObject jsonObj = new JSONObject(bodyString);
			// throws when the response has no "data" object
			jsonObj.getJSONObject("data");
			
			uih.onChange(UiHandler.Type.success, jsonObj);
		} catch (JSONException e) {
			if (uih != null)
				uih.onChange(UiHandler.Type.error, e);
		}
		return true;
	}
}
