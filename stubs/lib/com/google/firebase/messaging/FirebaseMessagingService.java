/*
 * Stand-in for the push host's messaging service: a plain Service whose onMessageReceived the app
 * overrides; the push host (or a test acting as it) hands each message to it.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
