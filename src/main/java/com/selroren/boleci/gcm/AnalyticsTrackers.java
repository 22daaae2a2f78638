/*
 * Stand-in for the app's screen-view tracker. The analytics service behind it is an
 * ad-analytics service that only talks to its maker's servers and is not rebuilt here: this
 * class keeps the calls the app makes and only logs each screen name it is given.
 */
package com.selroren.boleci.gcm;

import android.content.Context;
import android.util.Log;

public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static final String TAG = "AnalyticsTrackers";

    private static AnalyticsTrackers sInstance;

    private AnalyticsTrackers() {
    }

    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsTrackers();
        }
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    /**
     * Gives the tracker name for the target; there is no tracker object behind it.
     */
    public synchronized String get(Target target) {
        return target.name();
    }

    public static void trackScreenView(String screenName, Context context) {
        Log.i(TAG, "screen view: " + screenName);
    }
}
