/*
 * Sends one message with its recipient, sender, subject, item, parent and device timestamp in
 * eight request slots. handle parses the reply as JSON and passes the object to the UI handler as
 * success. A body that is not valid JSON is reported as an error with an empty-string payload. It
 * returns false in both cases.
 */
package com.selroren.boleci.transport;

import android.content.Context;

import com.selroren.transport.UiHandler;

import org.json.JSONObject;

public class HTTPTransportSendMessages extends HTTPTransportBoleciHandler {
    public HTTPTransportSendMessages(Context context, String toUserID, String fromUserID, String subject, String itemID, String productID, String content, String parentID, String timestamp, UiHandler uiHandler) {
        super(context, "sendmessage", 8, uiHandler);
        setParam(0, "userid_tujuan", toUserID);
        setParam(1, "userid_pengirim", fromUserID);
        setParam(2, "judul", subject);
        setParam(3, "itemid_subject", itemID);
        setParam(4, "pesan", content);
        setParam(5, "parent_id", parentID);
        setParam(6, "device_timestamp", timestamp);
        // product_id takes the last slot, index 7, although it is the sixth constructor argument.
        setParam(7, "product_id", productID);
    }

    @Override
    public boolean handle(byte[] body) {
        try {
            String jsonBody = new String(body);
            JSONObject jsonObj = new JSONObject(jsonBody);

            if (getUiHandler() != null)
                getUiHandler().onChange(UiHandler.Type.success, jsonObj);

        } catch (Exception e) {
            if (getUiHandler() != null)
                getUiHandler().onChange(UiHandler.Type.error, "");
        }
        return false;
    }
}
