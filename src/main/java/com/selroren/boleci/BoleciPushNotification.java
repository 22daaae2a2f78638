/*
 * Holds a push notification payload bound by Gson: the JSON keys type, user_id, title, desc, img
 * and data map onto the public fields. Each nested subclass inherits those fields and adds its own
 * one or two keys. The data field stays a raw JsonObject rather than typed fields.
 */
package com.selroren.boleci;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class BoleciPushNotification {

    @SerializedName("type")
    public int type;
    @SerializedName("user_id")
    public String userID;
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String description;
    @SerializedName("img")
    public String imgURL;
    @SerializedName("data")
    public JsonObject data;

    public static final String NOTIFICATION_ID_PRODUCT = "product";
    public static final String NOTIFICATION_SENDER_ID = "senderid";
    public static final String NOTIFICATION_FROM_ADMIN = "admin";
    public static final String NOTIFICATION_ORDER = "order";
    public static final String NOTIFICATION_BUY_KONFIRMATION = "konfirmbeli";

    /**
     * Values the int type field is compared against. ADMIN is 99, outside the 1 to 4 run.
     */
    public static final int PRODUCT = 1;
    public static final int MESSAGE = 2;
    public static final int ORDER = 3;
    public static final int KONFIRMBELI = 4;
    public static final int ADMIN = 99;

    public class ProductNotification extends BoleciPushNotification {
        @SerializedName("item_id")
        public String productID;
    }

    public class MessageNotification extends BoleciPushNotification {
        /**
         * Target and sender ids sit under their own JSON keys, beside the inherited user_id.
         */
        @SerializedName("id_tujuan")
        public String receiverid;
        @SerializedName("id_pengirim")
        public String senderId;
    }

    public class OrderNotification extends BoleciPushNotification {
        @SerializedName("order_id")
        public String orderId;
    }

    /**
     * Uses the same order_id key as OrderNotification.
     */
    public class KonfirmBeliNotification extends BoleciPushNotification {
        @SerializedName("order_id")
        public String orderId;
    }

    public class AdminNotification extends BoleciPushNotification {
        @SerializedName("push_id")
        public String pushId;
    }

}
