/*
 * Sends an edit_item request that updates an item's fields and, when an image path is given, also
 * starts a separate multipart upload of that picture from the constructor. The constructor fills
 * fifteen parameter slots and substitutes a fixed subcategory id when none is supplied.
 * ExecuteUpload posts the file with item_id, nama and the same keyword to the root URL on its own
 * AsyncTask. handle counts a reply as success only when it is JSON and a UI handler is attached.
 */
package com.selroren.boleci.transport;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.selroren.transport.HttpTransportHandler;
import com.selroren.transport.UiHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class HTTPTransportEditItem extends HTTPTransportBoleciHandler {

    public HTTPTransportEditItem(String iShopID, String iID, String iNama,String iKategoriID, String ihrgAwal,
                                 String iitemInfo, String iJumlahBarang, String iImagePath, String iminBuy,
                                 String idefaultQty, String ihideHarga, String iItemPrem,
                                 String iItemSold, String iItemCodes, String iMaxTime, String iFresh)	{
        // Slots 0 to 14 belong to this class, and the keyword and source follow in slots 15 and
        // 16.
        super("edit_item", 15);
        setParam(0, "item_id", iID);
        Log.d("Desperate Log","5");
        // A null or empty category is replaced by a fixed id, so subcategory_id is never sent
        // empty.
        if (iKategoriID==null || iKategoriID.isEmpty())
            iKategoriID="558a5c94ee5da8e971000000";

        setParam(1, "nama", iNama);
        setParam(2, "subcategory_id", iKategoriID);
        setParam(3, "harga", ihrgAwal);
        setParam(4, "desc",iitemInfo);
        setParam(5, "shop_id", iShopID);
        // pict is sent empty in the field edit, because the picture travels only through the
        // separate upload.
        setParam(6, "pict", "");
        setParam(7, "min_jumlah", iminBuy);
        setParam(8, "jumlah",iJumlahBarang);
        setParam(9, "is_hideharga",ihideHarga);
        setParam(10, "is_premium", iItemPrem);
        setParam(11, "is_sold", iItemSold);
        setParam(12, "item_code",iItemCodes);
        setParam(13,"is_new",iFresh);
        setParam(14,"weight",iMaxTime);
        Log.d("coba coba",String.valueOf(iImagePath));

        // The image upload starts from the constructor, before execute(). Both tasks run on
        // AsyncTask's serial executor, so the upload ends before the field edit is sent.
        if(iImagePath!=null && !iImagePath.equalsIgnoreCase(""))
            ExecuteUpload(iID, iNama, iImagePath);
    }


    /**
     * Returns true only when the body parses as JSON and a UI handler is attached, and the handler
     * receives the raw text. Unparseable bodies and a missing handler both return false.
     */
    @Override
    public boolean handle(byte[] ibyte) {
        UiHandler handler = getUiHandler();
        String data = new String(ibyte);
        try {
            JSONObject jsonResult = new JSONObject(data);
            if(getUiHandler()!=null) {
                handler.onChange(UiHandler.Type.success, data);
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("Error", e.toString());
        }
        return false;
    }

    /**
     * Builds a one-entry file list under the form field pict and three text fields, then posts
     * them on a new AsyncTask. Nothing reads the body of a successful upload; the code only checks
     * whether the result is null.
     */
    private void ExecuteUpload(String itemId, String itemName, String imagePath) {

        Log.d("Desperate Log","6");

        Log.d("Hayo Sia",imagePath);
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
                    // Exceptions are logged and turned into a null result, and onPostExecute then
                    // cancels the field edit, so the caller is told the edit did not go through.
                    return HTTPHelperUploadImage.httpPostFile(HttpTransportHandler.getRootURL(), null, files, params);
                } catch (Exception e) {
                    Log.d("Execute error",e.toString());
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(byte[] result) {
                // cancel reaches only a transport created by an execute call. If the upload fails
                // before execute runs, transport is still null and this has no effect.
                if (result == null) HTTPTransportEditItem.this.cancel(true);
                return;
            }
        }.execute();
    }
}
