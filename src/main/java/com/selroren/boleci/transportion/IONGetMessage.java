/*
 * Fetches messages for a user id since last_update with one multipart request. Upload progress is
 * forwarded with its byte counts. When the request completes, an exception is reported through
 * callbackFailed with its text; otherwise the whole reply goes to callbackSuccess with no status
 * check.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.selroren.transport.WsHelper;

public class IONGetMessage {

    private static final String KEYWORD = "getmessage";

    public interface IONGetMessageCallback {
        void callbackProgress(long loaded, long total);


        void callbackFailed(String message);

        void callbackSuccess(Object data);
    }

    public static void getMessage(final Context context, String id, String last_update, final IONGetMessageCallback callback) {
        WsHelper helper = new WsHelper(null);

        // The timeout is 1000 * 60 = 60,000 ms, one minute.
        Ion.with(context).load(helper.getURL())
                .setTimeout(1000 * 60)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long uploaded, long total) {
                        callback.callbackProgress(uploaded, total);
                    }
                })
                .setMultipartParameter("keyword", KEYWORD)
                .setMultipartParameter("user_id", id)
                .setMultipartParameter("last_update", last_update)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            String message = e.toString();
                            callback.callbackFailed(message);
                        } else {
                            // The reply arrives typed as Object, so the callback must cast it and
                            // check its status itself.
                            callback.callbackSuccess(result);
                        }
                    }
                });
    }
}
