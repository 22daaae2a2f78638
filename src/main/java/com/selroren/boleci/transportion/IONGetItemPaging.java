/*
 * Requests one page of a shop's items, chosen by offset, and returns the Ion Future so the caller
 * can keep or cancel it. Upload progress is forwarded with its byte counts. The reply ends in
 * callbackFailed in three cases: with the exception text, with the server's message when status is
 * not "1", or with "Result null" when no reply arrives. Otherwise the "data" element goes to
 * callbackSuccess.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.selroren.transport.WsHelper;

public class IONGetItemPaging {
    private static final String KEYWORD = "get_item_with_page_imagemultiple";

    public interface CallbackInterface {
        void callbackSuccess(Object data);

        void callbackProgress(long loaded, long total);

        void callbackFailed(String message);
    }

    public static Future<JsonObject> getItem(final Context context, final String shop_id, String offset,
                                             final CallbackInterface callbackInterface) {
        WsHelper helper = new WsHelper(null);

        // The timeout is 1000 * 20 = 20,000 ms, 20 seconds per page.
        return Ion.with(context).load(helper.getURL())
                .setTimeout(1000 * 20)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long uploaded, long total) {
                        callbackInterface.callbackProgress(uploaded, total);
                    }
                })
                .setMultipartParameter("keyword", KEYWORD)
                .setMultipartParameter("shop_id", shop_id)
                .setMultipartParameter("offset",offset)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            String message = e.toString();

                            callbackInterface.callbackFailed(message);
                        } else {
                            if (result != null){
                                // The status is compared without trimming, so " 1" is treated as a
                                // failure here and the reply's message is reported.
                                if (!result.get("status").getAsString().equals("1")){
                                    callbackInterface.callbackFailed(result.get("message").getAsString());
                                }else{
                                    // Only the "data" element is passed on, as a JsonElement typed
                                    // as Object and not converted.
                                    callbackInterface.callbackSuccess(result.get("data"));
                                }
                            }else{
                                callbackInterface.callbackFailed("Result null");
                            }

                        }
                    }
                });
    }
}
