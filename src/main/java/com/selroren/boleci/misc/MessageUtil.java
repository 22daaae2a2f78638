package com.selroren.boleci.misc;

import android.content.Context;
import android.util.Log;

import com.selroren.boleci.data.BoleciContact;
import com.selroren.boleci.sql.BoleciContactSqlHelper;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPBoleciGetContactList;
import com.selroren.transport.UiHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the local contact table in step with the user's contact list on the server.
 */
public class MessageUtil {

    public interface ContactCallback {
        void success(boolean isUpdateContact);
        void emptyContact();
    }

    public MessageUtil() {
    }

    /**
     * Pulls the contact list (keyword get_contact) and upserts every row on user_id. success(true)
     * means a row was added or changed; an empty list gives emptyContact(); a failed request
     * leaves the table as it is and gives success(false).
     */
    public void pulldata(final Context context, final ContactCallback callback) {
        String userId = UserStorage.getStorage(context).getUserID();
        String shopId = ShopStorage.getStorage(context).getShopID();

        new HTTPBoleciGetContactList("get_contact", userId, shopId).execute(context, new UiHandler() {
            @Override
            public void onChange(Type type, Object obj) {
                if (type == Type.success) {
                    JSONArray data = ((JSONObject) obj).optJSONArray("data");
                    if (data == null || data.length() == 0) {
                        callback.emptyContact();
                        return;
                    }

                    // The stored rows, keyed by user id, to tell whether anything changed.
                    HashMap<String, String> stored = new HashMap<String, String>();
                    for (BoleciContact contact : getAllContactList(context)) {
                        stored.put(contact.getUser_id(), rowText(contact));
                    }

                    boolean isUpdate = false;
                    BoleciContactSqlHelper sqlHelper = new BoleciContactSqlHelper(context);
                    sqlHelper.open();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.optJSONObject(i);
                        BoleciContact contact = new BoleciContact();
                        contact.setUser_id(item.optString("user_id"));
                        contact.setNama(item.optString("nama"));
                        contact.setTelp(item.optString("telp"));
                        contact.setPictUrl(item.optString("pict"));
                        contact.setShop_id(item.optString("shop_id"));
                        contact.setShop_name(item.optString("shopname"));
                        contact.setIs_Follower(item.optString("isfollower", "0"));
                        contact.setIs_Following(item.optString("isfollowing", "0"));

                        if (!rowText(contact).equals(stored.get(contact.getUser_id()))) {
                            isUpdate = true;
                            sqlHelper.insertRecord(contact);
                        }
                    }
                    sqlHelper.close();
                    callback.success(isUpdate);
                } else if (type == Type.error || type == Type.cancel) {
                    Log.d("MessageUtil", "contact list not pulled: " + obj);
                    callback.success(false);
                }
            }
        });
    }

    public ArrayList<BoleciContact> getAllContactList(Context context) {
        return new BoleciContactSqlHelper(context).getContacts();
    }

    /**
     * The columns that insertRecord writes, joined, so a stored row and a pulled one compare.
     */
    private static String rowText(BoleciContact contact) {
        return contact.getUser_id() + "|" + contact.getNama() + "|" + contact.getPictUrl() + "|"
                + contact.getShop_id() + "|" + contact.getShop_name() + "|"
                + contact.getIs_Follower() + "|" + contact.getIs_Following();
    }
}
