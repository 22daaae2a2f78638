/*
 * Sends a seller's order confirmation as one JSON POST and reports the outcome through a callback.
 * doConfirmOrder builds a detail array with one object per item from three parallel lists, adds
 * the fixed keyword and the order, shop, ongkir and diskon fields, and posts the whole object with
 * Ion to the URL that an OrderHelper supplies. The completion handler sends a transport failure to
 * connectionError and otherwise passes the trimmed status field to httpConfirmationCallback.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.selroren.transport.OrderHelper;

import java.util.List;

public class HTTPSellerConfirmation {

    private static final String KEYWORD = "konfirmbeli";

    /**
     * pItemList, pInfo and pStatusList are read by the same index, so pInfo and pStatusList need
     * at least as many entries as pItemList or get throws IndexOutOfBoundsException; an empty item
     * list sends an empty detail array. Example: items [A,B], reasons [r1,r2], statuses [s1,s2]
     * give detail [{item_id:A,reason:r1,status:s1},{item_id:B,reason:r2,status:s2}].
     */
    public static void doConfirmOrder(Context pContext,String pOrder,String pShop,String pOngkir, String pDiscount,final List<String> pItemList, List<String> pInfo, List<String> pStatusList, final sellerConfirmationInterface callback){
        final OrderHelper helper = new OrderHelper(null);
        JsonArray itemsArr = new JsonArray();
        for (int i = 0;i<pItemList.size();i++){
            JsonObject itemobj = new JsonObject();
            itemobj.addProperty("item_id",pItemList.get(i));
            itemobj.addProperty("reason",pInfo.get(i));
            itemobj.addProperty("status",pStatusList.get(i));
            itemsArr.add(itemobj);
        }
        JsonObject confirmJson = new JsonObject();
        confirmJson.addProperty("keyword", KEYWORD);
        confirmJson.addProperty("order_id", pOrder);
        confirmJson.addProperty("shop_id", pShop);
        confirmJson.addProperty("ongkir",pOngkir);
        confirmJson.addProperty("diskon",pDiscount);
        confirmJson.add("detail",itemsArr);

        Builders.Any.B setUrl = Ion.with(pContext)
                .load(helper.getURL());

        // 1000 * 120 milliseconds is a two-minute limit for the whole request.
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
                            Log.d("SellerConfirselesai","gagal order");
                            Log.d("SellerConfirselesai",confirmJson.toString());
                            Log.d("SellerConfirselesai",e.toString());
                            // The request body and exception are logged before the caller is told,
                            // so the failing payload can be inspected in the log.
                            callback.connectionError();
                        }else
                        {
                            Log.d("SellerConfirselesai",result.toString());
                            Log.d("SellerConfirselesai",confirmJson.toString());
                            String message = result.getAsJsonPrimitive("message").getAsString().trim();
                            // The callback receives the trimmed status value, not the message
                            // text, even though its parameter is named message.
                            callback.httpConfirmationCallback(result.getAsJsonPrimitive("status").getAsString().trim());
                        }
                    }
                });
    }

    /**
     * The caller implements this, and at most one of its two methods runs per request, from Ion's
     * completion handler.
     */
    public interface sellerConfirmationInterface {
        void httpConfirmationCallback(String message);
        void connectionError();
    }
}
