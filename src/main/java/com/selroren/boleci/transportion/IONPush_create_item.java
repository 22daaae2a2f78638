/*
 * Posts a shop id and an inserted item under the push_all_device keyword to the WsHelper endpoint,
 * and reports upload progress and the outcome through CallbackInterface. Any reply that parses as
 * a JSON object counts as success and is passed on unchanged, with no status field checked. Only
 * an exception from the request ends in callbackFailed, which carries the exception text.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.selroren.boleci.sql.BoleciProductSqlHelper;
import com.selroren.transport.WsHelper;

public class IONPush_create_item {
	
	private static final String KEYWORD1 = "push_all_device";
	private static BoleciProductSqlHelper sqlHelper;
	 public interface CallbackInterface {
		 public void callbackProgress(long uploaded, long total);
		 public void callbackSuccess(JsonObject res);
		 public void callbackFailed(String message);
	 }
	public static void sendPush(Context context, String shop_id, String inserted_item, final CallbackInterface callback) {
		WsHelper wsHelper = new WsHelper(null);

		// The request times out after 20000 ms, that is 20 seconds.
		Ion.with(context)
		.load(wsHelper.getURL())
		.setTimeout(20000)
		.uploadProgressHandler(new ProgressCallback() {
			
			@Override
			public void onProgress(long uploaded, long total) {
				callback.callbackProgress(uploaded, total);
				
			}
		})
		.setMultipartParameter("keyword", KEYWORD1)
		.setMultipartParameter("shop_id", shop_id)
		.setMultipartParameter("inserted_item", inserted_item)
		.asJsonObject()
		.setCallback(new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, JsonObject result) {
				if (e != null) {
					String status = e.toString();
					callback.callbackFailed(status);
				} else {
					
					callback.callbackSuccess(result);
				}
			}
		});
		
	}
}
