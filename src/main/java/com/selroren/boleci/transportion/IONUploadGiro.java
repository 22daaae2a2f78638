/*
 * Sends a JPEG image with invoice number, name, giro number, bank and amount as one multipart
 * request to the WsHelper endpoint via Ion, tagged with the keyword input_giro. Progress, success
 * and failure go to the uploadGiroInterface callback, all asynchronously after the method returns.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.selroren.transport.WsHelper;

import java.io.File;

public class IONUploadGiro {


    private static final String KEYWORD = "input_giro";


    /**
     * nominal is sent as the text field jumlah without parsing, and imagePath is not checked
     * before the request is built.
     */
    public static void uploadGiro(Context context, String noinvoce, String nama, String nogiro, String bank, String nominal, String imagePath,final uploadGiroInterface callback){
        WsHelper helper = new WsHelper(null);
        File file = new File(imagePath);


        Ion.with(context)
                .load(helper.getURL())
                .setTimeout(60 * 60 * 1000)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        callback.giroProgress(downloaded,total);
                    }
                })
                .setMultipartParameter("keyword", KEYWORD)
                .setMultipartParameter("no_invoice", noinvoce)
                .setMultipartParameter("no_giro", nogiro)
                .setMultipartParameter("nama", nama)
                .setMultipartParameter("bank", bank)
                .setMultipartParameter("jumlah", nominal)
                .setMultipartFile("pict","image/jpeg" ,file)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Failure covers both network errors and a response that is not a JSON
                        // object. The server's status field is not read here, so giroSuccess
                        // receives any JSON reply.
                        if (e != null) {
                            e.toString();
                            callback.giroFailed();
                        } else {
                            callback.giroSuccess(result);
                        }
                    }
                });

    }
    public interface uploadGiroInterface {
        void giroProgress(long downloaded, long total);

        void giroSuccess(Object o);

        void giroFailed();
    }

}
