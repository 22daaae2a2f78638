/*
 * Fetches banner data for one shop with a static Ion call and reports through a three-way
 * callback. The request goes to the WsHelper URL as multipart parameters "keyword" and "shop_id".
 * The reply's "status" field chooses the outcome: "1" delivers the "data" array, any other value
 * means empty, and a transport exception means failed.
 */
package com.selroren.boleci.transport;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selroren.transport.WsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HTTPGetBanner {
    private static final String KEYWORD = "get_banner_premium";

    public static void getBannerPremium(Context context, String shopId, final getBannerInterface callback){
        WsHelper helper = new WsHelper(null);
        Ion.with(context)
                .load(helper.getURL())
                .setTimeout(120000)
                .setMultipartParameter("keyword",KEYWORD)
                .setMultipartParameter("shop_id",shopId)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Any Ion exception, such as a timeout or a reply that is not a JSON
                        // object, takes this branch and skips parsing.
                        if (e != null){
                            e.toString();
                            callback.bannerFailed();
                        }else{
                            // The status is trimmed before comparing, so " 1" still counts as
                            // success.
                            String status = result.getAsJsonPrimitive("status").getAsString().trim();
                            if (status.equals("1")){
                                JsonArray bannerArray= result.getAsJsonArray("data");
                                ArrayList<JsonObject> listBanner;
                                Type type = new TypeToken<ArrayList<JsonObject>>() {}.getType();
                                // Gson turns each element of "data" into a JsonObject, giving
                                // callers the raw banner entries without a model class.
                                listBanner = new Gson().fromJson(bannerArray, type);
                                callback.bannerSucces(listBanner);
                            } else {
                                callback.bannerEmpty();
                            }
                        }
                    }
                });
    }

    /**
     * Exactly one of these three methods is called for each request, from the Ion callback.
     */
    public interface getBannerInterface{
        void bannerSucces(ArrayList<JsonObject> poes);
        void bannerEmpty();
        void bannerFailed();
    }
}
