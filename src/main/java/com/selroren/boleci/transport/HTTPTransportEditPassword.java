/*
 * Sends the ganti_password keyword with the stored user ID and the old and new passwords, and
 * forwards the raw reply bytes to the UI handler only while both the context and the handler are
 * still set.
 */
package com.selroren.boleci.transport;

import android.content.Context;

import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.UiHandler;

public class HTTPTransportEditPassword extends HTTPTransportBoleciHandler {

	public HTTPTransportEditPassword(Context iCon, String iOld, String iNew, UiHandler ehandler) {
		super(iCon, "ganti_password", 3, ehandler);
		setParam(0, "user_id", UserStorage.getStorage(iCon).getUserID());
		setParam(1, "password_lama", iOld);
		setParam(2, "password_baru", iNew);
	}

	public boolean handle(byte[] ibyte) {
		if (isAlive()) {
			getUiHandler().onChange(UiHandler.Type.success, ibyte);
			return true;
		} else {
			return false;
		}
	}

}
