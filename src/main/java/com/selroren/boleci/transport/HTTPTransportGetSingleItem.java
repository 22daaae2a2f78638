/*
 * Fetches one product by item_id through get_item. handle first checks whether data is an empty
 * array; if so, it reports the product as unavailable and stops. Otherwise LoadProductTask parses
 * data.item on a background task and delivers the first Product, or an error, to the UiHandler.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selroren.boleci.asynctask.BaseTask;
import com.selroren.boleci.model.Product;
import com.selroren.transport.UiHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPTransportGetSingleItem extends HTTPTransportBoleciHandler {
	

	private class LoadProductTask extends BaseTask<byte[], Void, Product> {

		public LoadProductTask(Context context, BaseTask.TaskListener listener) {
			super(context, listener);
		}

		@Override
		protected Product doInBackground(byte[]... params) {
			try {

				JSONObject jsonObject = new JSONObject(new String(params[0]));
				JSONObject data = jsonObject.getJSONObject("data");
				JSONArray jsonArray = data.getJSONArray("item");

				Type listType = new TypeToken<List<Product>>() {
				}.getType();
				List<Product> products = new Gson().fromJson(
						jsonArray.toString(), listType);
				// Only the first product is used. An empty item array throws here, is caught, and
				// yields null, which becomes an error callback.
				return products.get(0);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

	}

	public HTTPTransportGetSingleItem(Context context, String item_id,
			UiHandler uiHandler) {
		super(context, "get_item", 1, uiHandler);
		setParam(0, "item_id", item_id);
	}
	
	@Override
	public boolean handle(byte[] result) {
		try {
			JSONObject jsonobj = new JSONObject(new String(result));
			JSONArray data = jsonobj.getJSONArray("data");
			
			// When data is an object rather than an array, getJSONArray throws. The catch below
			// swallows that, and flow continues to the task. Only a reply like "data":[] is
			// stopped here.
			if(data.length() <= 0){
				getUiHandler().onChange(UiHandler.Type.error, new Exception("Produk sudah tidak tersedia"));
				return super.handle(result);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		new LoadProductTask(getContext(), new BaseTask.TaskListener() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onPostExecute(Object object) {
				Log.d("satuProduct", object+"");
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


		// Returned before LoadProductTask has finished parsing.
		return super.handle(result);
	}

}
