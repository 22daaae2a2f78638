/*
 * Sends one multipart request through Ion to the URL that WsHelper gives, carrying the keyword,
 * shop id and banner id, and turns the JSON answer into a call on the caller's CallbackInterface.
 * Nothing is kept between calls, because each call builds its own WsHelper and request.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.selroren.transport.WsHelper;

/**
 * Deletes one premium banner of the shop under the keyword "delete_banner_premium".
 */
public class IONDeleteBannerPremium {

    private static final String KEYWORD = "delete_banner_premium";

    /**
     * The callback gets progress while the request is sent, then exactly one of success (status
     * "1") or failed.
     */
    public static void deleteBannerPremium(Context context, String shopId, String bannerId, final CallbackInterface callback) {
        // Only getURL is used from this helper, so the null passed in matters only for what the
        // URL depends on.
        WsHelper helper = new WsHelper(null);

        // Ion sends the request off the calling thread and answers through the callbacks below,
        // with a timeout of 60 * 1000 ms, that is one minute.
        Ion.with(context)
                .load(helper.getURL())
                .setTimeout(60 * 1000)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long uploaded, long total) {
                        // Called on every upload progress report, possibly many times, and no byte
                        // counts are passed on, so the caller learns only that sending is under
                        // way.
                        callback.callbackProgress();
                    }
                })
                .setMultipartParameter("keyword", KEYWORD)
                .setMultipartParameter("shop_id", shopId)
                .setMultipartParameter("banner_id", bannerId)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            e.toString();
                            callback.callbackFailed();
                        } else {
                            // Reading the status as a string and trimming it lets both a numeric 1
                            // and a padded " 1 " match "1".
                            String status = result.getAsJsonPrimitive("status").getAsString().trim();
                            if (status.equals("1")) {
                                callback.callbackSuccess(result);
                            } else {
                                // Any other status, such as "0", fails without passing the answer
                                // on.
                                callback.callbackFailed();
                            }
                        }
                    }
                });
    }

    /**
     * The caller implements this, and the whole JSON answer reaches callbackSuccess as an Object.
     */
    public interface CallbackInterface {
        void callbackSuccess(Object o);

        void callbackProgress();

        void callbackFailed();
    }
}
