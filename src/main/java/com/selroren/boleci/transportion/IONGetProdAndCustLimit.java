/*
 * Asks the server for the customer and product limits of a shop. getLimit posts the keyword and
 * shop_id as multipart parameters. When the reply's trimmed status is "1", it passes the whole
 * object to callbackSuccess; otherwise it passes the server's "message" text to callbackFailed.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selroren.transport.WsHelper;

public class IONGetProdAndCustLimit {
    private static final String KEYWORD = "getcustomerandproductlimit";

    public interface IONGetProdAndCustLimitCallback{
        void callbackSuccess(JsonObject object);
        void callbackFailed(String message);
    }


    public static void getLimit(final Context context, String shop_id, final IONGetProdAndCustLimitCallback callback){
        WsHelper helper=new WsHelper(null);

        // The timeout is 1000 * 60 * 60 = 3,600,000 ms, one hour.
        Ion.with(context)
                .load(helper.getURL())
                .setTimeout(1000*60*60)
                .setMultipartParameter("keyword",KEYWORD)
                .setMultipartParameter("shop_id",shop_id)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Any exception counts as a failure and its text is passed on. A null
                        // result without an exception reports failure with an empty message in
                        // the null branch below.
                        if (e!=null){
                            callback.callbackFailed(e.toString());
                        }else{
                            if (result==null){
                                callback.callbackFailed("");
                            }else {
                                if (result.getAsJsonPrimitive("status").getAsString().trim().equals("1")) {

                                    // The whole reply is passed on, so the callback reads the
                                    // limit fields from it itself.
                                    callback.callbackSuccess(result);

                                } else {
                                    // A status other than "1", such as "0", reports the reply's
                                    // "message" field as the failure text.
                                    callback.callbackFailed(result.get("message").getAsString());
                                }
                            }
                        }
                    }
                });

    }
}
