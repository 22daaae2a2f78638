/*
 * Sends the readmessage keyword with the receiver's and the sender's user IDs and passes the
 * parsed JSON reply to the UI handler.
 */
package com.selroren.boleci.transport;

import com.selroren.transport.UiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPTransportChangeReadMessage extends HTTPTransportBoleciHandler {

    private String iAlamatToko,Status;
    private String iNamaToko;

    /**
     * pHandler is not stored, so the UI handler must be set through execute(Context, UiHandler) or
     * a setter before replies can reach it.
     */
    public HTTPTransportChangeReadMessage(String iUserIDPenerima,String iUserIDPengirim,final UiHandler pHandler){
        super("readmessage", 2);
        setParam(0, "userid_penerima", iUserIDPenerima);
        setParam(1, "userid_pengirim", iUserIDPengirim);
    }

    /**
     * Returns true for any body that parses as a JSON object, even when no UI handler is attached.
     * A body that does not parse returns false and notifies nobody.
     */
    public boolean handle(byte[] ibyte) {
        String data = new String(ibyte);
        UiHandler handler = getUiHandler();
        try {
            JSONObject jsonResult = new JSONObject(data);
            if(getUiHandler()!=null) {
                handler.onChange(UiHandler.Type.success, jsonResult);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
