/*
 * Gson-mapped location whose "kota" value is kept as the owning city's id. nameArray turns a list
 * of locations into their names in the same order.
 */
package com.selroren.boleci.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Location {
    @SerializedName("lokasi_id")
    public String ID;

    @SerializedName("kota")
    public String cityID;

    @SerializedName("nama_lokasi")
    public String name;

    public static List<String> nameArray(List<Location> cities) {
        List<String> names = new ArrayList<>();
        for (Location city : cities)
            names.add(city.name);
        return names;
    }
}
