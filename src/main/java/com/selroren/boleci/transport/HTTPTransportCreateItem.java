/*
 * Builds a save_item request for a new item in a shop, with item_id sent empty, and counts a JSON
 * reply that holds a data object as success. The constructor copies the ihrgAkhr list into an
 * array. handle passes the raw body text, not the parsed object, to the UI handler.
 */
package com.selroren.boleci.transport;

import android.util.Log;

import com.selroren.transport.UiHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPTransportCreateItem extends HTTPTransportBoleciHandler {

    private String[] itemImagesSend;

    public HTTPTransportCreateItem(String iShopID, String iNama, String iitemInfo, String iKategoriID, String ihrgAwal, ArrayList<String> ihrgAkhr
            , String iJumlah, String iJumlahBarangSekarg, String iHargaRomawi, String iBeratBarang, String iIsPremium, String iKodeItem)	{
        // Slots 0 to 10 belong to this class, and the keyword and source go into slots 11 and 12.
        super("save_item", 11);
        setParam(0, "shop_id", iShopID);
        setParam(1, "item_id","");
        setParam(2, "nama", iNama);
        setParam(3, "subcategory_id", iKategoriID);
        setParam(4, "hargamultiple", ihrgAwal);
        setParam(5, "desc",iitemInfo);
        setParam(7, "stock", iJumlah);
        setParam(8, "stock_boleci", iJumlahBarangSekarg);
        setParam(9, "is_premium", iIsPremium);
        setParam(10,"item_code", iKodeItem);
        Log.d("testus-code",""+iKodeItem);
        // The array is created only for a non-empty list, so itemImagesSend stays null when the
        // list is empty.
        if(ihrgAkhr.size()>0){

            itemImagesSend = new String[ihrgAkhr.size()];
            for(int i = 0; i < ihrgAkhr.size(); i++) {
                itemImagesSend[i] = ihrgAkhr.get(i);
            }
        }
    }


    @Override
    public boolean handle(byte[] ibyte) {
        UiHandler handler = getUiHandler();
        String data = new String(ibyte);
        try {
            JSONObject jsonResult = new JSONObject(data);

            // the response must contain a "data" object to count as success
            jsonResult.getJSONObject("data");
            if(getUiHandler()!=null) {
                // The handler receives the raw text, so it must parse the JSON again itself.
                handler.onChange(UiHandler.Type.success, data);
            }
            Log.d("Sukses yeyeye","aas");
            // True is returned even when no UI handler is attached, unlike the edit handlers,
            // which return false in that case.
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("Error", e.toString());
            return false;
        }

    }

}
