/*
 * Fetches a shop by the ID of a given Shop and delivers the server's shop list to the UI handler.
 * handle starts a LoadShopTask to parse the body. Its listener reports the parsed list on success,
 * or a generic error when parsing returned null. handle returns true without waiting.
 */
package com.selroren.boleci.transport;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selroren.boleci.asynctask.BaseTask;
import com.selroren.boleci.model.Shop;
import com.selroren.transport.UiHandler;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTTPUpdateShop extends HTTPTransportBoleciHandler {
    private Shop oldShop;

    public HTTPUpdateShop(Context context, Shop shop, UiHandler uiHandler) {
        super(context, "get_shop", 1, uiHandler);
        setParam(0, "shop_id", shop.ID);
        this.oldShop = shop;
    }

    @Override
    public boolean handle(byte[] body) {
        new LoadShopTask(getContext(), new BaseTask.TaskListener() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(Object shop) {
                if (getUiHandler() != null) {
                    if (shop != null)
                        getUiHandler().onChange(UiHandler.Type.success, shop);
                    else
                        getUiHandler().onChange(UiHandler.Type.error, new Exception("Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti"));
                }
            }
        }).execute(body);
        return true;
    }

    private class LoadShopTask extends BaseTask<byte[], Void, Object> {

        public LoadShopTask(Context context, TaskListener listener) {
            super(context, listener);
        }

        @Override
        protected Object doInBackground(byte[]... params) {
            try {
                JSONObject jsonObject = new JSONObject(new String(params[0]));
                JSONObject dataObj = jsonObject.getJSONObject("data");
                // The reply nests the shops under "data" and then a "shop" array. Either key
                // missing or of the wrong type throws, and the task ends with null.
                JSONArray shopArray = dataObj.getJSONArray("shop");

                Type type = new TypeToken<List<Shop>>() {
                }.getType();

                List<Shop> shops = new Gson().fromJson(shopArray.toString(), type);

                // The whole List<Shop> is returned, not one Shop, so the success payload is a
                // list. An empty array gives an empty list and still counts as success.
                return shops;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }
}
