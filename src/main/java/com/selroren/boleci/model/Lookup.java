/*
 * Gson base for lookup entries that carry an id and a name. The string constants label the kinds
 * of lookup. Location nests sub-locations of its own type, so the tree can go to any depth.
 */
package com.selroren.boleci.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class Lookup {
    @SerializedName("lookup_id")
    public String ID;

    @SerializedName("nama")
    public String name;

    public static final String LOCATION = "1";
    public static final String CATEGORY = "2";
    public static final String INVITATION = "3";
    public static final String COUNTRY = "4";

    public class Location extends Lookup {
        @SerializedName("sub_lookup")
        public List<Lookup.Location> subLocations;
    }

    public class Category extends Lookup {}
}
