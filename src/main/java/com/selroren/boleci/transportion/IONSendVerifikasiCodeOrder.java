/*
 * Sends one Ion multipart request under "send_verify_code_order" with a one-hour timeout, reading
 * the user id from UserStorage at call time. The callback gets the parsed reply only when its
 * trimmed "status" is "1". Transport errors and any other status both call callbackFailed without
 * detail.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.WsHelper;

public class IONSendVerifikasiCodeOrder {

    // Requests an order verification code, sending the user id, order id and shop id.

    private static final String KEYWORD = "send_verify_code_order";

    /**
     * ORDERID and SHOPID go out exactly as given, with no null or blank check made here.
     */
    public static void sendCode(Context c, String ORDERID, String SHOPID, final CallbackInterface callback) {
        WsHelper ws = new WsHelper(null);
        Ion.with(c).load(ws.getURL())
                .setTimeout(60 * 60 * 1000)
                .setMultipartParameter("keyword", KEYWORD)
                .setMultipartParameter("user_id", UserStorage.getStorage(c).getUserID())
                .setMultipartParameter("order_id", ORDERID)
                .setMultipartParameter("shop_id", SHOPID)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            String message = e.toString();
                            callback.callbackFailed();
                        } else {

                            // trim means " 1" still counts as success, while "0" or "2" do not.
                            if (result.getAsJsonPrimitive("status").getAsString().trim().equals("1")) {
                                callback.callbackSuccess(result);
                            } else {
                                callback.callbackFailed();
                            }
                        }
                    }
                });
    }

    /**
     * Two outcomes only, and the success object is the parsed JsonObject typed as Object.
     */
    public interface CallbackInterface {
        void callbackFailed();

        void callbackSuccess(Object object);
    }
}
