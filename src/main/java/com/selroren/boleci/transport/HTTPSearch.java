/*
 * Runs a search with the "search" keyword and three parameters, then turns the JSON response into
 * a list of Shop or Product objects off the main thread. handle starts a LoadSearchTask on the raw
 * bytes and returns the base class's result at once, without waiting for the task. The task's
 * listener later reports the list or an error to the UiHandler. The category given to the
 * constructor is kept in categoryType and picks the element type during parsing.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selroren.boleci.asynctask.BaseTask;
import com.selroren.boleci.model.Product;
import com.selroren.boleci.model.Shop;
import com.selroren.transport.UiHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTTPSearch extends HTTPTransportBoleciHandler {

    /**
     * Only CATEGORY_SHOP changes parsing; CATEGORY_ALL, CATEGORY_PRODUCT and any other value are
     * parsed as Product.
     */
    public static final String CATEGORY_ALL = "All";
    public static final String CATEGORY_PRODUCT = "Product";
    public static final String CATEGORY_SHOP = "Shop";
    private String categoryType;


    public HTTPSearch(Context context, String searchKey, String category, String city_id, UiHandler uiHandler) {
        super(context, "search", 3, uiHandler);

        this.categoryType = category;
        setParam(0, "searchkey", searchKey);
        setParam(1, "filter", category);
        setParam(2, "cityid", city_id);
        Log.d("katagor", ""+category);
    }

    @Override
    public boolean handle(byte[] data) {

        LoadSearchTask loadTask = new LoadSearchTask(getContext(), new BaseTask.TaskListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(Object result) {
                // A null result means parsing failed, and the error is sent as an Exception
                // object, not a string.
                if (getUiHandler() != null) {
                    if (result != null)
                        getUiHandler().onChange(UiHandler.Type.success, result);
                        else
                        getUiHandler().onChange(UiHandler.Type.error,
                                new Exception("Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti"));
                }
            }
        });
        // Runs asynchronously, so the return below does not reflect whether parsing succeeded.
        loadTask.execute(data);
        return super.handle(data);
    }

    /**
     * Parses the "data" array of the response into a typed list, or returns null on any failure.
     */
    private class LoadSearchTask extends BaseTask<byte[], Void, List<?>> {

        public LoadSearchTask(Context context, TaskListener taskListener) {
            super(context, taskListener);
        }

        @Override
        protected List<?> doInBackground(byte[]... data) {
            try {
                JSONObject json = new JSONObject(new String(data[0]));
                JSONArray array = json.getJSONArray("data");

                // categoryType must be non-null here. A null category throws inside the try, is
                // printed, and yields null, which the listener reports as an error.
                if (categoryType.equals(CATEGORY_SHOP)) {
                    Type listType = new TypeToken<List<Shop>>() {}.getType();
                    return new Gson().fromJson(array.toString(), listType);
                } else {
                    Type listType = new TypeToken<List<Product>>() {}.getType();
                    return new Gson().fromJson(array.toString(), listType);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
