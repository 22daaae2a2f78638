/*
 * Sends a "changestatusdelete" request for one shop and passes the reply's "status" string to the
 * UI handler; HTTPGetItem uses it after clearing its local product table.
 */
package com.selroren.boleci.transport;

import com.selroren.transport.UiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPGetItemSuccess extends HTTPTransportBoleciHandler {
    public HTTPGetItemSuccess(String shopId) {
        super("changestatusdelete", 1);
        setParam(0, "shop_id", shopId);
    }

    @Override
    public boolean handle(byte[] response) {
        final UiHandler mUiHandler = getUiHandler();
        try {
            JSONObject json = new JSONObject(new String(response));
            // optString gives an empty string if "status" is missing, so success is reported for
            // any valid JSON body.
            String status = json.optString("status");

            if (getUiHandler() != null){
                mUiHandler.onChange(UiHandler.Type.success, status);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
