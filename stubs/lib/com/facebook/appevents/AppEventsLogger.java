/*
 * Stand-in for the Facebook SDK's app-events logger (ad analytics, not rebuilt here): activation
 * and deactivation are accepted and dropped.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
