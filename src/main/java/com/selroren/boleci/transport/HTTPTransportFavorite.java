/*
 * Loads the current user's favourite products, parses them on a BaseTask, caches their IDs as the
 * user's liked products and passes the Product list to the UiHandler. handle only starts the task
 * and then returns the base class's result, so the callback arrives after handle has returned.
 */
package com.selroren.boleci.transport;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selroren.boleci.asynctask.BaseTask;
import com.selroren.boleci.model.Product;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.UiHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTTPTransportFavorite extends HTTPTransportBoleciHandler {

	/**
	 * Expects data to be an array whose entries wrap a product under item. For example, data
	 * [{item:{…}},{item:{…}}] yields two Products. Any parse error makes the task return null,
	 * which the listener reports as an error.
	 */
	private class LoadFavoriteTask extends
			BaseTask<byte[], Void, List<Product>> {

		public LoadFavoriteTask(Context context, BaseTask.TaskListener listener) {
			super(context, listener);
		}

		@Override
		protected List<Product> doInBackground(byte[]... arg0) {
			try {
				JSONObject jsonObject = new JSONObject(new String(arg0[0]));
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				JSONArray product_array = new JSONArray();
				for(int i=0; i<jsonArray.length(); i++){
					product_array.put(jsonArray.getJSONObject(i).getJSONObject("item"));
				}
				Type listType = new TypeToken<List<Product>>() {
				}.getType();
				List<Product> products = new Gson().fromJson(
						product_array.toString(), listType);

				List<String> IDs = new ArrayList<>();
				for (Product product : products) {
					IDs.add(product.ID);
				}
				// The stored liked IDs are replaced with exactly this reply's IDs, so an empty
				// data array clears them.
				UserStorage.getStorage(getContext()).setProductLikedIDs(IDs);

				return products;

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

	}

	public HTTPTransportFavorite(Context context, UiHandler uiHandler) {
		super(context, "favorite", 1, uiHandler);
		setParam(0, "user_id", UserStorage.getStorage(context).getUserID());
	}

	@Override
	public boolean handle(byte[] result) {

		new LoadFavoriteTask(getContext(), new BaseTask.TaskListener() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(Object o) {

				if (o != null) {
					getUiHandler().onChange(UiHandler.Type.success, o);
				} else {
					getUiHandler()
							.onChange(
									UiHandler.Type.error,
									"Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti");
				}

			}
		}).execute(result);

		// This value does not depend on the background parse, which has not finished yet.
		return super.handle(result);
	}

}
