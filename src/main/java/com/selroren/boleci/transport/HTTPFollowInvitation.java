/*
 * Sends an "addfollow" request linking a follower user to a followed shop, and passes the parsed
 * JSON reply to the UI handler.
 */
package com.selroren.boleci.transport;

import com.selroren.transport.UiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPFollowInvitation extends HTTPTransportBoleciHandler {
	public HTTPFollowInvitation(String shopId, String user_id) {
		super("addfollow", 3);
		setParam(0, "shop_id_followed",shopId);
		setParam(1, "user_id_follower",user_id);
		// is_follow is always sent as "0" by this class.
		setParam(2, "is_follow","0");
	}

	@Override
	public boolean handle(byte[] response) {
		final UiHandler mUiHandler = getUiHandler();
		try {
			JSONObject json = new JSONObject(new String(response));
			if (getUiHandler() != null){
				mUiHandler.onChange(UiHandler.Type.success, json);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
