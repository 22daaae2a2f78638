/*
 * Pairs a country name with its list of calling codes. The no-argument constructor starts with an
 * empty name and an empty list. The getters then return non-null values until a setter or the
 * other constructor supplies null.
 */
package com.selroren.boleci.model;

import java.util.ArrayList;
import java.util.List;

public class Country {
    private String name;
    private List<String> callingCode;

    public Country() {
        name = "";
        callingCode = new ArrayList<>();
    }

    public Country(String name, List<String> callingCode) {
        this.name = name;
        this.callingCode = callingCode;
    }

    public List<String> getCallingCode() {
        return callingCode;
    }

    public String getName() {
        return name;
    }

    public void setCallingCode(List<String> callingCode) {
        this.callingCode = callingCode;
    }

    public void setName(String name) {
        this.name = name;
    }
}
