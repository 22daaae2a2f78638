package com.selroren.boleci.transport;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selroren.transport.OrderHelper;

public class HttpGetReceiptImage {

    private static final String KEYWORD = "getbuktibayar";

    /**
     * Asks for the payment receipt image the buyer uploaded for the order; status "1" gives its URL
     * in data.path. There is only one callback: when no URL comes back it receives "", so the
     * caller's image load fails to its error placeholder.
     */
    public static void getImageReceipt(Context context, String orderID, final getReceiptImageInterface callback) {
        OrderHelper orderHelper = new OrderHelper(null);
        final JsonObject poJson = new JsonObject();
        poJson.addProperty("keyword", KEYWORD);
        poJson.addProperty("order_id", orderID);

        Ion.with(context).
                load(orderHelper.getURL()).setJsonObjectBody(poJson).
                asJsonObject().
                setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        String imageUrl = "";
                        if (e != null) {
                            //gagal koneksi
                            Log.d("receipt", e.toString());
                        } else {
                            Log.d("receipt", result.toString());
                            String status = result.getAsJsonPrimitive("status").getAsString();
                            if (status.trim().equals("1") && result.get("data") instanceof JsonObject
                                    && result.getAsJsonObject("data").get("path") != null) {
                                imageUrl = result.getAsJsonObject("data").get("path").getAsString();
                            }
                        }
                        callback.imageReceiptCallback(imageUrl);
                    }
                });
    }

    public interface getReceiptImageInterface {
        public void imageReceiptCallback(String imageUrl);
    }
}
