/*
 * Wraps the private preferences file "guide" to remember whether the guide has been shown and to
 * hold a notification count as text; each setter writes synchronously with commit.
 */
package com.selroren.boleci.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class GuideStorage {
    private static final String GUIDE_PREFERENCE_KEY = "guide";
    private static final String GUIDE_STATE_SHOWN_KEY = "is_shown";
    private static final String STATUS_COUNT_NOTIF = "notif_count";

    public static final GuideStorage getStorage(Context context) {
        return new GuideStorage(context);
    }

    private SharedPreferences guidePref;

    private GuideStorage(Context context) {
        guidePref = context.getSharedPreferences(GUIDE_PREFERENCE_KEY, Context.MODE_PRIVATE);
    }

    public boolean isShown() {
        // Defaults to false, so the guide counts as not shown until setShown(true) has been
        // stored.
        return guidePref.getBoolean(GUIDE_STATE_SHOWN_KEY, false);
    }

    public void setShown(boolean isShown) {
        guidePref.edit()
                .putBoolean(GUIDE_STATE_SHOWN_KEY, isShown)
                .commit();
    }

    public String getNotifCount() {
        return guidePref.getString(STATUS_COUNT_NOTIF, "");
    }

    public void setNotifCount(String status) {
        guidePref.edit()
                .putString(STATUS_COUNT_NOTIF, status)
                .commit();
    }

    /**
     * Removes both the shown flag and the count, and only from this file.
     */
    public void clear() {
        guidePref.edit().clear().commit();
    }
}
