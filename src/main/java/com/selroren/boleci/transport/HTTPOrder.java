/*
 * Posts an order as a JSON body through Ion and reports the outcome through httpOrderCallback.
 * doOrder builds a shipment object from the contact fields and a detail array with one entry per
 * Cart item. It wraps both with the keyword, user id and total, then sends the request to
 * OrderHelper's URL with a 120-second timeout. orderConnectionError runs when Ion reports an
 * exception, and orderCallback runs otherwise.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selroren.boleci.model.Cart;
import com.selroren.transport.OrderHelper;

import java.util.ArrayList;

public class HTTPOrder {

    private static final String keyword = "order";

    public static void doOrder(Context context, String user_id,String total, String nama, String alamat, String email, String telp, String telp2, final ArrayList<Cart> listDataChild, final httpOrderCallback callback){
        OrderHelper orderHelper = new OrderHelper(null);

        JsonObject shipment = new JsonObject();
        shipment.addProperty("nama",nama);
        shipment.addProperty("alamat",alamat);
        shipment.addProperty("email",email);
        // telp2 must be non-null. An empty string sends telp alone; otherwise both numbers are
        // joined with a comma, so "111" and "222" give "111,222".
        if(telp2.equals("")){
            shipment.addProperty("telp",telp);
        }
        else{
            shipment.addProperty("telp",telp + "," + telp2);
        }

        JsonArray cart = new JsonArray();
        // Each entry carries item_id, qty, satuan and shop_id, and an empty list sends an empty
        // detail array.
        for(int i = 0;i < listDataChild.size();i++){
            JsonObject itemCartDetail = new JsonObject();
            itemCartDetail.addProperty("item_id",listDataChild.get(i).getProduct_id());
            itemCartDetail.addProperty("qty",listDataChild.get(i).getQuantity());
            itemCartDetail.addProperty("satuan",listDataChild.get(i).getSatuan_id());
            itemCartDetail.addProperty("shop_id",listDataChild.get(i).getShop_id());
            cart.add(itemCartDetail);
        }

        final JsonObject order = new JsonObject();
        order.addProperty("keyword",keyword);
        order.addProperty("user_id",user_id);
        order.addProperty("total",total);
        order.add("shipment",shipment);
        order.add("detail",cart);

        // The timeout is 120000 ms, and Ion calls the callback once the request completes or
        // fails.
        Ion.with(context).load(orderHelper.getURL())
                .setTimeout(120000)
                .setJsonObjectBody(order)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Any exception, including a timeout, goes to orderConnectionError. The
                        // reply JSON is only logged, so orderCallback fires for any reply Ion can
                        // parse.
                        if(e != null){
                            Log.d("order2selesai", "gagal order");
                            Log.d("order2selesai",order.toString());
                            Log.d("order2selesai",e.toString());

                            callback.orderConnectionError();
                        }
                        else{
                            Log.d("order2selesaiberhasil",result.toString());
                            Log.d("order2selesaiberhasil",order.toString());
                            callback.orderCallback();
                        }
                    }
                });
    }

    /**
     * Implemented by the caller of doOrder; exactly one of the two methods is called per Ion
     * completion.
     */
    public interface httpOrderCallback{
        void orderCallback();
        void orderConnectionError();
    }
}
