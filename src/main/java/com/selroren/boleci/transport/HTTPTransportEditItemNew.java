/*
 * Sends an edit_item request that updates an existing item's fields and passes the reply to the UI
 * handler once it parses as JSON. The constructor fills twelve parameter slots and starts no
 * upload. ExecuteUpload posts a picture under pict, with item_id, nama and the keyword, to the
 * root URL on its own AsyncTask and discards the reply.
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

public class HTTPTransportEditItemNew extends HTTPTransportBoleciHandler {

    public HTTPTransportEditItemNew(String iShopID, String iNama,String iitemInfo, String iKategoriID, String ihrgAwal, ArrayList<String> ihrgAkhr, String iJumlah, String iJumlahBarangSekarg, String iHargaRomawi, String iBeratBarang, String iIsPremium, String iID, String iIsHideHarga, String iIsSold, String iKodeItem)	{
        // Slots 0 to 11 belong to this class, with the keyword and source in slots 12 and 13.
        // Unlike HTTPTransportEditItem, a null or empty category is sent as given, with no
        // fallback id.
        super("edit_item", 12);
        setParam(0, "shop_id", iShopID);
        setParam(1, "item_id",iID);
        setParam(2, "nama", iNama);
        setParam(3, "subcategory_id", iKategoriID);
        setParam(4, "hargamultiple", ihrgAwal);
        setParam(5, "desc",iitemInfo);
        setParam(6, "is_hideharga", iIsHideHarga);
        setParam(7, "is_sold", iIsSold);
        setParam(8, "stock", iJumlah);
        setParam(9, "stock_boleci", iJumlahBarangSekarg);
        setParam(10, "is_premium", iIsPremium);
        setParam(11,"item_code", iKodeItem);
    }


    /**
     * Returns true only when the body parses as JSON and a UI handler is attached, and the handler
     * receives the raw text rather than the parsed object.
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
     * imagePath must not be null, since new File(null) throws before any task starts. The file
     * goes under form field pict, with item_id, nama and keyword edit_item as text fields.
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
                    // Any exception from the post is logged and turns into a null result.
                    return HTTPHelperUploadImage.httpPostFile(HttpTransportHandler.getRootURL(), null, files, params);
                } catch (Exception e) {
                    Log.d("Execute error",e.toString());
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(byte[] result) {
                // The result is discarded whether or not it is null, so an upload failure never
                // affects this handler's own request.
                return;
            }
        }.execute();
    }
 }
