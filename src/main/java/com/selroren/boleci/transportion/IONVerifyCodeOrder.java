/*
 * Asks the server to check a verification code for an order. It posts keyword verify_code_order
 * with the stored user id, order id, code and bank id as multipart fields, then splits the reply
 * three ways. Network or parse errors go to callbackFailed. A status of "1" goes to
 * callbackSuccess and any other status to callbackWrongCode, both with the full JSON.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.WsHelper;

public class IONVerifyCodeOrder {


    private static final String KEYWORD = "verify_code_order";


    public static void verifyCodeOrder(Context context, String orderid, String kodeverify, String bankid, final CallbackInterface callback){
        WsHelper helper = new WsHelper(null);

        Ion.with(context)
                .load(helper.getURL())
                .setTimeout(60 * 60 * 1000)
                .setMultipartParameter("keyword", KEYWORD)
                .setMultipartParameter("user_id", UserStorage.getStorage(context).getUserID())
                .setMultipartParameter("order_id", orderid)
                .setMultipartParameter("kode_verify", kodeverify)
                .setMultipartParameter("bank_id", bankid)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            e.toString();
                            callback.callbackFailed();
                        } else {
                            JsonPrimitive objStatus = result.getAsJsonPrimitive("status");
                            String strStatus = objStatus.getAsString().trim();

                            //parsing data json
                            if (strStatus.equals("1") ) {
                                //response berhasil
                                callback.callbackSuccess(result);

                            } else { // gagal atau 0
                                callback.callbackWrongCode(result);
                            }

                        }
                    }
                });

    }
    public interface CallbackInterface{


        void callbackSuccess(Object o);

        void callbackFailed();

        void callbackWrongCode(Object o);

    }

}
