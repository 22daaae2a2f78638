/*
 * Talks to the private web service about follow requests waiting on the current shop: fetching the
 * pending list, updating one request's status, and accepting a follower. Each method posts
 * multipart fields with the shop id from ShopStorage as shop_id_followed. A reply whose status is
 * "1" or "3" means success, and "3" also carries a notice message. On success, the reply's
 * servertime, when present, is saved through MyCustomerStorage as the pending-customer last-update
 * marker, and the data array is turned into PendingCustomer objects. Only getPendingFollower also
 * writes that list into the local database through MyCustomerSqlHelper.
 */
package com.selroren.boleci.transportion;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selroren.boleci.R;
import com.selroren.boleci.sql.MyCustomerSqlHelper;
import com.selroren.boleci.storage.MyCustomerStorage;
import com.selroren.boleci.storage.PendingCustomer;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.transport.WsHelper;

import java.lang.reflect.Type;
import java.net.ConnectException;
import java.util.List;

public class IONPendingFollower {

    /**
     * On a status "3" reply, callbackNotice is called before callbackSuccess, so implementations
     * see the notice first. No method in this class calls callbackProgress.
     */
    public interface PendingCallback {
        public void callbackProgress(long uploaded, long total);
        public void callbackSuccess(List<PendingCustomer> list);
        public void callbackNotice(String message);
        public void callbackFailed(String status);
    }

    /**
     * Appended to WsHelper.getPrivateUrl(), this forms the fetch URL itself. The other two methods
     * instead post to trailing_url and name their action in a keyword field.
     */
    private static final String keyword = "boleciPrivate/getpendingfol";
    /**
     * The path is shared by updatePendingFollower and acceptPendingFollower; the keyword multipart
     * field tells the two actions apart.
     */
    private static final String trailing_url = "boleciPrivate/callfunc";

    public static void getPendingFollower(final Context context, String lastupdate, final PendingCallback callback) {
        WsHelper wsHelper = new WsHelper(null);
        Log.d("updatePendingFollower", "pending follower lastupdate - "+lastupdate);
        // The timeout is 40000 ms, i.e. 40 seconds, as in the other two methods.
        Ion.with(context)
                .load(WsHelper.getPrivateUrl()+keyword)
                .setTimeout(40000)
                .setMultipartParameter("shop_id_followed", ShopStorage.getStorage(context).getShopID())
                .setMultipartParameter("last_update", lastupdate)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {

                            // A ConnectException is reported with the localized
                            // global_loading_gagal_koneksi string instead of the raw exception.
                            // The return stops the generic failure call below from firing a second
                            // time.
                            if(e instanceof ConnectException) {
                                callback.callbackFailed(context.getResources().getString(R.string.global_loading_gagal_koneksi));
                                return;
                            }

                            String status = e.toString();
                            Log.d("ion","pending follower error - "+status);

                            callback.callbackFailed(status);

                        } else {
                            Log.d("ion","pending follower result - "+result.toString()+", shop_id = "+ ShopStorage.getStorage(context).getShopID());
                            Log.d("ion","lastupdate my pending customer = "+MyCustomerStorage.getStorage(context).getLastUpdateMyPendingCs());
                            // The reply must contain a status field, and its trimmed value picks
                            // the branch. For example, " 3" becomes "3" and takes the success path
                            // with a notice.
                            String status = result.getAsJsonPrimitive("status")
                                    .getAsString().trim();
                            if (status.equals("1") || status.equals("3")) {
                                // success
                                JsonArray jPendingArray = result.getAsJsonArray("data");

                                String servertime = null;
                                // Like the other two methods, this skips both a missing and a
                                // JSON-null servertime.
                                if (result.get("servertime") != null && !(result.get("servertime") instanceof JsonNull)) {
                                    servertime = result.get("servertime").getAsString();
                                }

                                Type type = new TypeToken<List<PendingCustomer>>(){}.getType();
                                // Gson maps each element of data to a PendingCustomer. If the
                                // reply has no data array, getAsJsonArray yields null and so does
                                // fromJson, so list_data can be null.
                                List<PendingCustomer> list_data = new Gson().fromJson(jPendingArray, type);


                                if (servertime!=null) {
                                    // The marker is saved before the database insert and the
                                    // callbacks, so it moves forward even if a later step throws.
                                    MyCustomerStorage.getStorage(context).setLastUpdateMyPendingCs(servertime);
                                }

                                MyCustomerSqlHelper sqlHelper = new MyCustomerSqlHelper(context);
                                // The rows are inserted before any callback runs, and
                                // insertPendingCustomer receives the same list object that
                                // callbackSuccess later gets.
                                sqlHelper.insertPendingCustomer(list_data);

                                if (status.equals("3")) {
                                    // A status "3" reply must include a message field. The message
                                    // goes to callbackNotice, and the same list still goes to
                                    // callbackSuccess afterwards.
                                    String message = result.get("message").getAsString();
                                    callback.callbackNotice(message);
                                }

                                callback.callbackSuccess(list_data);

                            } else {
                                // failed
                                Log.d("ion","pending follower status 0");
                                // Any status other than "1" or "3", such as "0", ends in
                                // callbackFailed with the server's message field as the text.
                                status = result.get("message").getAsString();

                                callback.callbackFailed(status);

                            }
                        }

                    }
                });

    }
    /**
     * Sends check as the status of the follow request from userid to this shop, using the
     * updatependingtable action. The reply is handled like getPendingFollower's, except that
     * nothing is inserted into the database.
     */
    public static void updatePendingFollower(final Context context, String userid, String check,final PendingCallback callback) {
        WsHelper wsHelper = new WsHelper(null);
        Log.d("updatePendingFollower","userid = "+userid+", status="+check);
        Ion.with(context)
                .load(WsHelper.getPrivateUrl()+trailing_url)
                .setTimeout(40000)
                .setMultipartParameter("keyword","updatependingtable")
                .setMultipartParameter("shop_id_followed", ShopStorage.getStorage(context).getShopID())
                .setMultipartParameter("user_id_follower",userid)
                .setMultipartParameter("status",check)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            String status = e.toString();

                            if (e instanceof  ConnectException) {
                                callback.callbackFailed(context.getResources().getString(R.string.global_loading_gagal_koneksi));
                                return;
                            }

                            // Exceptions other than ConnectException are reported by their
                            // toString text.
                            callback.callbackFailed(status);

                        } else {

                            String status = result.getAsJsonPrimitive("status")
                                    .getAsString().trim();
                            if (status.equals("1") || status.equals("3")) {
                                JsonArray jPendingArray = result.getAsJsonArray("data");
                                String servertime = null;
                                if (result.get("servertime") != null && !(result.get("servertime") instanceof JsonNull)) {
                                    servertime = result.get("servertime").getAsString();
                                }

                                Type type = new TypeToken<List<PendingCustomer>>(){}.getType();
                                List<PendingCustomer> list_data = new Gson().fromJson(jPendingArray, type);

                                if (servertime!=null) {
                                    // The marker is updated from this reply too, so an update also
                                    // moves the pending-customer last-update value.
                                    MyCustomerStorage.getStorage(context).setLastUpdateMyPendingCs(servertime);
                                }

                                if (status.equals("3")) {
                                    String message = result.get("message").getAsString();
                                    callback.callbackNotice(message);
                                }

                                callback.callbackSuccess(list_data);

                            } else {
                                status = result.get("message").getAsString();
                                callback.callbackFailed(status);
                            }
                        }
                    }
                });

    }
    /**
     * Accepts the follow request from userid through the acceptfollower action. Apart from the
     * action and the absence of a status field, the request and the reply handling match
     * updatePendingFollower.
     */
    public static void acceptPendingFollower(final Context context, String userid, final PendingCallback callback) {

        WsHelper wsHelper = new WsHelper(null);
        Log.d("updatePendingFollower","userid = "+userid+", shopid = "+ShopStorage.getStorage(context).getShopID());
        Ion.with(context)
                .load(WsHelper.getPrivateUrl()+trailing_url)
                .setTimeout(40000)
                .setMultipartParameter("keyword","acceptfollower")
                .setMultipartParameter("shop_id_followed",ShopStorage.getStorage(context).getShopID())
                .setMultipartParameter("user_id_follower",userid)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            String status = e.toString();

                            if (e instanceof  ConnectException) {
                                callback.callbackFailed(context.getResources().getString(R.string.global_loading_gagal_koneksi));
                                return;
                            }

                            callback.callbackFailed(status);
                        } else {

                            String status = result.getAsJsonPrimitive("status")
                                    .getAsString().trim();
                            if (status.equals("1") || status.equals("3")) {
                                JsonArray jPendingArray = result.getAsJsonArray("data");
                                String servertime = null;
                                if (result.get("servertime") != null && !(result.get("servertime") instanceof JsonNull)) {
                                    servertime = result.get("servertime").getAsString();
                                }

                                Type type = new TypeToken<List<PendingCustomer>>(){}.getType();
                                List<PendingCustomer> list_data = new Gson().fromJson(jPendingArray, type);

                                if (servertime!=null) {
                                    MyCustomerStorage.getStorage(context).setLastUpdateMyPendingCs(servertime);
                                }

                                if (status.equals("3")) {
                                    String message = result.get("message").getAsString();
                                    callback.callbackNotice(message);
                                }

                                // The list from the reply, which is null when data is missing, is
                                // handed on without being stored locally.
                                callback.callbackSuccess(list_data);

                            } else {
                                status = result.get("message").getAsString();
                                callback.callbackFailed(status);
                            }
                        }
                    }
                });

    }
}
