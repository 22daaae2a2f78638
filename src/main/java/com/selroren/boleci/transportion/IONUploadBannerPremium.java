/*
 * Uploads one JPEG image as a premium banner for a shop by posting a multipart request to the
 * WsHelper endpoint with Ion, and reports upload progress, success or failure through
 * CallbackInterface. The method returns at once, and the results arrive later through Ion's
 * callbacks.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.selroren.transport.WsHelper;

import java.io.File;

public class IONUploadBannerPremium {

    private static final String KEYWORD = "save_banner_premium";


    public static void uploadBannerPremium(Context context,String shopId,String imagePath,final CallbackInterface callback){
        WsHelper helper = new WsHelper(null);
        File file = new File(imagePath);


        // The timeout is 60 * 60 * 1000 = 3,600,000 ms, one hour, before Ion gives up on the
        // request.
        Ion.with(context)
                .load(helper.getURL())
                .setTimeout(60 * 60 * 1000)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        callback.callbackProgress(downloaded,total);
                    }
                })
                .setMultipartParameter("keyword", KEYWORD)
                .setMultipartParameter("shop_id", shopId)
                .setMultipartFile("pict","image/jpeg" ,file)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Any transport or JSON parsing error reaches callbackFailed with no
                        // details. Otherwise the parsed response goes to callbackSuccess without a
                        // status check, so callers must read its status themselves.
                        if (e != null) {
                            e.toString();
                            callback.callbackFailed();
                        } else {
                            callback.callbackSuccess(result);
                        }
                    }
                });

    }
    public interface CallbackInterface {
        void callbackProgress(long downloaded, long total);

        void callbackSuccess(Object o);

        void callbackFailed();
    }

}
