/*
 * Requests one product by its item ID and turns the JSON reply into a single Product for the UI
 * handler. handle first checks the reply's "data" array. If that array is empty it reports an
 * error and stops. Otherwise it hands the raw body to a background LoadProductTask, whose listener
 * reports success with the parsed product, or an error when parsing yielded null. handle returns
 * the superclass result on both paths.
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

public class HTTPTransportGetSingleItemMultiplePictures extends HTTPTransportBoleciHandler {
    public HTTPTransportGetSingleItemMultiplePictures(Context context, String productID, UiHandler uiHandler) {
        // The 1 here matches the single setParam index used below.
        super(context, "get_item_new", 1, uiHandler);
        setParam(0, "item_id", productID);
    }

    @Override
    public boolean handle(byte[] body) {
        try {
            JSONObject jsonObject = new JSONObject(new String(body));
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // An empty "data" array stops here with an error, and no task is started. If "data" is
            // not an array, the JSONException is only logged and the task below still runs.
            if (jsonArray.length() <= 0) {
                getUiHandler().onChange(UiHandler.Type.error, new Exception("Produk sudah tidak tersedia"));
                return super.handle(body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Parsing runs inside the task rather than in handle; the listener delivers the outcome,
        // and checks the UI handler for null first.
        new LoadProductTask(getContext(), new BaseTask.TaskListener() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(Object o) {
                Log.d("satuProduct", "" + o);
                if (getUiHandler() != null) {
                    if (o != null)
                        getUiHandler().onChange(UiHandler.Type.success, o);
                    else
                        getUiHandler().onChange(UiHandler.Type.error, new Exception("Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti"));
                }
            }
        }).execute(body);

        return super.handle(body);
    }

    private class LoadProductTask extends BaseTask<byte[], Void, Product> {
        public LoadProductTask(Context context, TaskListener listener) {

            super(context, listener);
        }

        @Override
        protected Product doInBackground(byte[]... params) {
            try {
                // Here "data" is read as an object holding an "item" array, and only the first
                // element of the Gson-parsed list is returned. An empty list makes get(0) throw,
                // which the catch turns into null.
                JSONObject jsonObject = new JSONObject(new String(params[0]));
                JSONObject dataObj = jsonObject.getJSONObject("data");


                JSONArray jsonArray = dataObj.getJSONArray("item");
                // The anonymous TypeToken subclass keeps the generic List<Product> type, so Gson
                // builds Product elements.
                Type type = new TypeToken<List<Product>>() {
                }.getType();
                List<Product> products = new Gson().fromJson(jsonArray.toString(), type);
                return products.get(0);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }
}
