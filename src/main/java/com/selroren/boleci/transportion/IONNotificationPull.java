/*
 * Fetches notifications for a user from the WsHelper endpoint, either by page number (pullNotif)
 * or by offset and limit (pullNotifPaging). Both methods send the last_update marker and the user
 * id as multipart fields, and both handle the reply the same way. A status that trims to "1"
 * yields the whole reply re-parsed as an org.json JSONObject. A request exception, a re-parse
 * error or any other status ends in callbackFailed, with a text describing the cause.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selroren.transport.WsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class IONNotificationPull {
 
 public interface NotificationInterface {
		public void callbackSuccess(Object obj);
		public void callbackFailed(String status);
	}
 private static final String KEYWORD = "notif";
 /**
  * This keyword serves the offset/limit variant used by pullNotifPaging, while KEYWORD serves the
  * page-number variant.
  */
 private static final String KEYWORD_PAGING = "notif_with_page";
 
 public static void pullNotif(Context context, String last_update, String user_id, String page, final NotificationInterface callback) {
	 WsHelper wsHelper = new WsHelper(null);
	 
	 Ion.with(context) 
	 .load(wsHelper.getURL())
	 .setTimeout(60 * 60 * 1000)
	 .setMultipartParameter("keyword", KEYWORD)
	 .setMultipartParameter("last_update", last_update)
	 .setMultipartParameter("user_id", user_id)
	 .setMultipartParameter("page", page)
	 .asJsonObject()
	 .setCallback(new FutureCallback<JsonObject>() {
	 @Override
	 public void onCompleted(Exception e, JsonObject result) {
		  if (e != null) {
			   String status = e.toString();
			   callback.callbackFailed(status);
			   
		  } else {
			   String status = result.getAsJsonPrimitive("status")
			     .getAsString().trim();
			   JSONObject list_data = null;
			   if (status.equals("1")) {
				    try {
						// Serializing the Gson tree and parsing it again gives the callback an
						// org.json JSONObject instead of Gson types. The full reply, status
						// included, is passed on.
						list_data = new JSONObject(result.toString());
						callback.callbackSuccess(list_data);
					} catch (JSONException e1) {
						e1.printStackTrace();
						callback.callbackFailed(e1.getMessage());
					}
			   } else {
				    
				    if (result.get("status").getAsString().trim().equalsIgnoreCase("1")) {
				    	status = "An error occured";
				    }
				    else {
				    	// For any other status, the server's message field becomes the failure
				    	// text, so such replies need to include it.
				    	status = result.get("message").getAsString();
				    }
				    callback.callbackFailed(status);
			   }
		  }
	 }
	 });
 }
 
 public static void pullNotifPaging(Context context, String last_update, String user_id, String offset, String limit, final NotificationInterface callback) {
	 WsHelper wsHelper = new WsHelper(null);
	 
	 Ion.with(context) 
	 .load(wsHelper.getURL())
	 .setTimeout(20000)
	 .setMultipartParameter("keyword", KEYWORD_PAGING)
	 .setMultipartParameter("last_update", last_update)
	 .setMultipartParameter("user_id", user_id)
	 .setMultipartParameter("offset", offset)
	 .setMultipartParameter("limit", limit)
	 .asJsonObject()
	 .setCallback(new FutureCallback<JsonObject>() {
	 @Override
	 public void onCompleted(Exception e, JsonObject result) {
		  if (e != null) {
			   String status = e.toString();
			   callback.callbackFailed(status);
			   
		  } else {
			   String status = result.getAsJsonPrimitive("status")
			     .getAsString().trim();
			   JSONObject list_data = null;
			   if (status.equals("1")) {
				    try {
						// This is the same conversion as in pullNotif, so both methods hand
						// callers the same object type.
						list_data = new JSONObject(result.toString());
						callback.callbackSuccess(list_data);
					} catch (JSONException e1) {
						e1.printStackTrace();
						callback.callbackFailed(e1.getMessage());
					}
			   } else {
				    
				    if (result.get("status").getAsString().trim().equalsIgnoreCase("1")) {
				    	status = "An error occured";
				    }
				    else {
				    	status = result.get("message").getAsString();
				    }
				    callback.callbackFailed(status);
			   }
		  }
	 }
	 });
 }
 
}
