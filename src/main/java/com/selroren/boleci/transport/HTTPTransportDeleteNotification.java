package com.selroren.boleci.transport;

import android.util.Log;

import com.selroren.transport.UiHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes one notification by id.
 */
public class HTTPTransportDeleteNotification extends HTTPTransportBoleciHandler {

    public HTTPTransportDeleteNotification(String iNotifID){
        super("deletenotif", 1);
        setParam(0, "notif_id", iNotifID);

    }

    public boolean handle(byte[] ibyte) {
        String data = new String(ibyte);
        UiHandler handler = getUiHandler();
        JSONObject jsonResult;
        try {
            jsonResult = new JSONObject(data);

            // Returns true only when a handler received the result. Unparseable JSON and a missing
            // handler both return false.
            if(getUiHandler()!=null) {
                handler.onChange(UiHandler.Type.success, jsonResult);

                Log.d("Macho",jsonResult.toString());
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("Kumpret",e.toString());
        }
        return false;
    }
}
