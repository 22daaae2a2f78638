/*
 * Stand-in for the push host's token-refresh service: a plain Service whose onTokenRefresh the
 * app overrides; the push host (or a test acting as it) calls it.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
