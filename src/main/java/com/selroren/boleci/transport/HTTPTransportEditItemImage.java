/*
 * Starts an image upload for an item as soon as the object is constructed. ExecuteUpload sends the
 * file under pict, together with item_id, nama and the edit_item keyword, as a multipart post to
 * the root URL on its own AsyncTask. The handler's own parameters fill only slots 0 to 2 of the
 * eight it reserves. The class keeps the base handle, which only reports whether a context and a
 * UI handler are set.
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

public class HTTPTransportEditItemImage extends HTTPTransportBoleciHandler {

    public HTTPTransportEditItemImage(String iID, String iNama, String iImage)	{
        // Eight slots are reserved for this class, so the keyword and source land in slots 8 and
        // 9.
        super("edit_item", 8);
        setParam(0, "item_id", iID);
        setParam(1, "nama", iNama);
        setParam(2, "nama", iNama);
        // The upload runs unconditionally, so iImage must be a non-null path, because new
        // File(null) throws NullPointerException.
        ExecuteUpload(iID, iNama, iImage);
    }

    /**
     * Pairs the file at imagePath with three text fields and posts them off the main thread; only
     * a null result is acted on afterwards.
     */
    private void ExecuteUpload(String itemId, String itemName, String imagePath) {
        List<Pair<String, File>> files = Arrays.asList(
                new Pair<>("pict", new File(imagePath))
        );

        List<Pair<String, String>> params = Arrays.asList(
                new Pair<>("item_id", itemId),
                new Pair<>("nama", itemName),
                new Pair<>("keyword", "edit_item")
        );

        final String authorization = new StringBuffer()
                .append("Basic ")
                .append(
                        Base64.encodeToString(
                                new StringBuffer()
                                        .append("USERNAME")
                                        .append(":")
                                        .append("PASSWORD")
                                        .toString().getBytes(),
                                Base64.DEFAULT)).toString();

        List<BasicHeader> listBasicHeader = new ArrayList<>();

        listBasicHeader.add(new BasicHeader("Authorization", authorization));

        new AsyncTask<Void,String,byte[]>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected byte[] doInBackground(Void... voids) {
                try {
                    // Failures are logged and give a null result, which onPostExecute turns into
                    // a cancel of this request, so the caller hears of it.
                    return HTTPHelperUploadImage.httpPostFile(HttpTransportHandler.getRootURL(), null, files, params);
                } catch (Exception e) {
                    Log.d("Execute error",e.toString());
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(byte[] result) {
                // cancel affects only a transport made by an execute call; before one exists,
                // transport is null and the call has no effect.
                if (result == null) HTTPTransportEditItemImage.this.cancel(true);
                return;
            }
        }.execute();
    }
}
