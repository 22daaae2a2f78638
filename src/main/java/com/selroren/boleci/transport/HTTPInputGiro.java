/*
 * Submits a giro entry as a multipart POST to the server root URL, with an optional image, on an
 * AsyncTask started from the constructor. The task captures the constructor's arguments.
 * onPreExecute reports start to the UiHandler, and doInBackground builds the fields and calls
 * HTTPHelperUploadImage.httpPostFile. onPostExecute reports success with the raw response bytes,
 * or an error with the stored exception's message. The exception field carries a failure from the
 * background thread to the UI thread.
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

public class HTTPInputGiro {

    /**
     * Set by a failure in doInBackground or by a JSON parse error in onPostExecute; it is read
     * only when the result is null, to choose the error text.
     */
    private Exception exception;

    public HTTPInputGiro(final Context context, final String no_invoice, final String nama, final String no_giro, final String bank, final String jumlah, final String imgPath, final UiHandler uiHandler) {


        new AsyncTask<Void, String, byte[]>() {

            @Override
            protected void onPreExecute() {
                // A null context cancels the task before doInBackground does its work, and the
                // UiHandler is not told the task has started.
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
                    // The file list is passed only when imgPath is non-null, so the null File
                    // built for a missing path never reaches writeMultipartPost.
                    List<Pair<String, File>> files = Collections.singletonList(new Pair<String, File>("pict", img));

                    //string params
                    List<Pair<String, String>> strings = Arrays.asList(new Pair<String, String>("keyword", "input_giro"),
                            new Pair<String, String>("no_invoice",no_invoice),
                            new Pair<String, String>("no_giro",no_giro),
                            new Pair<String, String>("nama",nama),
                            new Pair<String, String>("bank",bank),
                            new Pair<String, String>("jumlah",jumlah));

                    if(imgPath != null)
                        return HTTPHelperUploadImage.httpPostFile(HttpTransportHandler.getRootURL(), null, files, strings);
                    else {
                        return HTTPHelperUploadImage.httpPostFile(HttpTransportHandler.getRootURL(), null,null, strings);
                    }

                } catch (Exception e) {
                    // Any failure lands here and leaves the result null, including a non-2xx reply
                    // thrown as IOException by httpPostFile.
                    exception = e;
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(byte[] result) {

                if (context != null) {
                    // Success is reported with the raw bytes even when they are not valid JSON; a
                    // parse error is only printed.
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
                        // Uses the background exception's message when there is one; otherwise it
                        // uses the generic server-trouble text.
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
