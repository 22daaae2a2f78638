/*
 * Persists a list of city ids and a list of city names, each as a JSON array string under its own
 * key, in the private preferences file "MasterRajaOngkir". The same file also holds an origin
 * string and a destination string. Lists are written with commit and read back by parsing the JSON
 * again. The origin and destination setters use apply, so those writes reach disk asynchronously.
 * The id and name lists are stored independently, so any pairing between them depends on callers
 * writing both.
 */
package com.selroren.boleci.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MasterRajaOngkirStorage {

    private SharedPreferences sPref;
    private Context context;
    private List<String> city_id = new ArrayList<>();
    private List<String> city_name = new ArrayList<>();

    private MasterRajaOngkirStorage(Context c){

        context = c;
        sPref = context.getSharedPreferences("MasterRajaOngkir", Context.MODE_PRIVATE);

    }

    public static MasterRajaOngkirStorage getMasterRajaOngkirStorage(Context context) {

        return new MasterRajaOngkirStorage(context);

    }

    public void setCity_idList(List<String> c_id){
        JSONArray jsArray = new JSONArray(c_id);

        SharedPreferences.Editor edit = sPref.edit();
        // The remove and the put go into the same editor, so after commit the key holds only the
        // new array text.
        edit.remove("MasterCityIdRajaOngkir");

        edit.putString("MasterCityIdRajaOngkir", jsArray.toString()).commit();
    }

    public List<String> getCity_idList() {
        List<String> listdata = new ArrayList<String>();
        // With nothing saved, the fallback text is not valid JSON, so parsing throws and the
        // method returns null rather than an empty list. A saved empty array returns an empty
        // list.
        String jsondata = sPref.getString("MasterCityIdRajaOngkir", "NOPREFSAVED");
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(jsondata);
            for (int i=0;i<jArray.length();i++){
                String a = jArray.getString(i);
                listdata.add(a);
            }
            return  listdata;
        } catch (JSONException e) {
            return null;
        }
    }
    public void setCity_NameList(List<String> c_name){
        JSONArray jsArray = new JSONArray(c_name);

        SharedPreferences.Editor edit = sPref.edit();
        edit.remove("MasterCityNameRajaOngkir");

        edit.putString("MasterCityNameRajaOngkir", jsArray.toString()).commit();
    }

    public List<String> getCity_nameList() {
        List<String> listdata = new ArrayList<String>();
        String jsondata = sPref.getString("MasterCityNameRajaOngkir", "NOPREFSAVED");
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(jsondata);
            for (int i=0;i<jArray.length();i++){
                String a = jArray.getString(i);
                listdata.add(a);
            }
            return  listdata;
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isEmpty() {
        // Only the name list is checked: this returns true when no names have been saved, even if
        // an id list exists.
        return sPref.getString("MasterCityNameRajaOngkir", "").trim().isEmpty();

    }

    public void setOriginRajaOngkir (String value) {
        SharedPreferences.Editor edit = sPref.edit();
        edit.putString("originRajaOngkir", value);
        edit.apply();
    }

    public String getOriginRajaOngkir () {
        return sPref.getString("originRajaOngkir", "");
    }

    public void setDestinationRajaOngkir (String value) {
        SharedPreferences.Editor edit = sPref.edit();
        edit.putString("destinationRajaOngkir", value);
        edit.apply();
    }

    public String getDestinationRajaOngkir () {
        return sPref.getString("destinationRajaOngkir", "");
    }

}
