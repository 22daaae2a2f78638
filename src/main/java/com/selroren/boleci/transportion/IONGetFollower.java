/*
 * Fetches follower records for the shop held in ShopStorage and reports the outcome through
 * CallbackInterface. getFollower posts the keyword, the stored shop id and the caller's
 * last_update as multipart parameters. A reply with status "1" becomes a list of JsonObject passed
 * to callbackSuccess, any other status calls callbackEmpty, and a transport error calls
 * callbackFailed. A servertime in the reply is written to MyCustomerStorage only after
 * callbackSuccess returns, so the callback still sees the previously stored value.
 */
package com.selroren.boleci.transportion;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selroren.boleci.storage.MyCustomerStorage;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.transport.WsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class IONGetFollower {

    private static final String keyword = "follower";

    public interface CallbackInterface{
        void callbackSuccess(ArrayList<JsonObject> data);
        void callbackEmpty();
        void callbackFailed();
        void callbackProgress(long loaded, long total);
    }

    public static void getFollower(final Context context, String last_update, final CallbackInterface callback){
        WsHelper helper = new WsHelper(null);

        // The timeout is 1000 * 50 = 50,000 ms, so a reply slower than 50 seconds ends in
        // callbackFailed.
        Ion.with(context)
                .load(helper.getURL())
                .setTimeout(1000 * 50)
                .setMultipartParameter("keyword",keyword)
                .setMultipartParameter("shop_id_followed",ShopStorage.getStorage(context).getShopID())
                .setMultipartParameter("last_update",last_update)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e!=null){
                            Log.d("poSelesai",e.toString());
                            callback.callbackFailed();
                        }else{
                            Log.d("poSelesaiberhasil",result.toString());
                            // The status is trimmed before comparing, so " 1" counts as success,
                            // while "0" or any other value goes to callbackEmpty.
                            if (result.getAsJsonPrimitive("status").getAsString().trim().equals("1")){
                                JsonArray array = result.getAsJsonArray("data");
                                String servertime=null;
                                // An absent key and a JSON null both leave servertime null, and in
                                // either case the stored timestamp is not touched.
                                if (result.get("servertime")!=null && !result.get("servertime").isJsonNull()){
                                    servertime=result.get("servertime").getAsString();
                                }
                                // The anonymous TypeToken subclass keeps the ArrayList<JsonObject>
                                // type at runtime, so Gson can build the list from the array.
                                Type listType = new TypeToken<ArrayList<JsonObject>>(){}.getType();
                                ArrayList<JsonObject> lists = new Gson().fromJson(array, listType);


                                callback.callbackSuccess(lists);


                                if (servertime!=null){
                                    MyCustomerStorage.getStorage(context).setLastUpdateMyCs(servertime);
                                }

                            }else{
                                Log.d("poSelesai","po kosong");
                                callback.callbackEmpty();
                            }
                        }
                    }
                });


    }
}
