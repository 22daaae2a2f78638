/*
 * Gson-mapped city with an id and a name, plus helpers that turn a city list into a list of names
 * and a list of ids in the same order, so index i in both lists refers to the same city.
 */
package com.selroren.boleci.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class City {
    @SerializedName("kota_id")
    public String ID;

    @SerializedName("kota")
    public String name;

    public static List<String> nameArray(List<City> cities) {
        List<String> names = new ArrayList<>();
        for (City city : cities)
            names.add(city.name);
        return names;
    }

    public static List<String> idArray(List<City> cities) {
        List<String> ids = new ArrayList<>();
        for (City city : cities)
            ids.add(city.ID);
        return ids;
    }
}
