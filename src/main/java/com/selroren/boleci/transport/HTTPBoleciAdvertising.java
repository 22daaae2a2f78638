/*
 * Handles the advertising response by reading its "data" object and turning the delay into the
 * next time an ad may be shown. It records the delay, that time and the image URL through
 * NotificationStorage, then passes the data object to the UI handler.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.util.Log;

import com.selroren.boleci.storage.NotificationStorage;
import com.selroren.transport.UiHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class HTTPBoleciAdvertising extends HTTPTransportBoleciHandler {

	public HTTPBoleciAdvertising(Context context) {
		super(context, "adv", 0);
	}

	@Override
	public boolean handle(byte[] data) {

		UiHandler uiHandler = getUiHandler();
		
		try {
			JSONObject jsonObject = new JSONObject(new String(data));
			JSONObject jsonData = jsonObject.optJSONObject("data");
			int delayInSeconds = jsonData.getInt("delay");
			// A delay of 0 becomes 300 seconds, so the next ad is due five minutes from now.
			if (delayInSeconds == 0) {
				delayInSeconds = 300;
			}
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			cal.add(Calendar.SECOND, delayInSeconds);
			
			
			Log.i("ADS", "Next Time: " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(cal.getTime()));
			NotificationStorage.getStorage(getContext()).setAdsDelayInSeconds(delayInSeconds);
			NotificationStorage.getStorage(getContext()).setAdsNextDisplayTime(cal.getTimeInMillis());
			NotificationStorage.getStorage(getContext()).setAdsURL(jsonData.getString("img"));
			if (getUiHandler() != null) {
				uiHandler.onChange(UiHandler.Type.success, jsonData);
			}
			
		} catch (Exception e) {
			// Any failure, such as a missing "data" object or key, is only printed; handle returns
			// true either way.
			e.printStackTrace();
		}
		
		return true;
	}
	
}
