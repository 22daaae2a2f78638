/*
 * Loads a JSON array of countries from the app asset named "countries" once, at construction, and
 * keeps the parsed list for later reads. The constructor reads the raw bytes and hands the text to
 * the parser. The parser keeps only entries whose first calling code is non-empty. Read or parse
 * failures are logged and produce an empty or shorter list rather than an exception.
 */
package com.selroren.boleci.storage;

import android.content.Context;
import android.util.Log;

import com.selroren.boleci.model.Country;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryStorage {
    /**
     * Set once in the constructor and never null: it holds either the parsed list or an empty
     * list.
     */
    private List<Country> countryList;

    public CountryStorage(Context context) {
        String json = null;
        InputStream in = null;
        try {
            in = context.getAssets().open("countries");
            byte[] bufferData = new byte[2048];
            int numRead;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads in 2048-byte chunks and decodes all bytes together once reading is done.
            while ((numRead = in.read(bufferData)) != -1) {
                bytes.write(bufferData, 0, numRead);
            }
            json = bytes.toString();
        } catch (IOException e) {
            Log.e("CountryStorage", "Could not read countries asset", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // A failed read leaves json null, so the list falls back to empty instead of parsing
        // nothing.
        countryList = json == null ? new ArrayList<Country>() : parseCountryListFromJSONString(json);
    }

    /**
     * Array elements that are not objects are skipped. On a JSONException the countries added so
     * far are still returned; for example, if the text is not a JSON array at all, the result is
     * empty.
     */
    private List<Country> parseCountryListFromJSONString(String json) {
        List<Country> cl = new ArrayList<Country>();
        try {
            JSONArray countryListJSON = new JSONArray(json);
            for (int i = 0; i < countryListJSON.length(); i++) {
                JSONObject countryJSON = countryListJSON.optJSONObject(i);
                if (countryJSON != null) {
                    String countryName = countryJSON.optString("name");
                    List<String> callingCodes = new ArrayList();
                    JSONArray callingCodesJSON = countryJSON.optJSONArray("callingCode");
                    for (int k = 0; k < callingCodesJSON.length(); k++) {
                        callingCodes.add(callingCodesJSON.optString(k));
                    }
                    // A country with no calling codes, or whose first code is an empty string, is
                    // dropped, so every stored Country has at least one code.
                    if (callingCodes.size() > 0 && (!callingCodesJSON.optString(0).equals(""))
                            && (callingCodesJSON.optString(0) != null)) {
                        Country country = new Country(countryName, callingCodes);
                        cl.add(country);
                    }

                }
            }

        } catch (JSONException e) {
            Log.d("PARSE JSON ERROR", "ERROR IN PARSING COUNTRY LIST JSON");
            e.printStackTrace();
        }
        return cl;
    }


    public List<Country> getCountryList() {
        return countryList;
    }
}
