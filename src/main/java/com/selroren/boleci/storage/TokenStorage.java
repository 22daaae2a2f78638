/*
 * Stores a registration id and a has-register flag as strings in the private SharedPreferences
 * file firebase_shared_pref. Both setters use apply, so values are visible at once in memory while
 * the disk write completes in the background. Both getters return an empty string when the value
 * was never stored.
 */
package com.selroren.boleci.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenStorage {

    private static final String FCM_SHARED_PREF = "firebase_shared_pref";
    private static final String REGIS_ID = "regID";
    private static final String HASREGISTER ="hasRegister";

    private SharedPreferences tokenPref;

    private TokenStorage(Context context) {
        tokenPref = context.getSharedPreferences(FCM_SHARED_PREF, Context.MODE_PRIVATE);
    }

    public static TokenStorage getStorage(Context context) {
        return new TokenStorage(context);
    }

    public void setRegisId(String regisId) {
        tokenPref.edit().putString(REGIS_ID, regisId).apply();
    }

    public String getRegisId() {
        return tokenPref.getString(REGIS_ID, "");
    }

    public void setHasRegister(String activate) {
        tokenPref.edit().putString(HASREGISTER, activate).apply();
    }

    public String getHasregister(){ return tokenPref.getString(HASREGISTER, "");
    }

}
