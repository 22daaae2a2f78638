/*
 * Persists one integer status in the SharedPreferences file named status, under the key status.
 * getStatus returns 0, equal to STATUS_INACTIVE, when nothing has been stored or after clear. Each
 * getStorage call builds a new instance, while the writes use commit and so happen synchronously.
 */
package com.selroren.boleci.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class StatusStorage {

    public static final int STATUS_INACTIVE = 0;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_VERIFY_CODE = 2;

    private static final String STORAGE_KEY = "status";

    private SharedPreferences mPref;

    private StatusStorage(Context context) {
        mPref = context.getSharedPreferences(STORAGE_KEY, 0);
    }

    public static StatusStorage getStorage(Context context) {
        return new StatusStorage(context);
    }

    public void setStatus(int status) {
        mPref.edit().putInt(STORAGE_KEY, status).commit();
    }

    public int getStatus() {
        return mPref.getInt(STORAGE_KEY, 0);
    }

    public void clear() {
        mPref.edit().clear().commit();
    }
}
