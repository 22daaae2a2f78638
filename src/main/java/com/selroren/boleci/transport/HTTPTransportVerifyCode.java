/*
 * Submits a phone number's verification code with the device's Android ID and a referral value.
 * When alive, handle needs a "data" object in the reply. It then sets status 1, stores the phone
 * and that object, and passes the object to the UI handler. Any failure is reported as the
 * exception instead, and it always returns true.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.selroren.boleci.storage.StatusStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.UiHandler;

import org.json.JSONObject;

public class HTTPTransportVerifyCode extends HTTPTransportBoleciHandler {
	private String phoneNumber;

	public HTTPTransportVerifyCode(Context context, String phone,
			String code, String referral, UiHandler uiHandler) {
		super(context, "verify", 4, uiHandler);
		this.phoneNumber = phone;
		setParam(0, "no_telp", phoneNumber);
		setParam(1, "kode_verifikasi", code);
		// ANDROID_ID is read from Settings.Secure through the given Context's content resolver.
		setParam(2, "hardware_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		setParam(3,"referal",referral);
	}

	@Override
	public boolean handle(byte[] body) {
		if (isAlive()) {
			/*logic verifikasi dan simpan data user*/
			Log.d("balikan", ""+body.toString());
			try {
				JSONObject jsonObj = new JSONObject(new String(body));
				Log.d("balikan", "jsonObj: "+jsonObj.toString());
				JSONObject datax = jsonObj.getJSONObject("data");
				Log.d("balikan", "datax: "+datax.toString());
				// Status is written before the user data. If setUser throws, status 1 and the
				// phone stay stored while the UI handler receives an error.
				StatusStorage.getStorage(getContext()).setStatus(1);
				UserStorage.getStorage(getContext()).setPhone(phoneNumber);
				UserStorage.getStorage(getContext()).setUser(jsonObj.getJSONObject("data"));
				getUiHandler().onChange(UiHandler.Type.success, datax);
			} catch (Exception ex) {
				ex.printStackTrace();
				getUiHandler().onChange(UiHandler.Type.error, ex);
			}
		}
		return true;
	}
}
