/*
 * Holds the fields of one push notification payload, read from a Gson JsonObject by parse. The top
 * level supplies type, image URL, title, description and user id. A nested "data" object supplies
 * item, sender, receiver, order and push ids. Nothing is persisted: the instance keeps only what
 * parse has found. A string getter returns null for any field whose key never appeared as a JSON
 * primitive.
 */
package com.selroren.boleci.storage;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class NotifFCMStorage {
    private String userID;
    private JsonObject data;
    private String productID;
    private String senderID;
    private String receiverID;
    private String orderID;
    private String pushID;
    private String type;
    private String imgURL;
    private String title;
    private String description;

    public NotifFCMStorage () {

    }

    /**
     * Values are the trimmed text of JSON primitives, so a numeric order_id of 5 reads back as
     * "5". Keys holding null, arrays or objects are ignored. A second call overwrites only the
     * fields present in the new object.
     */
    public void parse(JsonObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.get("type") != null && jsonObject.get("type") instanceof JsonPrimitive)
                type = jsonObject.getAsJsonPrimitive("type").getAsString().trim();
            if (jsonObject.get("img") != null && jsonObject.get("img") instanceof JsonPrimitive)
                imgURL = jsonObject.getAsJsonPrimitive("img").getAsString().trim();
            if (jsonObject.get("title") != null && jsonObject.get("title") instanceof JsonPrimitive)
                title = jsonObject.getAsJsonPrimitive("title").getAsString().trim();
            if (jsonObject.get("desc") != null && jsonObject.get("desc") instanceof JsonPrimitive)
                description = jsonObject.getAsJsonPrimitive("desc").getAsString().trim();
            if (jsonObject.get("user_id") != null && jsonObject.get("user_id") instanceof JsonPrimitive)
                userID = jsonObject.getAsJsonPrimitive("user_id").getAsString().trim();

            // The five ids are read only when "data" is itself a JSON object. If "data" is a
            // string, for instance a serialized object, all five stay unset.
            if (jsonObject.get("data") != null && jsonObject.get("data") instanceof JsonObject) {
                JsonObject jOData = jsonObject.getAsJsonObject("data");
                if (jOData.get("item_id") != null && jOData.get("item_id") instanceof JsonPrimitive)
                    productID = jOData.getAsJsonPrimitive("item_id").getAsString().trim();
                // The sender and receiver ids are taken from the keys "id_pengirim" and
                // "id_tujuan".
                if (jOData.get("id_pengirim") != null && jOData.get("id_pengirim") instanceof JsonPrimitive)
                    senderID = jOData.getAsJsonPrimitive("id_pengirim").getAsString().trim();
                if (jOData.get("id_tujuan") != null && jOData.get("id_tujuan") instanceof JsonPrimitive)
                    receiverID = jOData.getAsJsonPrimitive("id_tujuan").getAsString().trim();
                if (jOData.get("order_id") != null && jOData.get("order_id") instanceof JsonPrimitive)
                    orderID = jOData.getAsJsonPrimitive("order_id").getAsString().trim();
                if (jOData.get("push_id") != null && jOData.get("push_id") instanceof JsonPrimitive)
                    pushID = jOData.getAsJsonPrimitive("push_id").getAsString().trim();
            }

        }
    }

    public String getType() {
        return type;
    }

    public String getImgURL() {
        return imgURL;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public JsonObject getData () {
        return data;
    }

    public String getUserID() {
        return userID;
    }

    public String getProductID() {
        return productID;
    }

    public String getSenderID() {
        return senderID;
    }

    public String getReceiverID() {
        return receiverID;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getPushID() {
        return pushID;
    }
}
