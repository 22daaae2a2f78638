/*
 * Asks the server to change the read state of a notification for a user, and passes the parsed
 * JSON response to the UI handler.
 */
package com.selroren.boleci.transport;

import com.selroren.transport.UiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPChangeNotificationStatus extends HTTPTransportBoleciHandler{

	private String iNamaToko;
	private String iAlamatToko;
	private String Status;
	
	public HTTPChangeNotificationStatus(String userId, String notifId) {
		super("change_is_readnotif", 2);
		
		setParam(0, "user_id", userId);
		String idNotif = notifId;
		// A null or empty notification ID is sent as an empty string rather than left null.
		if(notifId == null || notifId.equalsIgnoreCase("") || notifId.isEmpty()) {
			idNotif = "";
		}
		setParam(1, "notif_id", idNotif);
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
			// An unparseable response returns false without calling the UI handler.
			return false;
		}
	}
}
