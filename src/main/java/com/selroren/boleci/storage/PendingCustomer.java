/*
 * Gson model for one pending customer entry. Each public String field is bound by @SerializedName
 * to the JSON key of the same name, except id, which reads "_id".
 */
package com.selroren.boleci.storage;

import com.google.gson.annotations.SerializedName;

public class PendingCustomer {
    /**
     * Mapped explicitly because the JSON key starts with an underscore. The other annotations
     * repeat the field names and keep the mapping fixed if a field is renamed.
     */
    @SerializedName("_id")
    public String id;

    @SerializedName("shop_id_followed")
    public String  shop_id_followed;

    @SerializedName("user_id_follower")
    public String  user_id_follower;

    @SerializedName("status")
    public String  status;

    @SerializedName("username")
    public String  username;

    @SerializedName("phone")
    public String  phone;

    @SerializedName("created_date")
    public String  created_date;

    @SerializedName("created_by")
    public String  created_by;

    @SerializedName("modified_date")
    public String  modified_date;

    @SerializedName("modified_by")
    public String  modified_by;

    /**
     * Lists all ten fields; any key absent from the JSON leaves its field null, and it prints as
     * null.
     */
    @Override
    public String toString() {
        return "PendingCustomer{" +
                "id='" + id + '\'' +
                ", shop_id_followed='" + shop_id_followed + '\'' +
                ", user_id_follower='" + user_id_follower + '\'' +
                ", status='" + status + '\'' +
                ", username='" + username + '\'' +
                ", phone='" + phone + '\'' +
                ", created_date='" + created_date + '\'' +
                ", created_by='" + created_by + '\'' +
                ", modified_date='" + modified_date + '\'' +
                ", modified_by='" + modified_by + '\'' +
                '}';
    }
}
