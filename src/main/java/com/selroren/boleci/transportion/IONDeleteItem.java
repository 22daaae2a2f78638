package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selroren.transport.WsHelper;

/**
 * Deletes one item of the user's own shop by its id under the keyword "delete_item". Only status
 * "1" counts as deleted; an item the server does not know (one saved only on the device) fails.
 */
public class IONDeleteItem {

    private static final String KEYWORD = "delete_item";

    public static void deleteItem(Context context, String itemId, final CallbackInterface callback) {
        WsHelper helper = new WsHelper(null);

        Ion.with(context)
                .load(helper.getURL())
                .setTimeout(60 * 1000)
                .setMultipartParameter("keyword", KEYWORD)
                .setMultipartParameter("item_id", itemId)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            e.toString();
                            callback.callbackFailed();
                        } else {
                            String status = result.getAsJsonPrimitive("status").getAsString().trim();
                            if (status.equals("1")) {
                                callback.callbackSuccess(result);
                            } else {
                                callback.callbackFailed();
                            }
                        }
                    }
                });
    }

    public interface CallbackInterface {
        void callbackSuccess(Object result);

        void callbackFailed();
    }
}
