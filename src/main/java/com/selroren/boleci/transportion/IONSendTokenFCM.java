/*
 * Registers the device's push token. It reads the user id from UserStorage and the stored token
 * from TokenStorage, then sends both under "send_fcm_token" in one Ion multipart request with a
 * one-hour timeout. On a trimmed "status" of "1" it marks the token as registered before reporting
 * success. Any other outcome calls callbackFailed with no detail.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selroren.boleci.storage.TokenStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.WsHelper;

public class IONSendTokenFCM {
    private static final String KEYWORD = "send_fcm_token";

    /**
     * Both stored values are read at call time, so a token stored later needs another call to be
     * sent.
     */
    public static void sendToken(Context c, final CallbackInterface callback) {
        WsHelper ws = new WsHelper(null);
        Ion.with(c).load(ws.getURL())
                .setTimeout(60 * 60 * 1000)
                .setMultipartParameter("keyword", KEYWORD)
                .setMultipartParameter("user_id", UserStorage.getStorage(c).getUserID())
                .setMultipartParameter("android_token", TokenStorage.getStorage(c).getRegisId())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            String message = e.toString();
                            callback.callbackFailed();
                        } else {

                            if (result.getAsJsonPrimitive("status").getAsString().trim().equals("1")) {
                                // on success, mark the token as registered in token storage
                                TokenStorage.getStorage(FacebookSdk.getApplicationContext()).setHasRegister("1");
                                // The flag is written first, so callbackSuccess already sees
                                // hasRegister set to "1".
                                callback.callbackSuccess(result);
                            } else {
                                callback.callbackFailed();
                            }
                        }
                    }
                });
    }

    /**
     * Unlike the upload classes, this interface has no progress callback, and success gets the
     * parsed reply typed as Object.
     */
    public interface CallbackInterface {
        void callbackFailed();

        void callbackSuccess(Object object);
    }
}
