/*
 * Sends batches of log entries as a JSON array body to the log endpoint through Ion. postLog hands
 * the raw reply string to the caller's callback; postLog2 parses the reply as a JSON object and
 * maps it onto a BoleciCallback. getFutureCallbackFor builds a callback with the same status
 * mapping as postLog2.
 */
package com.selroren.transport;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public abstract class LogHandler {
	
    private static final String TAG = "ShopION";
    private static final String KEYWORD = "keyword";
    public static void postLog(Context context, JsonArray logs, FutureCallback<String> callback){
    	// A LogHelper with no service path, so the request goes to the log root URL itself; logs
    	// is copied into a new array before sending.
    	LogHelper logHelper = new LogHelper(null);
		JsonArray temp = new JsonArray();
		temp.addAll(logs);
        Log.d(TAG, "postLog - " + temp.toString());
    	Ion.with(context).load(logHelper.getURL())
    		.setJsonArrayBody(temp)
    		.asString()
    		.setCallback(callback);
    }
    
    /**
     * Every call made in this class passes an exception with a user-facing message and a null
     * object.
     */
    public interface BoleciCallback {
    	public void onCompleted(Exception e, JsonObject jsonObject);
    }

    private final static String ERROR_INTERNET = "Unable to connect to our server, please check your internet connection and try again.";
    private final static String ERROR_SERVER   = "Sorry! Something went wrong on our server, please try again later.";
    
	public static void postLog2(Context context, JsonArray logs, final BoleciCallback callback){
    	LogHelper logHelper = new LogHelper(null);
		JsonArray temp = new JsonArray();
		temp.addAll(logs);
        Log.d(TAG, "postLog - " + temp.toString());
        Ion.with(context).load(logHelper.getURL())
        		.setJsonArrayBody(temp)
        		.asJsonObject()
        		.setCallback(new FutureCallback<JsonObject>() {
	        	@Override
	        	public void onCompleted(Exception e, JsonObject jsonObject) { 
	        		// On success the callback is never invoked; it is called only for a missing or
	        		// non-1 status or a transport error.
	        		if(e == null){
						Log.d("logzz", "e == null");
						// A response without "status" is reported to the caller's callback as a
						// server error.
						if(!jsonObject.has("status")){
							callback.onCompleted(new Exception(ERROR_SERVER), null);
							return;
						}
						int status = jsonObject.get("status").getAsInt();
						if(status == 1){
							Log.d("logzz", "status == 1");



						}else{
							Log.d("logzz", "else == 1");
							callback.onCompleted(new Exception("log gagal di kirim"), null);
						}
					}else{
						// Any exception Ion passes in, whatever its cause, becomes ERROR_INTERNET.
						Log.d("logzz", "else == null");
						callback.onCompleted(new Exception(ERROR_INTERNET), null);
					}
	        	}
	        });
    }

    /**
     * Returns null when callback is null; otherwise a callback that treats a missing status, a
     * status other than 1 and an Ion exception exactly as postLog2 does.
     */
    private static FutureCallback<JsonObject> getFutureCallbackFor(final BoleciCallback callback){
        if(callback != null){
            return new FutureCallback<JsonObject>() {
				@Override
				public void onCompleted(Exception e,
										JsonObject jo) {
					if(e == null){
						Log.d("logzz", "e == null");
						if(!jo.has("status")){
							callback.onCompleted(new Exception(ERROR_SERVER), null);
							return;
						}
						int status = jo.get("status").getAsInt();
						if(status == 1){
							Log.d("logzz", "status == 1");



						}else{
							Log.d("logzz", "else == 1");
							callback.onCompleted(new Exception("log gagal di kirim"), null);
						}
					}else{
						Log.d("logzz", "else == null");
						callback.onCompleted(new Exception(ERROR_INTERNET), null);
					}

				}
			};
        }
        return null;
    }

}
