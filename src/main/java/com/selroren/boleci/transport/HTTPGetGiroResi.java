/*
 * Requests giro and resi lists from the OrderHelper URL, all with the keyword "girolistwithpage"
 * sent as a JSON body. getGiroResi sends only the user ID; getGiro and getResi add a paging offset
 * and a status of "1" or "2". Every method handles the reply the same way: a transport exception
 * calls failConnection, a "status" of "1" turns the "data" array into a list for giroResiCallback,
 * and any other status calls poEmpty. getGiro and getResi return the Ion future so the caller can
 * hold on to the pending request.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selroren.transport.OrderHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HTTPGetGiroResi {
    /**
     * Every request in this class shares this keyword; the "status" body field is what tells giro
     * requests from resi requests.
     */
    private static final String keyword = "girolistwithpage";

    /**
     * Sends no offset or status field, so the server's defaults for those apply.
     */
    public static void getGiroResi(Context context,String idUser, final getGiroResi callback){
        OrderHelper helper = new OrderHelper(null);
        JsonObject json = new JsonObject();
        json.addProperty("keyword", keyword);
        json.addProperty("user_id", idUser);
        Ion.with(context)
                .load(helper.getURL())
                .setTimeout(20000)
                .setJsonObjectBody(json)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Timeouts and replies that are not JSON objects both arrive as this
                        // exception, so callers see them as failConnection.
                        if (e != null){
                            e.toString();
                            callback.failConnection();
                        }else{
                            // This reply "status" is separate from the request "status" field: "1"
                            // here means data was returned, whatever list was requested.
                            String status = result.getAsJsonPrimitive("status").getAsString().trim();
                            if (status.equals("1")){
                                JsonArray giroResiArray= result.getAsJsonArray("data");
                                ArrayList<JsonObject> listgiroresi;
                                Type type = new TypeToken<ArrayList<JsonObject>>() {}.getType();
                                // Each array element is kept as a raw JsonObject; callers read the
                                // fields themselves.
                                listgiroresi = new Gson().fromJson(giroResiArray, type);
                                callback.giroResiCallback(listgiroresi);
                            } else {
                                callback.poEmpty();
                            }
                        }
                    }
                });
    }

    /**
     * The offset is passed through as a string and not checked, so the caller tracks paging, for
     * example by adding the size of each page it receives.
     */
    public static Future<JsonObject> getGiro(Context context,String idUser,String offset, final getGiroResi callback){
        OrderHelper helper = new OrderHelper(null);
        JsonObject json = new JsonObject();
        json.addProperty("keyword", keyword);
        json.addProperty("user_id", idUser);
        json.addProperty("offset",offset);
        // Request status "1" selects the giro list; getResi sends "2" for the resi list.
        json.addProperty("status","1");
        // Returning the future lets a caller keep it and cancel a request that is no longer
        // needed.
        return Ion.with(context)
                .load(helper.getURL())
                .setTimeout(20000)
                .setJsonObjectBody(json)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null){
                            e.toString();
                            callback.failConnection();
                        }else{
                            // Only this method logs the whole reply, which can be long for a large
                            // page.
                            Log.d("girolistfragment","result = "+result.toString());
                            String status = result.getAsJsonPrimitive("status").getAsString().trim();
                            if (status.equals("1")){
                                JsonArray giroResiArray= result.getAsJsonArray("data");
                                ArrayList<JsonObject> listgiroresi;
                                Type type = new TypeToken<ArrayList<JsonObject>>() {}.getType();
                                listgiroresi = new Gson().fromJson(giroResiArray, type);
                                callback.giroResiCallback(listgiroresi);
                            } else {
                                callback.poEmpty();
                            }
                        }
                    }
                });
    }

    /**
     * Matches getGiro except that request status is "2", so both share one callback interface and
     * reply handling.
     */
    public static Future<JsonObject> getResi(Context context,String idUser,String offset,final getGiroResi callback){
        OrderHelper helper = new OrderHelper(null);
        JsonObject json = new JsonObject();
        json.addProperty("keyword", keyword);
        json.addProperty("user_id", idUser);
        json.addProperty("offset",offset);
        json.addProperty("status","2");
        return Ion.with(context)
                .load(helper.getURL())
                .setTimeout(20000)
                .setJsonObjectBody(json)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null){
                            e.toString();
                            callback.failConnection();
                        }else{
                            String status = result.getAsJsonPrimitive("status").getAsString().trim();
                            if (status.equals("1")){
                                JsonArray giroResiArray= result.getAsJsonArray("data");
                                ArrayList<JsonObject> listgiroresi;
                                Type type = new TypeToken<ArrayList<JsonObject>>() {}.getType();
                                listgiroresi = new Gson().fromJson(giroResiArray, type);
                                callback.giroResiCallback(listgiroresi);
                            } else {
                                callback.poEmpty();
                            }
                        }
                    }
                });
    }

    /**
     * One of these is called per request; poEmpty covers any reply status other than "1".
     */
    public interface getGiroResi{
        void giroResiCallback(ArrayList<JsonObject> giroresi);
        void poEmpty();
        void failConnection();
    }
}
