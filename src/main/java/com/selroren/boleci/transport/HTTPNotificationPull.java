/*
 * Requests notifications with the "notif" keyword for a user since a last-update value, and passes
 * the parsed JSON object to the UiHandler on success.
 */
package com.selroren.boleci.transport;

import com.selroren.transport.UiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPNotificationPull extends HTTPTransportBoleciHandler {

    private String iNamaToko,iAlamatToko;
    private String Status;

    public HTTPNotificationPull(String user_id, String last_update) {
        super("notif", 2);
        setParam(0, "user_id", user_id);
        setParam(1, "last_update", last_update);

    }

    @Override
    public boolean handle(byte[] data){
        UiHandler uiHandler = getUiHandler();

        try {
            JSONObject json = new JSONObject(new String(data));
            if(getUiHandler() != null)
                uiHandler.onChange(UiHandler.Type.success, json);

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }
}
