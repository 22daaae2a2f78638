/*
 * Stand-in for Google Cloud Messaging (a push service that no registry serves any more and that
 * only talks to its maker's servers): register hands out a registration id made on this device,
 * one per sender id, so that the app's own code that sends it to its backend runs.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;
    private final Map<String, String> registrations = new HashMap<>();

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        String key = String.join(",", senderIds);
        String id = registrations.get(key);
        if (id == null) {
            id = "gcm-" + UUID.randomUUID();
            registrations.put(key, id);
        }
        return id;
    }
}
