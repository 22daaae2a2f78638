/*
 * Submits a shipping receipt entry as a multipart POST to the server root URL, with an optional
 * image, on an AsyncTask started from the constructor. doInBackground sends the input_resi keyword
 * with six fields: order_id, no_resi, ekspedisi, telp_eks, estimasi and no_invoice. The picture
 * goes under "pict" when imgPath is set. The UiHandler hears start before the request, then
 * success with the raw bytes or an error message afterwards. The exception field carries a
 * background failure to the UI thread.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.selroren.transport.HttpTransportHandler;
import com.selroren.transport.UiHandler;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPInputResi {

    /**
     * Set by a failure in doInBackground or by a JSON parse error in onPostExecute; it is read
     * only when the result is null, to pick the error text.
     */
    private Exception exception;

    public HTTPInputResi(final Context context, final String no_invoice, String order_id, String no_resi, String ekspedisi, String telp_eks, String estimasi, final String imgPath, final UiHandler uiHandler) {


        new AsyncTask<Void, String, byte[]>() {

            @Override
            protected void onPreExecute() {
                // A null context cancels the task and skips the start notice, so no request is
                // made.
                if (context != null) {
                    uiHandler.onChange(UiHandler.Type.start, "Loading...");
                    super.onPreExecute();
                }else{
                    this.cancel(true);
                }
            }

            @Override
            protected byte[] doInBackground(Void... params) {
                try {

                    //File params
                    File img = null;
                    if(imgPath != null)
                        img = new File(imgPath);
                    // Passed on only when imgPath is non-null; otherwise httpPostFile receives
                    // null files and sends the string parts alone.
                    List<Pair<String, File>> files = Collections.singletonList(new Pair<String, File>("pict", img));

                    //string params
                    List<Pair<String, String>> strings = Arrays.asList(new Pair<String, String>("keyword", "input_resi"),
                            new Pair<String, String>("order_id",order_id),
                            new Pair<String, String>("no_resi",no_resi),
                            new Pair<String, String>("ekspedisi",ekspedisi),
                            new Pair<String, String>("telp_eks",telp_eks),
                            new Pair<String, String>("estimasi",estimasi),
                            new Pair<String, String>("no_invoice",no_invoice));

                    if(imgPath != null)
                        return HTTPHelperUploadImage.httpPostFile(HttpTransportHandler.getRootURL(), null, files, strings);
                    else {
                        return HTTPHelperUploadImage.httpPostFile(HttpTransportHandler.getRootURL(), null, null, strings);
                    }

                } catch (Exception e) {
                    // Every failure, including an IOException for a non-2xx status, ends here,
                    // stores the exception and returns null.
                    exception = e;
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(byte[] result) {

                if (context != null) {
                    // Any non-null body counts as success, even one that fails to parse as JSON.
                    if (result != null) {
                        try {
                            String r = new String(result);
                            JSONObject json = new JSONObject(r);
                            json = json.optJSONObject("data");
                            if(json != null){
                                JSONObject listPict = json.optJSONObject("listpict");

                            }


                        } catch (JSONException e) {
                            exception = e;
                            e.printStackTrace();
                        }
                        uiHandler.onChange(UiHandler.Type.success, result);
                    }
                    else {
                        // Falls back to the generic server-trouble text when no exception was
                        // stored.
                        uiHandler.onChange(UiHandler.Type.error,
                                exception != null ?
                                        exception.getMessage() :
                                        "Maaf, terdapat gangguan pada server. " +
                                                "Silahkan dicoba kembali nanti");
                    }
                } else {
                    this.cancel(true);
                }

            }

        }.execute();
    }
}
