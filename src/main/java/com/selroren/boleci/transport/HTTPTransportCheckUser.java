/*
 * Sends the chek_user keyword with a username and reports a fixed availability message as success
 * whatever the response body holds.
 */
package com.selroren.boleci.transport;

import com.selroren.transport.UiHandler;

public class HTTPTransportCheckUser extends HTTPTransportBoleciHandler {

	public HTTPTransportCheckUser(String iUsername) {
		super("chek_user", 1);
		setParam(0, "username", iUsername);
	}

	@Override
	public boolean handle(byte[] ibyte) {
		if (getUiHandler() != null)
			getUiHandler().onChange(UiHandler.Type.success, "This username is available to use.");
		
		return true;
	}

}
