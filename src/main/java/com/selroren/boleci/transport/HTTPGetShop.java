/*
 * Requests the current user's shops with "get_shop" and turns the reply into a List of Shop models
 * inside a BaseTask. The user ID always comes from UserStorage; one constructor also adds a
 * "last_update" value. handle starts LoadShopTask and the task's listener sends either the list or
 * a fixed error message to the UI handler.
 */
package com.selroren.boleci.transport;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selroren.boleci.asynctask.BaseTask;
import com.selroren.boleci.model.Shop;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.UiHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTTPGetShop extends HTTPTransportBoleciHandler {

	public HTTPGetShop(Context context, UiHandler uiHandler) {
		super(context, "get_shop", 1, uiHandler);
		UserStorage storage = UserStorage.getStorage(context);
		setParam(0, "user_id", storage.getUserID());
	}

	/**
	 * Declares two parameters instead of one so the "last_update" value can go in slot 1.
	 */
	public HTTPGetShop(Context context, String lastUpdate, UiHandler uiHandler) {
		super(context, "get_shop", 2, uiHandler);
		UserStorage storage = UserStorage.getStorage(context);
		setParam(0, "user_id", storage.getUserID());
		setParam(1, "last_update", lastUpdate);
	}

	@Override
	public boolean handle(byte[] response) {
		// Parsing is handed to LoadShopTask, and its outcome reaches the UI only through
		// onPostExecute below.
		new LoadShopTask(getContext(), new BaseTask.TaskListener() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object result) {
				if (getUiHandler() != null){
					if (result != null){
						getUiHandler().onChange(UiHandler.Type.success, result);
					}
					else{
						// A null result means parsing failed in doInBackground; the UI gets an
						// Exception carrying this fixed message rather than the parse error.
						getUiHandler().onChange(UiHandler.Type.error, new Exception("Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti"));
					}
				}
			}
		}).execute(response);
		// true is returned before the task finishes, so it does not show whether parsing
		// succeeded.
		return true;
	}

	private class LoadShopTask extends BaseTask<byte[], Void, Object> {

		public LoadShopTask(Context context, TaskListener listener) {
			super(context, listener);
		}

		@Override
		protected Object doInBackground(byte[]... params) {
			try {
				JSONObject json = new JSONObject(new String(params[0]))
						.getJSONObject("data");
				JSONArray array = json.getJSONArray("shop");
				Type listType = new TypeToken<List<Shop>>() {
				}.getType();
				return new Gson().fromJson(array.toString(), listType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}
}
