/*
 * Fetches the new-release product list and delivers it to the UI handler as a List<Product>; the
 * request has no parameters. handle starts a NewReleaseTask that parses the body. Its listener
 * reports the list on success, or a generic error when parsing returned null. handle itself
 * returns true at once, without waiting for parsing.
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

public class HTTPTransportNewRelease extends HTTPTransportBoleciHandler {
    public HTTPTransportNewRelease(Context context, UiHandler uiHandler) {
        super(context, "newrelease", 0, uiHandler);
    }

    @Override
    public boolean handle(byte[] body) {

        new NewReleaseTask(getContext(), new BaseTask.TaskListener() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(Object o) {
                if (getUiHandler() != null) {
                    if (o != null)
                        getUiHandler().onChange(UiHandler.Type.success, o);
                    else
                        getUiHandler().onChange(UiHandler.Type.error, new Exception("Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti"));
                }
            }
        }).execute(body);

        // The result reaches the UI later through the listener, not through this return value.
        return true;
    }

    private class NewReleaseTask extends BaseTask<byte[], Void, Object> {

        public NewReleaseTask(Context context, TaskListener listener) {
            super(context, listener);
        }

        @Override
        protected Object doInBackground(byte[]... params) {
            try {
                JSONObject jsonObject = new JSONObject(new String(params[0]));
                // Here "data" must be an array of product objects. An object or a missing key
                // throws and is logged, and the task returns null, which the listener turns into
                // an error.
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                Type type = new TypeToken<List<Product>>() {
                }.getType();

                List<Product> products = new Gson().fromJson(jsonArray.toString(), type);

                // An empty "data" array yields an empty list, which counts as success rather than
                // error.
                return products;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }
}
