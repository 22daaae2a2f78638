/*
 * Sends one message from the user id held in UserStorage to a target user id, with a product id,
 * as one Ion multipart request under "send_multiple_message" with a one-hour timeout. Progress is
 * forwarded to the listener. Success is called only when the reply's trimmed "status" is "1", and
 * any other case calls Failed with no detail.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.WsHelper;

public class IONSendBroadCastMessage {

    private static final String KEYWORD = "send_multiple_message";

    /**
     * The sender id is read from storage on each call, and judul, itemid_subject and parent_id
     * always go out empty. device_timestamp is in whole seconds: 12,345 ms becomes 12, because
     * long division drops the remainder.
     */
    public static void sendBroadcast(Context c, String idtujuan, String pesan, String idproduct, final sendBroadCastInterface listener) {
        WsHelper ws = new WsHelper(null);
        Ion.with(c)
                .load(ws.getURL())
                .setTimeout(60 * 60 * 1000)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long uploaded, long bytesToUpload) {
                        listener.Progress(uploaded, bytesToUpload);
                    }
                })
                .setMultipartParameter("keyword", KEYWORD)
                .setMultipartParameter("userid_tujuan", idtujuan)
                .setMultipartParameter("userid_pengirim", UserStorage.getStorage(c).getUserID())
                .setMultipartParameter("judul", "")
                .setMultipartParameter("product_id", idproduct)
                .setMultipartParameter("itemid_subject", "")
                .setMultipartParameter("pesan", pesan)
                .setMultipartParameter("parent_id", "")
                .setMultipartParameter("device_timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            String message = e.toString();
                            // Transport or parse errors end here, and so does any status other
                            // than "1" below, each with no reason given to the listener.
                            listener.Failed();
                        } else {

                            // trim lets a status such as " 1" or "1\n" pass, while "0" or "2" go
                            // to Failed.
                            if (result.getAsJsonPrimitive("status").getAsString().trim().equals("1")) {
                                listener.Success(result);
                            } else {
                                listener.Failed();
                            }
                        }
                    }
                });
    }

    /**
     * Listener for one broadcast: Progress may fire several times, then Failed or Success ends it.
     */
    public interface sendBroadCastInterface {
        void Failed();

        void Success(Object object);

        void Progress(long uploaded, long bytesToUpload);
    }

}
