package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selroren.boleci.storage.TokenStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.WsHelper;

/**
 * Removes the stored push token of the current user under the keyword "delete_fcm_token", the
 * counterpart of IONSendTokenFCM. The user id and token are read when the request is built, so
 * the caller may clear its storage right after calling.
 */
public class IONDeleteTokenFCM {
    private static final String KEYWORD = "delete_fcm_token";

    public static void deletetoken(Context c, final CallbackInterface callback) {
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
                            callback.callbackFailed();
                        } else {
                            if (result.getAsJsonPrimitive("status").getAsString().trim().equals("1")) {
                                callback.callbackSuccess(result);
                            } else {
                                callback.callbackFailed();
                            }
                        }
                    }
                });
    }

    public interface CallbackInterface {
        void callbackFailed();

        void callbackSuccess(Object object);
    }
}
