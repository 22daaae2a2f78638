/*
 * Loads the products of one subcategory through get_item. The reply is parsed into a Product list
 * on a BaseTask, and the list or an error is passed to the UiHandler. handle starts the task and
 * returns the base class's result without waiting for it.
 */
package com.selroren.boleci.transport;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selroren.boleci.asynctask.BaseTask;
import com.selroren.boleci.model.Product;
import com.selroren.transport.UiHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTTPTransportGetCategoryItem extends HTTPTransportBoleciHandler {

	/**
	 * Expects an object reply such as {"data":{"item":[…]}}. A missing data or item key throws, is
	 * caught, and yields null, which the listener reports as an error.
	 */
	private class LoadProductListTask extends
			BaseTask<byte[], Void, List<Product>> {

		public LoadProductListTask(Context context, BaseTask.TaskListener listener) {
			super(context, listener);
		}

		@Override
		protected List<Product> doInBackground(byte[]... params) {
			try {

				JSONObject jsonObject = new JSONObject(new String(params[0]));
				JSONObject data = jsonObject.getJSONObject("data");
				JSONArray jsonArray = data.getJSONArray("item");

				Type listType = new TypeToken<List<Product>>() {
				}.getType();
				List<Product> products = new Gson().fromJson(
						jsonArray.toString(), listType);
				return products;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

	}

	public HTTPTransportGetCategoryItem(Context context,
			String subcategory_id, UiHandler uiHandler) {
		super(context, "get_item", 1, uiHandler);

		setParam(0, "subcategory_id", subcategory_id);
	}

	@Override
	public boolean handle(byte[] result) {

		new LoadProductListTask(getContext(), new BaseTask.TaskListener() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(Object object) {

				// With no UiHandler set, the parsed list is simply dropped.
				if (getUiHandler() != null) {
					if (object != null) {
						getUiHandler().onChange(UiHandler.Type.success, object);
					} else {
						getUiHandler()
								.onChange(
										UiHandler.Type.error,
										new Exception(
												"Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti"));
					}
				}
			}
		}).execute(result);

		return super.handle(result);
	}

}
