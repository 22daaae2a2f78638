/*
 * Stand-in for the Facebook SDK (an ad-analytics service that only talks to its maker's servers,
 * not rebuilt here): it keeps the application context that the app hands it and nothing else.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
