package com.selroren.boleci.account;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A device with Google Play services, which the host lacks: DrawerActivity's GCM registration then
 * runs. Set for the account tests in their robolectric.properties.
 */
@Implements(GooglePlayServicesUtil.class)
public class PlayServicesShadow {

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
