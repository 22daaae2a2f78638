/*
 * Searches one shop's own products. It sends keyword "searchownproduct", the shop id, an offset
 * and the search text as one Ion multipart request with a 60 * 1000 ms (one-minute) timeout, and
 * hands the outcome to IONSearchTokoSendiriInterface. No "status" field is checked, so any reply
 * that parses as JSON reaches callbackSuccess.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.selroren.transport.WsHelper;

public class IONSearchTokoSendiri {
    private static final String KEYWORD = "searchownproduct";

    /**
     * Returns the raw, untyped Future of the request so the caller can cancel a search. offset and
     * searchKey are sent exactly as given.
     */
    public static Future search(Context c, String shopId, String searchKey, String offset,
                                final IONSearchTokoSendiriInterface callback){
        WsHelper wsHelper = new WsHelper(null);

        return Ion.with(c)
                .load(wsHelper.getURL())
                .setTimeout(60 * 1000)
            .uploadProgressHandler(new ProgressCallback() {
                @Override
                public void onProgress(long uploaded, long bytesToUpload) {
                    callback.callbackProgress(uploaded, bytesToUpload);
                }
            })
                .setMultipartParameter("keyword",KEYWORD)
                .setMultipartParameter("shop_id",shopId)
                .setMultipartParameter("offset",offset)
                .setMultipartParameter("searchkey",searchKey)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Only transport or parse errors count as failure, and their text is
                        // e.toString().
                        if (e != null) {
                            String message = e.toString();
                            callback.callbackFailed(message);
                        } else {
                            callback.callbackSuccess(result);
                        }
                    }
                });
    }

    public interface IONSearchTokoSendiriInterface{
        void callbackFailed(String message);
        /**
         * Receives the parsed JsonObject typed as Object, so the caller must cast it.
         */
        void callbackSuccess(Object message);
        void callbackProgress(long uploaded, long bytesToUpload);
    }
}
