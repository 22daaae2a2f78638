/*
 * Reloads the current user's liked product ids and followed shop ids from the server and stores
 * both in UserStorage. The user id comes from UserStorage, and the request goes to the address
 * returned by Constants.url. The call ends in one of three callbacks. refreshProfileCallback
 * follows once both lists are saved, and empty follows when the status is not "1". failConnection
 * follows a request exception or any error while reading the data.
 */
package com.selroren.boleci.transportion;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IONRefreshProfile {
	
	private static final String URL = "https://api.marketplace.example/ws";
	private static final String keyword = "refreshprofile";
	private static final String tag = "http-refreshprofile";
	public interface refreshProfileInterface {
		public void refreshProfileCallback();
		public void failConnection();
		public void empty();
	}
	public static void refreshProfile(final Context context, final refreshProfileInterface callback) {

		String user_id = UserStorage.getStorage(context).getUserID();

		Ion.with(context)
		.load(Constants.url(URL))
		.setMultipartParameter("keyword", keyword)
        .setMultipartParameter("user_id", user_id)
		.asJsonObject()
		.setCallback(new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, JsonObject result) {
				if (e != null) {
					Log.d(tag, "gagal");
					Log.d(tag, e.toString());
					callback.failConnection();
					
				} else {
					Log.d(tag,result.toString());
					String status = result.getAsJsonPrimitive("status")
							.getAsString().trim();
					if (status.equals("1")) {
						// The Gson reply is re-parsed with org.json. Its data object must hold the
						// arrays listitemlike and listfollowing, and each is read element by
						// element as strings.
						JSONObject jso = null;
						try {
							jso = new JSONObject(result.toString());
							jso = jso.getJSONObject("data");
							JSONArray arr = jso.getJSONArray("listitemlike");

							List<String> productList = new ArrayList<String>();
							for (int i=0;i<arr.length();i++) {
                                productList.add(arr.getString(i));
							}
                            // Liked ids are saved before listfollowing is read. If that read then
                            // fails, the liked ids stay updated, the followed shops keep their old
                            // value, and failConnection is called.
                            UserStorage.getStorage(context).setProductLikedIDs(productList);


                            arr = jso.getJSONArray("listfollowing");

                            List<String> shopList = new ArrayList<String>();
                            for (int i=0;i<arr.length();i++) {
                                shopList.add(arr.getString(i));
                            }
                            UserStorage.getStorage(context).setShopFollowedIDs(shopList);

							callback.refreshProfileCallback();
						} catch (Exception exc) {
							exc.printStackTrace();
							callback.failConnection();
						}
						
						
					} else {
						Log.d(tag,"status 0");
						callback.empty();
																
					}
				}

			}

		});
	}
}
