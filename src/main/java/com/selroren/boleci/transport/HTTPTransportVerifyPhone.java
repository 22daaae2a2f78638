/*
 * Registers a phone number and receives its verification code from the reply's "data" object. When
 * alive, handle sets status 2, stores the phone and the code, and passes the code to the UI
 * handler. It always returns true.
 */
package com.selroren.boleci.transport;

import android.content.Context;

import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.storage.StatusStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.UiHandler;

import org.json.JSONObject;

public class HTTPTransportVerifyPhone extends HTTPTransportBoleciHandler {
	private String phoneNumber;

	public HTTPTransportVerifyPhone(Context context, String phone,
			UiHandler uiHandler) {
		super(context, "register", 1, uiHandler);
		this.phoneNumber = phone;
		setParam(0, "no_telp", phoneNumber);
	}

	@Override
	public boolean handle(byte[] body) {

		if (isAlive()) {
			/*logic simpan data user dan membalasakan status register*/
			try {

				JSONObject jsonObject = new JSONObject(new String(body));
				JSONObject dataObj = jsonObject.getJSONObject("data");
				// The code is read before any storage write. A reply without "data" or
				// "kode_verifikasi" throws here, so status, phone and code are left unchanged and
				// the error is reported.
				String verificationCode = dataObj.getString("kode_verifikasi");

				Utils.showLog(this, "verification code received");
				
				StatusStorage.getStorage(getContext()).setStatus(2);
				
				UserStorage.getStorage(getContext()).setPhone(phoneNumber);
				UserStorage.getStorage(getContext()).setVerifyCode(verificationCode);
				getUiHandler().onChange(UiHandler.Type.success, verificationCode);
			} catch (Exception ex) {
				ex.printStackTrace();
				getUiHandler().onChange(UiHandler.Type.error, ex);
			}
		}
		return true;
	}
}
