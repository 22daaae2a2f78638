/*
 * Sends the "change_is_soldout" request for one item ID, using the constructor without Context or
 * UI handler. handle treats a reply with a "data" object as success and returns true. It sends the
 * raw body text only to a UI handler that exists. Otherwise it logs and returns false.
 */
package com.selroren.boleci.transport;

import com.selroren.transport.UiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPTransportUpdateSoldOut extends HTTPTransportBoleciHandler {
    public HTTPTransportUpdateSoldOut(String productID) {
        super("change_is_soldout", 1);
        setParam(0, "item_id", productID);
    }

    @Override
    public boolean handle(byte[] body) {
        try {
            JSONObject jsonObj = new JSONObject(new String(body));
            // throws when the response has no "data" object
            jsonObj.getJSONObject("data");
            if (getUiHandler() != null) {
                getUiHandler().onChange(UiHandler.Type.success, new String(body));
            }
            return true;
        } catch (JSONException e) {

            e.printStackTrace();
            return false;
        }
    }
}
