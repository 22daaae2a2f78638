/*
 * Holds the fields of a message with an attachment and turns them into a JSON object string in
 * toString, using Gson's JsonObject.
 */
package com.selroren.boleci.model;

import com.google.gson.JsonObject;

public class AttachmentMsgModel {

    public String judul, itemid_subject, pesan,
            userid_pengirim, userid_tujuan,
            imgPath, parent_id, device_timestamp;

    @Override
    public String toString() {
        JsonObject jsonbody = new JsonObject();

        // The recipient id goes out under the key "userid" and the sender under "pengirim", so
        // these two keys differ from the field names.
        jsonbody.addProperty("userid", this.userid_tujuan);
        jsonbody.addProperty("pengirim", this.userid_pengirim);
        jsonbody.addProperty("judul", this.judul);
        jsonbody.addProperty("itemid_subject", this.itemid_subject);
        jsonbody.addProperty("pesan", this.pesan);
        jsonbody.addProperty("parent_id", this.parent_id);
        jsonbody.addProperty("device_timestamp", this.device_timestamp);
        jsonbody.addProperty("imgPath", this.imgPath);

        return jsonbody.toString();
    }
}
