/*
 * Registers the device's push id with the server under the stored user id. handle passes the raw
 * reply bytes to the UiHandler as a success without parsing them, then defers to the base class.
 */
package com.selroren.boleci.transport;

import android.content.Context;

import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.UiHandler;

public class HTTPTransportGCM extends HTTPTransportBoleciHandler {

	public HTTPTransportGCM(Context context, String GCMid, UiHandler uiHandler) {
		super(context, "pushdata", 2, uiHandler);

		// user_id
		setParam(0, "user_id", UserStorage.getStorage(context).getUserID());

		// device_id
		setParam(1, "device_id", GCMid);
	}

	@Override
	public boolean handle(byte[] result) {

		if (getUiHandler() != null) {
			getUiHandler().onChange(UiHandler.Type.success, result);
		}

		return super.handle(result);
	}
}
