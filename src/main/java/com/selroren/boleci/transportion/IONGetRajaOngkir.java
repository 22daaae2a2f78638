/*
 * Downloads the city list from the RajaOngkir starter city endpoint and turns it into two
 * index-aligned lists, city ids and display names. Both lists are saved in MasterRajaOngkirStorage
 * and then passed to the callback. getCityRajaOngkir sends the key header and checks the
 * description in rajaongkir.status. It then counts repeated names, gives each repeated name a
 * second " (Kota)" entry, sorts the names and rebuilds the ids to match. A cancelled request is
 * only logged and reaches neither callback method.
 */
package com.selroren.boleci.transportion;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selroren.boleci.storage.MasterRajaOngkirStorage;
import com.selroren.transport.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

public class IONGetRajaOngkir {

    private static final String URL_RAJA_ONGKIR_CITY = "https://api.rajaongkir.com/starter/city";

    /**
     * Holds the latest city request; each call to getCityRajaOngkir overwrites it.
     */
    private static Future<JsonObject> cityRajaOngkirList;

    /**
     * Ids and names are index-aligned: names are deduplicated and sorted, and the ids follow the
     * names.
     */
    public interface interfaceCaalbackCity{
        void caalbackMasterRajaOngkir(List<String> cityIDList, List<String> cityNameList);
        void failConnection(String message);
    }

    public static void getCityRajaOngkir(final Context context, final interfaceCaalbackCity caalbackCity){

        // The timeout is 1000 * 60 * 60 = 3,600,000 ms, one hour.
        cityRajaOngkirList =  Ion.with(context)
                .load(Constants.url(URL_RAJA_ONGKIR_CITY))
                .setTimeout(1000*60*60)
                .setHeader("key","YOUR_RAJAONGKIR_API_KEY")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {

                        // Cancellation is checked before the general exception branch, so a
                        // cancelled request neither calls failConnection nor stores anything.
                        if (e instanceof CancellationException) {

                            Log.d("test ", "result ongkir isCanceled " + e);

                        } else {


                            if (e != null) {

                                Log.d("test ", "result ongkir e " + e);

                                String message = e.toString();
                                caalbackCity.failConnection(message);

                            } else {

                                // Any response whose description is not "OK" is reported through
                                // failConnection.
                                if (result != null && result.getAsJsonObject("rajaongkir").getAsJsonObject("status")
                                        .getAsJsonPrimitive("description").getAsString().trim().equals("OK")) {
                                    JsonArray array = result.getAsJsonObject("rajaongkir").getAsJsonArray("results");


                                    Type listType = new TypeToken<ArrayList<JsonObject>>() {
                                    }.getType();
                                    ArrayList<JsonObject> lists = new Gson().fromJson(array, listType);


                                    Log.d("test ", "ini data result ongkir " + lists.toString());

                                    List<String> city_nameList = new ArrayList<>();
                                    List<String> city_idList = new ArrayList<>();

                                    Map<String, Integer> duplicates = new HashMap<>();
                                    // The id of each name shown, the second entry of a name under
                                    // its " (Kota)" variant.
                                    Map<String, String> idOfName = new HashMap<>();
                                    for (int i = 0; i < lists.size(); i++) {

                                        // Ids are first collected in response order only so the
                                        // current entry's id can be read by index. The list is
                                        // cleared and rebuilt after sorting.
                                        city_idList.add(lists.get(i).getAsJsonPrimitive("city_id").getAsString().trim());


                                        String name = lists.get(i).getAsJsonPrimitive("city_name").getAsString().trim();
                                        // The key is chosen before the count is updated, so the
                                        // first entry of a name maps to the name itself and the
                                        // second to its " (Kota)" variant. With entries (10, "A"),
                                        // (11, "A") and (12, "A"), "A" gets 10 and "A (Kota)" gets
                                        // 11. When 12 arrives, putIfAbsent keeps 11, so the third
                                        // id has no name in the output.
                                        idOfName.putIfAbsent(duplicates.containsKey(name) ? name + " (Kota)" : name, city_idList.get(i));
                                        if (duplicates.containsKey(name)) {
                                            int count = duplicates.get(name);
                                            duplicates.put(name, count + 1);
                                        } else {
                                            duplicates.put(name, 1);
                                        }


                                    }

                                    // names shared by several entries get an extra " (Kota)" variant
                                    for (String name : duplicates.keySet()) {
                                        // A name gets at most two entries however often it
                                        // repeats: three "A" entries still yield just "A" and "A
                                        // (Kota)".
                                        if (duplicates.get(name) > 1) {
                                            city_nameList.add(name);
                                            city_nameList.add(name + " (Kota)");
                                        } else {
                                            city_nameList.add(name);

                                        }
                                    }

                                    // Sorted because HashMap key order is unspecified, and the
                                    // ids are put in the same order.
                                    Collections.sort(city_nameList);
                                    // Continuing the example, sorting puts "A" before "A (Kota)"
                                    // because a shorter prefix sorts first. The rebuilt ids are
                                    // then 10 and 11, each looked up by name.
                                    city_idList.clear();
                                    for (String name : city_nameList) {
                                        city_idList.add(idOfName.get(name));
                                    }

                                    // Both lists are stored before the callback runs, so a caller
                                    // reading the storage from the callback sees the new lists.
                                    MasterRajaOngkirStorage.getMasterRajaOngkirStorage(context).setCity_idList(city_idList);
                                    MasterRajaOngkirStorage.getMasterRajaOngkirStorage(context).setCity_NameList(city_nameList);

                                    caalbackCity.caalbackMasterRajaOngkir(city_idList, city_nameList);


                                } else {
                                    // Covers a null reply as well as any description other than
                                    // "OK".
                                    caalbackCity.failConnection("RajaOngkir response not OK");
                                }


                            }
                        }
                    }
                });


    }
}
