/*
 * Sends a new customer_name for one customer of the current shop. setRename reads the shop id from
 * ShopStorage and posts it as multipart parameters together with the customer id under "user_id"
 * and the new name. It forwards upload progress with byte counts. A reply with trimmed status "1"
 * goes whole to callbackSuccess. A transport error and any other status both call callbackFailed
 * with no detail, so the caller cannot tell them apart.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.transport.WsHelper;

public class IONMyCustomerSetRename {

    private static final String KEYWORD = "set_customer_name";

    public interface CallbackInterface {
        void callbackSuccess(Object data);

        void callbackProgress(long loaded, long total);

        void callbackFailed();
    }

    /**
     * The shop id is read from ShopStorage when the call is made, so the rename targets whichever
     * shop is stored at that moment.
     */
    public static void setRename(final Context context, String id_customer, final String customer_name, final CallbackInterface callback) {
        WsHelper helper = new WsHelper(null);

        // The timeout is 1000 * 60 * 60 = 3,600,000 ms, one hour.
        Ion.with(context)
                .load(helper.getURL())
                .setTimeout(1000 * 60 * 60)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long uploaded, long total) {
                        callback.callbackProgress(uploaded, total);
                    }
                })
                .setMultipartParameter("keyword",KEYWORD)
                .setMultipartParameter("shop_id", ShopStorage.getStorage(context).getShopID())
                .setMultipartParameter("user_id",id_customer)
                .setMultipartParameter("customer_name",customer_name)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            e.toString();
                            callback.callbackFailed();

                        } else {
                            if (result.getAsJsonPrimitive("status").getAsString().trim().equals("1")) {


                                callback.callbackSuccess(result);


                            } else {
                                callback.callbackFailed();
                            }
                        }
                    }
                });


    }
}
