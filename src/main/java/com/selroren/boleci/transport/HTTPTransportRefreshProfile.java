/*
 * Reloads the user's profile and syncs three optional parts of the reply into local storage: the
 * shop, the liked product IDs and the followed shop IDs. The two constructors differ only in where
 * the user ID comes from: the stored login or an explicit argument. handle starts a background
 * AsyncTask to parse and store, then returns the superclass result without waiting for those
 * writes. No UI callback is made here.
 */
package com.selroren.boleci.transport;

import android.content.Context;
import android.os.AsyncTask;

import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.transport.UiHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HTTPTransportRefreshProfile extends HTTPTransportBoleciHandler {

    public HTTPTransportRefreshProfile(Context context, UiHandler uiHandler) {
        super(context, "refreshprofile", 1, uiHandler);
        setParam(0, "user_id", UserStorage.getStorage(context).getUserID());
    }

    public HTTPTransportRefreshProfile(Context context, String userid, UiHandler uiHandler) {
        super(context, "refreshprofile", 1, uiHandler);
        setParam(0, "user_id", userid);
    }

    @Override
    public boolean handle(byte[] body) {
        AsyncTask<byte[], Void, Void> task = new AsyncTask<byte[], Void, Void>() {
            @Override
            protected Void doInBackground(byte[]... params) {
                try {
                    String jsonBody = new String(params[0]);
                    JSONObject jsonObject = new JSONObject(jsonBody);
                    JSONObject dataObject = jsonObject.getJSONObject("data");

                    // Each section is applied only when its key is present and not JSON null. A
                    // missing key skips that section's storage call.
                    if (dataObject.has("listshop") && !dataObject.isNull("listshop")) {
                        JSONObject shopObj = dataObject.getJSONObject("listshop");
                        if (shopObj != null) {
                            ShopStorage.getStorage(getContext()).setShop(shopObj);
                        }
                    }

                    if (dataObject.has("listitemlike") && !dataObject.isNull("listitemlike")) {
                        // Entries are read with getString, so a numeric ID such as 42 is stored as
                        // "42".
                        JSONArray likeListArray = dataObject.getJSONArray("listitemlike");

                        List<String> likeListArrayIDs = new ArrayList<String>();
                        for (int i = 0; i < likeListArray.length(); i++) {
                            likeListArrayIDs.add(likeListArray.getString(i));
                        }
                        // An empty array still reaches setProductLikedIDs, with an empty list.
                        UserStorage.getStorage(getContext()).setProductLikedIDs(likeListArrayIDs);
                    }

                    if (dataObject.has("listfollowing") && !dataObject.isNull("listfollowing")) {
                        JSONArray followingShop = dataObject.getJSONArray("listfollowing");

                        List<String> followingShopIDs = new ArrayList<String>();
                        for (int i = 0; i < followingShop.length(); i++) {
                            followingShopIDs.add(followingShop.getString(i));
                        }
                        UserStorage.getStorage(getContext()).setShopFollowedIDs(followingShopIDs);
                    }
                } catch (Exception ex) {
                    // A failure stops the remaining sections, but earlier writes stay. For
                    // example, a bad "listfollowing" leaves the shop and the likes already stored.
                    ex.printStackTrace();
                }
                return null;
            }
        };
        task.execute(body);
        return super.handle(body);
    }
}
