/*
 * Requests a single shop with "get_shop" using the current user's ID and a shop ID, and turns the
 * first entry of the reply's "data.shop" array into a Shop. The parsing runs in LoadShopItemTask,
 * and its listener sends the Shop or a fixed error message to the UI handler. When built from a
 * Shop object, that same object is also filled from the reply.
 */
package com.selroren.boleci.transport;

import android.content.Context;

import com.google.gson.Gson;
import com.selroren.boleci.asynctask.BaseTask;
import com.selroren.boleci.model.GsonHelper;
import com.selroren.boleci.model.Shop;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.UiHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTTPGetShopItem extends HTTPTransportBoleciHandler {

	/**
	 * Set only by the Shop constructor; when it stays null, only a new Shop is produced.
	 */
	private Shop shop;

	public HTTPGetShopItem(Context context, String id, UiHandler uiHandler) {
		super(context, "get_shop", 2, uiHandler);
		UserStorage storage = UserStorage.getStorage(context);
		setParam(0, "user_id", storage.getUserID());
		setParam(1, "shop_id", id);
	}

	/**
	 * The shop ID sent is taken from shop.ID, so the Shop passed in must not be null.
	 */
	public HTTPGetShopItem(Context context, Shop shop, UiHandler uiHandler) {
		super(context, "get_shop", 2, uiHandler);
		this.shop = shop;
		UserStorage storage = UserStorage.getStorage(context);
		setParam(0, "user_id", storage.getUserID());
		setParam(1, "shop_id", shop.ID);
	}

	@Override
	public boolean handle(byte[] response) {
		new LoadShopItemTask(getContext(), new BaseTask.TaskListener() {
			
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
						getUiHandler().onChange(UiHandler.Type.error, new Exception("Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti"));
					}
				}
			}
		}).execute(response);
		// true is returned before the task runs, so it says nothing about whether the shop was
		// parsed.
		return true;
	}

	private class LoadShopItemTask extends BaseTask<byte[], Void, Object> {

		public LoadShopItemTask(Context context, TaskListener listener) {
			super(context, listener);
		}

		@Override
		protected Object doInBackground(byte[]... params) {
			try {
				JSONObject json = new JSONObject(new String(params[0]))
						.getJSONObject("data");
				JSONArray array = json.getJSONArray("shop");
				// Only the first entry is used; an empty array makes this throw, which yields null
				// and the error message in the UI.
				JSONObject jShop = array.getJSONObject(0);
				// Refresh the caller's Shop instance in place as well
				if(shop != null){
					GsonHelper.populate(jShop.toString(), Shop.class, shop);
				}
				// A new Shop is built from the same JSON, so the UI gets a separate object from
				// the one filled above, with matching values.
				return new Gson().fromJson(jShop.toString(), Shop.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}
}
