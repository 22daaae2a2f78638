/*
 * Posts a resi record (keyword input_resi) to the WsHelper endpoint with Ion. It sends invoice
 * number, order id, no_resi, ekspedisi, telp_eks and estimasi as text fields, plus a JPEG image
 * under pict. Progress, success and failure are reported asynchronously through
 * uploadResiInterface.
 */
package com.selroren.boleci.transportion;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.selroren.transport.WsHelper;

import java.io.File;

public class IONUploadResi {


    private static final String KEYWORD = "input_resi";


    /**
     * Parameters map one-to-one to multipart fields (noresi to no_resi, ekspeidisi to ekspedisi,
     * telpEXP to telp_eks). None are validated, and a null value goes to Ion as given.
     */
    public static void uploadResi(Context context,String noinvoce,String orderId,String noresi,String ekspeidisi,String telpEXP,String estimasi
            ,String imagePath,final uploadResiInterface callback){
        WsHelper helper = new WsHelper(null);
        File file = new File(imagePath);


        Ion.with(context)
                .load(helper.getURL())
                .setTimeout(60 * 60 * 1000)
                .uploadProgressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        callback.resiProgress(downloaded,total);
                    }
                })
                .setMultipartParameter("keyword", KEYWORD)
                .setMultipartParameter("no_invoice", noinvoce)
                .setMultipartParameter("order_id", orderId)
                .setMultipartParameter("no_resi", noresi)
                .setMultipartParameter("ekspedisi", ekspeidisi)
                .setMultipartParameter("telp_eks", telpEXP)
                .setMultipartParameter("estimasi", estimasi)
                .setMultipartFile("pict","image/jpeg" ,file)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Only transport or parse errors count as failure. The JSON body is passed
                        // to resiSuccess without reading its status.
                        if (e != null) {
                            e.toString();
                            callback.resiFailed();
                        } else {
                            callback.resiSuccess(result);
                        }
                    }
                });

    }
    public interface uploadResiInterface {
        void resiProgress(long downloaded, long total);

        void resiSuccess(Object o);

        void resiFailed();
    }

}
