/*
 * Sends one multipart request that sets a customer's status for the shop saved in ShopStorage, and
 * reports upload progress and the outcome through a CallbackInterface. Progress events pass
 * straight through to the caller. The finished reply counts as success only when its status field
 * trims to "1". Any other status, or an exception from the request, ends in callbackFailed with no
 * detail.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.transport.WsHelper;

public class IONMyCustomerSetStatus {
    private static final String KEYWORD = "set_status_my_customer";

    public interface CallbackInterface {
        public void callbackProgress(long uploaded, long total);
        public void callbackSuccess(Object obj);
        public void callbackFailed();
    }

    public static void setStatus(Context context, String user_id, String status, final CallbackInterface callback) {

        WsHelper wsHelper = new WsHelper(null);

        // The timeout is in milliseconds, so the request gives up after 50 seconds.
        Ion.with(context)
                .load(wsHelper.getURL())
                .setTimeout(50000)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long uploaded, long total) {
                        callback.callbackProgress(uploaded, total);

                    }
                })
                .setMultipartParameter("keyword", KEYWORD)
                .setMultipartParameter("shop_id", ShopStorage.getStorage(context).getShopID())
                .setMultipartParameter("user_id", user_id)
                .setMultipartParameter("status", status)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            e.toString();
                            callback.callbackFailed();
                        } else {
                            // This local status holds the server's reply and shadows the status
                            // argument that was sent. The reply must carry a status field for this
                            // read.
                            String status = result.getAsJsonPrimitive("status")
                                    .getAsString().trim();
                            if (status.equals("1")) {
                                // The whole parsed Gson JsonObject, status field included, is
                                // passed as the Object argument.
                                callback.callbackSuccess(result);
                            } else {
                                callback.callbackFailed();
                            }
                        }
                    }
                });

    }
}
