/*
 * Posts a konfirm_stat value for one order as a JSON body under the fixed keyword, using Ion
 * against the OrderHelper URL, and hands the outcome to a caller-supplied callback. A transport
 * error goes to connectionError with the exception's text, and otherwise the trimmed status field
 * goes to httpGiroConfirmation.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.selroren.transport.OrderHelper;

public class HTTPSellerGiroConfirmation {

    private static final String KEYWORD = "konfirmgiro";

    public static void doGiroConfirmation(Context pContext,String pOrder,String konfirmStat, final sellerGiroConfirmationinterface callback){
        final OrderHelper helper = new OrderHelper(null);

        JsonObject confirmJson = new JsonObject();
        confirmJson.addProperty("keyword", KEYWORD);
        confirmJson.addProperty("order_id", pOrder);
        confirmJson.addProperty("konfirm_stat",konfirmStat);

        Builders.Any.B setUrl = Ion.with(pContext)
                .load(helper.getURL());

        // The timeout is two minutes, the same as the order confirmation request.
        setUrl.setTimeout(1000 * 120)
                // send the body as a JsonObject
                .setJsonObjectBody(confirmJson)
                .asJsonObject()
                        // this is the completion handler
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e!=null)
                        {
                            // The same exception text is both logged and handed to the caller, so
                            // the UI and the log show one message.
                            String keyterror =  e.toString();
                            Log.e("girokonfirm",keyterror);
                            callback.connectionError(keyterror);
                        }else
                        {
                            String message = result.getAsJsonPrimitive("message").getAsString().trim();
                            String status = result.getAsJsonPrimitive("status").getAsString().trim();
                            // The caller gets the status value with surrounding whitespace
                            // trimmed.
                            callback.httpGiroConfirmation(status);
                        }
                    }
                });
    }

    /**
     * At most one of these methods is called per request, from Ion's completion handler.
     */
    public interface sellerGiroConfirmationinterface{
        void httpGiroConfirmation(String message);
        void connectionError(String keyt);
    }
}
