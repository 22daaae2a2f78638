package com.selroren.boleci.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.selroren.boleci.storage.TokenStorage;

/**
 * Stores the refreshed FCM registration token.
 */
public class fcmIntentService extends FirebaseInstanceIdService {

    public static final String FCM_SHARED_PREF = "firebase_shared_pref";
    private static String TAG = "testfcm";

    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        sendRegistrationToServer(refreshedToken);

        storeRegIdInPref(refreshedToken);
    }

    private void sendRegistrationToServer(final String token) {
        Log.e(TAG, "sendToServer");
    }

    private void storeRegIdInPref(String refreshedToken) {
        Log.e(TAG, "storeToPref");
        TokenStorage.getStorage(getApplicationContext()).setRegisId(refreshedToken);
        // Clearing the registered marker after storing the token signals that the new token has
        // not been sent to the server yet.
        TokenStorage.getStorage(getApplicationContext()).setHasRegister("");
    }


}
