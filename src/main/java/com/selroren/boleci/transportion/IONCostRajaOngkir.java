/*
 * Posts origin, destination, weight and courier as form body parameters through Ion with a key
 * header, then reads the JSON answer in the completion handler. That handler picks one
 * interfaceCaalbackCost method through a fixed order of checks: connection error, then the
 * rajaongkir.status.description text, then the results array and the first entry's costs.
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
import com.selroren.transport.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Asks the RajaOngkir starter API for the shipping costs between two cities for a weight and a
 * courier.
 */
public class IONCostRajaOngkir {

    private static final String URL_RAJA_ONGKIR_COST = "https://api.rajaongkir.com/starter/cost";

    /**
     * Exactly one method runs per request: the courier results, a connection failure, the
     * service's own message when its status is not "OK", or no cost when the results or the
     * first courier's costs are empty.
     */
    public interface interfaceCaalbackCost {
        void caalbackCostRajaOngkir(ArrayList<JsonObject> data);
        void caalbackOnfailure(String message);
        void caalbackisNotFound(String message);
        void caalbackIsNullCost();
    }

    public static void postCostRajaOngkir(Context context, final interfaceCaalbackCost caalbackCost,
                                          String origin, String destination, String weight, String courier) {

        Ion.with(context)
                .load(Constants.url(URL_RAJA_ONGKIR_COST))
                .setTimeout(1000 * 60 * 60)
                .setHeader("key", "YOUR_RAJAONGKIR_API_KEY")
                .setBodyParameter("origin", origin)
                .setBodyParameter("destination", destination)
                .setBodyParameter("weight", weight)
                .setBodyParameter("courier", courier)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Checked first because on failure Ion gives no usable result to read.
                        if (e != null) {
                            Log.d("test ", "result cost ongkir e " + e);
                            caalbackCost.caalbackOnfailure(e.toString());
                            return;
                        }

                        JsonObject rajaOngkir = result.getAsJsonObject("rajaongkir");
                        // Trimmed and compared case-sensitively with "OK", so any other text, such
                        // as the service's error explanation, goes to caalbackisNotFound as it
                        // came, minus edge spaces.
                        String description = rajaOngkir.getAsJsonObject("status")
                                .getAsJsonPrimitive("description").getAsString().trim();
                        if (!description.equals("OK")) {
                            caalbackCost.caalbackisNotFound(description);
                            return;
                        }

                        JsonArray array = rajaOngkir.getAsJsonArray("results");
                        Type listType = new TypeToken<ArrayList<JsonObject>>() {
                        }.getType();
                        // Gson copies each element of results into the list; when results is
                        // absent, array is null, fromJson returns null and the next check reports
                        // no cost.
                        ArrayList<JsonObject> lists = new Gson().fromJson(array, listType);
                        Log.d("test ", "ini data result cost ongkir " + lists);

                        // Only the first entry's costs decide: a first courier with costs [] gives
                        // caalbackIsNullCost even if a later entry has costs, while a non-empty
                        // first entry passes the whole list on, not just that entry.
                        if (lists == null || lists.isEmpty() || lists.get(0).getAsJsonArray("costs") == null
                                || lists.get(0).getAsJsonArray("costs").size() == 0) {
                            caalbackCost.caalbackIsNullCost();
                        } else {
                            caalbackCost.caalbackCostRajaOngkir(lists);
                        }
                    }
                });
    }
}
