/*
 * Fetches the items of one shop and hands the raw reply to the caller. getItem posts the keyword
 * and shop_id, turns each upload progress event into a bare callbackProgress, and passes the whole
 * JsonObject to callbackSuccess without reading its status, so judging the reply is up to the
 * callback.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.selroren.boleci.sql.BoleciProductSqlHelper;
import com.selroren.transport.WsHelper;

public class IONGetItem {
    private static final String KEYWORD = "get_item";
    private BoleciProductSqlHelper productSqlHelper;

    public interface CallbackInterface {
        void callbackSuccess(Object data);

        void callbackProgress();

        void callbackFailed();
    }

    public static void getItem(final Context context, final String shop_id, final CallbackInterface callbackInterface) {
        WsHelper helper = new WsHelper(null);

        // The timeout is 1000 * 60 * 60 = 3,600,000 ms, one hour.
        Ion.with(context).load(helper.getURL())
                .setTimeout(1000 * 60 * 60)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long uploaded, long total) {
                        // The byte counts are dropped, so the callback learns only that upload
                        // progress happened.
                        callbackInterface.callbackProgress();
                    }
                })
                .setMultipartParameter("keyword", KEYWORD)
                .setMultipartParameter("shop_id", shop_id)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null){
                            e.toString();
                            callbackInterface.callbackFailed();

                        }else {

                            callbackInterface.callbackSuccess(result);
                        }
                    }
                });
    }
}
