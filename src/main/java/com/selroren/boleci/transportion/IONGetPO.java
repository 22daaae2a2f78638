/*
 * Loads paged order lists for a user from the OrderHelper URL, posting a JSON body rather than
 * multipart parameters. getPOList1 and getPoList2 build the same body of keyword, user_id and
 * offset and differ only in its "status" field ("1" or "2"). Each keeps its latest request in its
 * own static Future field and also returns it, so callers can cancel it. Each reply goes to
 * getPoInterface: a CancellationException to isCanceled, any other exception to failConnection, a
 * reply with status "1" to poCallback as a list of JsonObject, and any other reply to poEmpty.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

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
import java.util.concurrent.CancellationException;

public class IONGetPO {

    /**
     * Holds the most recent getPOList1 request;
     * a new call replaces it.
     */
    private static Future<JsonObject> poList1;

    private static final String keyword = "polistwithpage";

    /**
     * Holds the latest getPoList2 request. It is kept apart from poList1, so loading one list
     * never overwrites the other's future.
     */
    private static Future<JsonObject> poList2;


    /**
     * poEmpty means the server answered with a status other than "1"; failConnection carries the
     * exception text.
     */
    public interface getPoInterface {

        void poCallback(ArrayList<JsonObject> pos);

        void poEmpty();


        void failConnection(String message);


        void isCanceled();
    }


    public static Future<JsonObject> getPoList2(final Context context, String id, String offset, final getPoInterface intrface) {
        OrderHelper helper = new OrderHelper(null);

        // The body is sent as JSON, so these values reach the server as JSON properties and not as
        // form parts.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("keyword", keyword);
        jsonObject.addProperty("user_id", id);
        jsonObject.addProperty("offset", offset);
        // This request status selects the list, and it is a different field from the status read
        // back from the reply.
        jsonObject.addProperty("status", "2");


        // The timeout is 1000 * 120 = 120,000 ms, two minutes.
        poList2 = Ion.with(context)
                .load(helper.getURL())
                .setTimeout(1000 * 120)
                .setJsonObjectBody(jsonObject)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        // Cancellation is checked before the exception, so a cancelled request
                        // reports isCanceled rather than failConnection. The check reads this
                        // request's own exception, so it reflects this call only.
                        if (e instanceof CancellationException) {
                            intrface.isCanceled();
                        } else {
                            if (e != null) {
                                String message = e.toString();
                                intrface.failConnection(message);


                            } else {
                                // Success is judged by the reply's own trimmed status, whichever
                                // list was asked for.
                                if (result.getAsJsonPrimitive("status").getAsString().trim().equals("1")) {
                                    JsonArray array = result.getAsJsonArray("data");

                                    Type listType = new TypeToken<ArrayList<JsonObject>>() {
                                    }.getType();
                                    ArrayList<JsonObject> lists = new Gson().fromJson(array, listType);


                                    intrface.poCallback(lists);


                                } else {
                                    intrface.poEmpty();
                                }

                            }
                        }
                    }
                });
        return poList2;
    }

    public static Future<JsonObject> getPOList1(final Context context, String id, String offset, final getPoInterface intrface) {
        OrderHelper helper = new OrderHelper(null);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("keyword", keyword);
        jsonObject.addProperty("user_id", id);
        jsonObject.addProperty("offset", offset);
        // Status is "1" here and "2" in getPoList2; otherwise the two requests are built the same
        // way.
        jsonObject.addProperty("status", "1");

        poList1 = Ion.with(context).load(helper.getURL())
                .setTimeout(1000 * 120)
                .setJsonObjectBody(jsonObject)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        // The checks run in the same order as in getPoList2: cancellation comes
                        // first, so a cancelled load never reaches failConnection.
                        if (e instanceof CancellationException) {
                            intrface.isCanceled();
                        } else {
                            if (e != null) {
                                String message = e.toString();
                                intrface.failConnection(message);


                            } else {
                                if (result.getAsJsonPrimitive("status").getAsString().trim().equals("1")) {
                                    JsonArray array = result.getAsJsonArray("data");

                                    Type listType = new TypeToken<ArrayList<JsonObject>>() {
                                    }.getType();
                                    ArrayList<JsonObject> lists = new Gson().fromJson(array, listType);


                                    intrface.poCallback(lists);


                                } else {
                                    intrface.poEmpty();
                                }

                            }
                        }
                    }
                });

        return poList1;
    }


}
