package com.selroren.boleci.transport;

import android.util.Log;

import com.selroren.transport.UiHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes a message by its id and parent id. The pHandler argument is not stored.
 */
public class HTTPTransportDeletePesan extends HTTPTransportBoleciHandler {

    public HTTPTransportDeletePesan(String iPesanID, String iParent, final UiHandler pHandler){
        super("deletemessage", 2);
        setParam(0, "pesan_id", iPesanID);
        setParam(1, "parent_id", iParent);
    }

    public boolean handle(byte[] ibyte) {
        String data = new String(ibyte);
        UiHandler handler = getUiHandler();
        JSONObject jsonResult;
        try {
            jsonResult = new JSONObject(data);

            // Returns true only when the JSON parses and a handler is set, otherwise false.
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
