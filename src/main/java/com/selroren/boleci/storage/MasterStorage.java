/*
 * Parses master data, kept as one JSON string in the private preferences file "master", into lists
 * of Location and City objects. It reads the "lokasi" and "kota" arrays and deserializes each
 * element with Gson. Parsing happens only when an instance is created. As a result, setData stores
 * new text without refreshing the lists of the current instance, and a fresh getStorage call is
 * needed to see it.
 */
package com.selroren.boleci.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selroren.boleci.model.City;
import com.selroren.boleci.model.Location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterStorage {
    public static final String MASTER_KEY = "master";

    private final List<Location> locations = new ArrayList<Location>();
    private final List<City> cities = new ArrayList<City>();

    private SharedPreferences masterSP;

    private MasterStorage(Context context) {
        reloadStorage(context);
    }

    public static MasterStorage getStorage(Context context) {
        return new MasterStorage(context);
    }

    /**
     * Any failure is only printed. With nothing saved, both lists stay empty. If "kota" is
     * missing, the locations already parsed are kept and cities stays empty.
     */
    private void reloadStorage(Context context) {
        masterSP = context.getSharedPreferences(MASTER_KEY, Context.MODE_PRIVATE);
        locations.clear();
        cities.clear();
        String jsonMaster = masterSP.getString(MASTER_KEY, "");
        try {
            JSONObject jObject = new JSONObject(jsonMaster);
            JSONArray locationArray = jObject.getJSONArray("lokasi");
            for (int i = 0; i < locationArray.length(); i++) {
                JSONObject agent = locationArray.getJSONObject(i);
                Location hero = new Gson().fromJson(agent.toString(), Location.class);
                locations.add(hero);
            }
            JSONArray cityArray = jObject.getJSONArray("kota");
            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject agent = cityArray.getJSONObject(i);
                City city = new Gson().fromJson(agent.toString(), City.class);
                cities.add(city);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<Location> getLocations() {
        return locations;
    }

    public List<City> getCities() {
        return cities;
    }

    public boolean isEmpty() {
        return masterSP.getString(MASTER_KEY, "").trim().isEmpty();
    }

    public void setData(String data) {
        masterSP.edit().putString(MASTER_KEY, data).commit();
    }

}
