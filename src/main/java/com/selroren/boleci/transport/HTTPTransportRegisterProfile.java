/*
 * Sends a username and password for the stored user ID and phone. On any reply it saves the
 * username locally. If still alive, it then hands the raw body text to the UI handler. The reply
 * is not parsed, so the name is stored whatever the server answered.
 */
package com.selroren.boleci.transport;

import android.content.Context;

import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.UiHandler;

public class HTTPTransportRegisterProfile extends HTTPTransportBoleciHandler {
	/**
	 * Held so that handle can store the chosen name once the reply arrives.
	 */
	private String username;

	public HTTPTransportRegisterProfile(Context context, String username,
			String password, UiHandler uiHandler) {
		super(context, "profile", 4, uiHandler);
		setParam(0, "user_id", UserStorage.getStorage(getContext()).getUserID());
		
		Utils.showLog(this, "ID: " + UserStorage.getStorage(getContext()).getUserID());
		setParam(1, "no_telp", UserStorage.getStorage(getContext()).getPhone());
		
		this.username = username;
		setParam(2, "username", username);
		setParam(3, "password", password);
	}

	@Override
	public boolean handle(byte[] body) {
		UserStorage.getStorage(getContext()).setName(username);
		if (isAlive())
			getUiHandler().onChange(UiHandler.Type.success, new String(body));
		return true;
	}

}
