/*
 * Fetches a lookup list for a type code through get_lookup. The same code decides which Gson
 * element type the data array is read as: "1" gives Location and "2" gives Category. The list is
 * parsed on a LookupTask, and the result or an error goes to the UiHandler. handle returns the
 * base class's result before parsing finishes.
 */
package com.selroren.boleci.transport;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selroren.boleci.asynctask.BaseTask;
import com.selroren.boleci.model.Lookup;
import com.selroren.transport.UiHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTTPTransportGetLookup extends HTTPTransportBoleciHandler {

	/**
	 * LookupTask reads this when the reply arrives, so it must stay equal to the type parameter
	 * that was sent.
	 */
	private String type;	
	
	private class LookupTask extends BaseTask<byte[], Void, List<Lookup>> {
	
		public LookupTask(Context context, BaseTask.TaskListener listener) {
			super(context, listener);
		}
		
		@Override
		protected List<Lookup> doInBackground(byte[]... arg0) {
			try {
				JSONObject jsonObject = new JSONObject(new String(arg0[0]));
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				
				TypeToken<?> typeToken = null;
				
				// types "3" and "4" have no token and end in the catch below
				if (type.equalsIgnoreCase("1")) {
					typeToken = new TypeToken<List<Lookup.Location>>() {};
				} else if (type.equalsIgnoreCase("2")) {
					typeToken = new TypeToken<List<Lookup.Category>>() {};
				} else if (type.equalsIgnoreCase("3")) {
				} else if (type.equalsIgnoreCase("4")) {
				}
				
				// Any type other than "1" or "2", compared ignoring case, leaves typeToken null.
				// That makes this call throw, and the task ends with null and an error callback.
				Type listType = typeToken.getType();
				Object t = new Gson().fromJson(
						jsonArray.toString(), listType);
				// The cast is unchecked; the elements are whatever class the chosen token named.
				return (List<Lookup>) t;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
		
	}
	
	public HTTPTransportGetLookup(Context context, String type, UiHandler uiHandler) {
		super(context, "get_lookup", 1, uiHandler);
		
		this.type = type;
		setParam(0, "type", type);
	}
	@Override
		public boolean handle(byte[] result){
			new LookupTask(getContext(), new BaseTask.TaskListener() {

				@Override
				public void onPreExecute() {

				}

				@Override
				public void onPostExecute(Object object) {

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
