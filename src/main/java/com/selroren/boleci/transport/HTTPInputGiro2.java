/*
 * Registers the input_giro keyword and five giro fields as parameters of the base handler. When an
 * image path is given, it also starts a separate multipart upload of the same fields plus the
 * picture on an AsyncTask. The constructor copies the five values into fields, and ExecuteUpload
 * reads them to build the string parts. Those assignments therefore come before the ExecuteUpload
 * call. handle parses a response for its data object and always returns false.
 */
package com.selroren.boleci.transport;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.selroren.transport.HttpTransportHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPInputGiro2 extends HTTPTransportBoleciHandler {


    private String noInvoice;
    private String noGiro;
    private String nama;
    private String bank;
    private String jumlah;

    public HTTPInputGiro2(String no_invoice, String nama, String no_giro, String bank, String jumlah,
                          String imgPath)
    {

        // The setParam calls below use slots 0 to 4, matching the 5 passed here.
        super("input_giro", 5);
        setParam(0, "no_invoice", no_invoice);
        setParam(1, "no_giro", no_giro);
        setParam(2, "nama", nama);
        setParam(3, "bank", bank);
        setParam(4, "jumlah", jumlah);
        noInvoice = no_invoice;
        noGiro = no_giro;
        this.nama = nama;
        this.bank = bank;
        this.jumlah = jumlah;
        // A null path skips the upload, as does an empty one; equalsIgnoreCase("") matches only
        // the empty string.
        if(imgPath != null && !imgPath.equalsIgnoreCase("")){
            ExecuteUpload(imgPath);
        }

    }

    /**
     * Runs httpPostFile on a background thread, sending the picture under "pict" plus the keyword
     * and the five fields. Any failure is logged and leaves the result null.
     */
    private void ExecuteUpload(String imgPath){
        Log.d("Desperate Log","6");
        Log.d("Hayo Sia", imgPath);
        // This multipart request carries the keyword, the five giro fields, and the picture.
        final List<Pair<String, File>> files = Arrays.asList(new Pair<String, File>("pict", new File(imgPath)));
        final List<Pair<String, String>> strings = Arrays.asList(
                new Pair<String, String>("keyword", "input_giro"),
                new Pair<String, String>("no_invoice", noInvoice),
                new Pair<String, String>("no_giro", noGiro),
                new Pair<String, String>("nama", nama),
                new Pair<String, String>("bank", bank),
                new Pair<String, String>("jumlah", jumlah));

        //String authentication
        final String authorization = "Basic " + Base64.encodeToString(
                ("USERNAME_PLACEHOLDER" + ":" + "PASSWORD_PLACEHOLDER").getBytes(),
                Base64.DEFAULT);
        // the header list is built but never sent
        new ArrayList<BasicHeader>().add(new BasicHeader("Authorization", authorization));

        new AsyncTask<Void, String, byte[]>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected byte[] doInBackground(Void... params) {
                byte[] result = null;

                try {


                    // Passing null headers means only the multipart Content-Type and Cache-Control
                    // headers go out.
                    result = HTTPHelperUploadImage.httpPostFile(HttpTransportHandler.getRootURL(), null, files, strings);

                } catch (Exception e) {
                    Log.d("Execute error", e.toString());
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(byte[] result) {
                if(result !=null){


                }


            }

        }.execute();
    }

    /**
     * Returns false whether or not the body parses. A body that is not a JSON object throws a
     * JSONException, which is printed and swallowed; a missing "data" key just yields null from
     * optJSONObject.
     */
    @Override
    public boolean handle(byte[] data)
    {

        try
        {

            String r = new String(data);
            JSONObject json = new JSONObject(r);
            json = json.optJSONObject("data");
            if(json != null){
                JSONObject listPict = json.optJSONObject("listpict");

            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
