/*
 * Runs product create and edit uploads as a started foreground service, taking every field from
 * the start intent's extras and reporting back through a Messenger supplied there. A "create"
 * request saves the item, uploads the extra images one at a time through chained callbacks, and
 * finally sends a push for the new item; any other type edits an existing item and walks its image
 * list the same way, without a push. Both paths share the currentIndex cursor and the reused
 * message bundle, and each image step starts only from the previous step's success callback, so
 * images go out strictly in order. Clients receive progress text, "1" on success or failed_code on
 * failure, while a notification mirrors the progress and the stored notification counter supplies
 * ids for create and image-loop notifications.
 */
package com.selroren.boleci.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciMultipleImage;
import com.selroren.boleci.model.ProductImage;
import com.selroren.boleci.storage.NotificationStorage;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.transportion.IONPush_create_item;
import com.selroren.boleci.transportion.IONSave_Edit_Item;

import java.util.ArrayList;

public class SaveItemService extends IntentService {

    /**
     * Passed to the IntentService constructor and reused as the log tag throughout the service.
     */
    public static final String service_name = "saveitemservice";
    public static final String msg_bundle = "msg";
    /**
     * Sent to the client instead of progress text whenever any step fails; a finished upload is
     * reported as "1" instead.
     */
    public static final String failed_code = "99";
    private Future<JsonObject> returnION;

    /**
     * Fixed notification id for edit uploads, so the edit path never reads the stored counter for
     * its foreground notification and two edits share one notification.
     */
    private final int edit_notif_int = 9;

    /**
     * A single bundle is reused for every outgoing message; each send overwrites its "msg" key
     * before attaching it to a new Message.
     */
    private Bundle localBundle = new Bundle();
    /**
     * Client messenger taken from the start extras; while it is null, sendMessage drops every
     * report.
     */
    private Messenger localMessenger;

    /**
     * Fields of a create request, kept on the instance; productname is also read later by the
     * image loops for the notification title.
     */
    String shopid,
            productname,
            iCategoryIdGlobal,
            productprice,
            productdesc,
            stock,
            ProductIsPremium,
            itemcode,
            picturePathGlobal,
            singleImage,
            weight,
            bolecistock,
            productIsNew,
            ProductOtherStatus;

    /**
     * Images of a create request; the loop starts at index 2, so entries 0 and 1 are never sent by
     * serviceUpload.
     */
    ArrayList<ProductImage> imageList;

    /**
     * Cursor shared by the create and edit image loops; it is set back to 2 when a loop starts and
     * moves up by one after each uploaded or skipped entry.
     */
    int currentIndex = 2;

    /**
     * Images of an edit request; the status of each entry decides whether serviceUploadEdit sends
     * it or skips it.
     */
    ArrayList<BoleciMultipleImage> imageListEdit;

    public SaveItemService() {
        super(service_name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This override never calls super, so IntentService never queues the intent and its worker
        // thread is not used; all work is started here, on the thread that delivers start
        // commands.
        if(intent!=null) {
            Bundle saveBundle = intent.getExtras();
            if(saveBundle!=null) {
                // The bundle must carry a "type" string: "create" selects the save path and any
                // other value the edit path. The two paths read different keys, e.g. "shopid"
                // versus "shop_id" and "productIsNew" versus "isnew".
                if (saveBundle.getString("type").equals("create")) {
                    shopid = saveBundle.getString("shopid");
                    productname = saveBundle.getString("productname");
                    iCategoryIdGlobal = saveBundle.getString("iCategoryIdGlobal");
                    productprice = saveBundle.getString("productprice");
                    productdesc = saveBundle.getString("productdesc");
                    stock = saveBundle.getString("stock");
                    bolecistock = saveBundle.getString("bolecistock");
                    ProductIsPremium = saveBundle.getString("ProductIsPremium");
                    itemcode = saveBundle.getString("itemcode");
                    picturePathGlobal = saveBundle.getString("picturePathGlobal");
                    singleImage = saveBundle.getString("singleImage");
                    imageList = saveBundle.getParcelableArrayList("imageList");
                    weight = saveBundle.getString("weight");
                    productIsNew = saveBundle.getString("productIsNew");
                    ProductOtherStatus = saveBundle.getString("ProductOtherStatus");

                    // The messenger is stored before the upload starts, so progress from the first
                    // callback onward can reach the client.
                    localMessenger = (Messenger) saveBundle.get("messenger");

                    uploadItem(this, shopid, productname, iCategoryIdGlobal, productprice, productdesc, stock, bolecistock, ProductIsPremium, itemcode,
                            picturePathGlobal, singleImage, weight, productIsNew, ProductOtherStatus);
                } else {
                    if (saveBundle != null) {
                        String shopid_edit = saveBundle.getString("shop_id");
                        String item_id_edit = saveBundle.getString("itemId");
                        String product_name_edit = saveBundle.getString("itemName");
                        String category_edit = saveBundle.getString("itemSubCategory");
                        String price_edit = saveBundle.getString("itemPrice");
                        String description_edit = saveBundle.getString("itemDesc");
                        String isHideHarga = saveBundle.getString("isHideHarga");
                        String isSold = saveBundle.getString("isSold");
                        String stock = saveBundle.getString("stock"), boleciStock = saveBundle.getString("boleciStock"), isPremium = saveBundle.getString("isPremium");
                        String item_code = saveBundle.getString("itemCode");
                        String picturePath = saveBundle.getString("imgPath");
                        String singleImage = saveBundle.getString("singleImage");
                        imageListEdit = saveBundle.getParcelableArrayList("imageList");
                        String weight_edit = saveBundle.getString("weight");
                        String productIsNew_edit = saveBundle.getString("isnew");
                        String jumlah_edit = saveBundle.getString("jumlah");
                        String minjumlah_edit = saveBundle.getString("minjumlah");
                        String minsatuan_edit = saveBundle.getString("minsatuan");

                        editItem(shopid_edit, item_id_edit, product_name_edit, category_edit, price_edit, description_edit, isHideHarga, isSold, stock, boleciStock, isPremium, item_code,
                                picturePath, singleImage, weight_edit, productIsNew_edit, jumlah_edit, minjumlah_edit, minsatuan_edit);

                        localMessenger = (Messenger) saveBundle.get("messenger");
                    }
                }
            }
        }
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed, so an upload in progress at that moment is not resumed.
        return START_NOT_STICKY;
    }

    private void setBundleMsg(String msg) {
        this.localBundle.putString(msg_bundle, msg);
    }

    private Bundle getBundleMsg() {
        return this.localBundle;
    }

    /**
     * Messages come from the shared pool via Message.obtain; a RemoteException is only printed, so
     * a vanished client does not interrupt the upload.
     */
    private void sendMessage(String msg) {
        if(localMessenger != null) {
            Message msgToSend = Message.obtain();
            setBundleMsg(msg);
            msgToSend.setData(getBundleMsg());
            try {
                localMessenger.send(msgToSend);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the upload notification with the progress text as its body and the item name in the
     * title; a null name leaves the title with no name after the prefix.
     */
    private Notification getNotification(String progress, String itemname) {
        Intent testintent = new Intent(this, SaveItemService.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, testintent, 0);

        // Stays empty below Android O, where notification channels do not exist; from O on, the
        // channel is registered before every build.
        String channelId = "";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = getChannelId();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle("Boleci upload produk " + (itemname == null ? "" : itemname))
                .setContentText(progress)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent)
                .setTicker("Sedang mengupload produk");

        return builder.build();
    }

    /**
     * Registers the channel on every call; registering an id that already exists does not change
     * its importance, so repeated calls keep reusing the same channel.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private String getChannelId() {
        String channelId = "saveitemservice";
        String channelName = "Save Item";
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        return channelId;
    }

    /**
     * Keeps the stored counter from dropping below its current value when that is 1 or less: 3
     * becomes 2, while 1 and 0 stay as they are.
     */
    private void decreaseNotif() {
        int count = NotificationStorage.getStorage(SaveItemService.this).getNotifCount();
        if(count > 1) {
            count -= 1;
            NotificationStorage.getStorage(SaveItemService.this).setNotifCount(count);
        } else {
            return;
        }
    }

    /**
     * Increments the stored counter with no upper bound; uploadItem reads the counter before
     * calling this.
     */
    private void increaseNotif() {
        int count = NotificationStorage.getStorage(SaveItemService.this).getNotifCount();
        count ++;
        NotificationStorage.getStorage(SaveItemService.this).setNotifCount(count);
    }

    private void uploadItem(Context context, String shop_id, String product_name, String category, String product_price, String description_product,
                              String stock, String bolecistock, String isPremium, String item_code, String picturePath, String singleImage, String weight, String isnew_new, String productOtherStatus) {

        // The counter's current value becomes this upload's notification id and is read before
        // increaseNotif, so the next create upload gets the next number: a stored 4 gives id 4
        // here and leaves 5 in storage.
        final int notif_int = NotificationStorage.getStorage(SaveItemService.this).getNotifCount();
        final NotificationManagerCompat nmanager = NotificationManagerCompat.from(SaveItemService.this);

        // The service goes to the foreground before the network call starts, so it is promoted for
        // the whole upload.
        startForeground(notif_int, getNotification("Sedang mengupload produk ", product_name));
        increaseNotif();

        this.returnION = IONSave_Edit_Item.save_item(this, shop_id, product_name, category, product_price, description_product, stock, bolecistock, isPremium,
                item_code, picturePath, singleImage, weight, isnew_new, productOtherStatus, new IONSave_Edit_Item.CallbackInterface() {
                    @Override
                    public void callbackSuccess(JsonObject jsonObject) {
                        Log.d(service_name, "jsonobject="+jsonObject.toString());
                        // The "data" field of the save response is used as the new item's id for
                        // the image loop and the push.
                        String itemId_return = jsonObject.get("data").getAsString();
                        // Only more than one image starts the loop, and the loop begins at index
                        // 2: with exactly two images loopUpload finds nothing left and goes
                        // straight to the push, while with one image the push is sent right here.
                        if(imageList.size()>1){
                            Log.d("test ","ini upload file index upload image multiple keeksekusi");
                            currentIndex = 2;
                            loopUpload(itemId_return);
                        }else{
                            Log.d("test ","ini upload file index upload image multiple tidak keeksekusi");
                            // The push takes the shop id from ShopStorage, not the shop_id
                            // argument, and both of its result callbacks do the same cleanup, so
                            // the push outcome never changes what the client was told.
                            IONPush_create_item.sendPush(SaveItemService.this, ShopStorage.getStorage(SaveItemService.this).getShopID(), itemId_return, new IONPush_create_item.CallbackInterface() {
                                @Override
                                public void callbackSuccess(JsonObject jsonObject) {
                                    decreaseNotif();
                                    stopForeground(true);
                                    stopSelf();
                                }

                                @Override
                                public void callbackFailed(String msg) {
                                    decreaseNotif();
                                    stopForeground(true);
                                    stopSelf();
                                }

                                @Override
                                public void callbackProgress(long uploaded, long total) {

                                }
                            });
                            // Success is reported as soon as the push request is issued, without
                            // waiting for its callbacks.
                            sendMessage("1");
                        }
                    }

                    @Override
                    public void callbackProgress(long uploaded, long total) {
                        // Integer percentage of the bytes sent so far: 750 of 3000 bytes gives 25,
                        // and any fraction is dropped.
                        long percent = uploaded*100/total;
                        sendMessage("Proses Upload : " + percent + "%");
                        nmanager.notify(notif_int, getNotification("Proses Upload : " + percent + "%",product_name));
                    }

                    @Override
                    public void callbackFailed(String msg) {
                        // Undoes the increaseNotif done before the save started, since this upload
                        // is ending.
                        decreaseNotif();
                        Log.d(service_name, "message failed = " + msg);
                        // Detaching the notification below keeps this failure notification on
                        // screen after the service stops, instead of removing it.
                        nmanager.notify(notif_int, getNotification("Upload gagal", null));
                        sendMessage(failed_code);
                        ServiceCompat.stopForeground(SaveItemService.this, ServiceCompat.STOP_FOREGROUND_DETACH);
                        stopSelf();
                    }
                });
    }

    /**
     * Each successful image upload calls back here with the cursor advanced, so the chain repeats
     * until the cursor reaches the list size: a list of 4 uploads indexes 2 and 3, then sends the
     * push.
     */
    private void loopUpload(String itemid){
        // Once every image is done, the push is fired and success is reported right away. The push
        // callbacks also run decreaseNotif and stopForeground, and stop the service.
        if(currentIndex>=imageList.size()){
            IONPush_create_item.sendPush(SaveItemService.this, ShopStorage.getStorage(SaveItemService.this).getShopID(), itemid, new IONPush_create_item.CallbackInterface() {
                @Override
                public void callbackSuccess(JsonObject jsonObject) {
                    Log.d("test ","IONPush_create_item "+jsonObject.toString());
                    decreaseNotif();
                    stopForeground(true);
                    stopSelf();
                }

                @Override
                public void callbackFailed(String msg) {
                    decreaseNotif();
                    stopForeground(true);
                    stopSelf();

                }

                @Override
                public void callbackProgress(long uploaded, long total) {

                }
            });
            decreaseNotif();
            stopForeground(true);
            sendMessage("1");
        }else{
            serviceUpload(itemid);
        }
    }

    /**
     * Uploads the image at currentIndex by its stored name and passes the index along with the
     * item id.
     */
    private void serviceUpload(String itemid){
        Log.d("test ","ini upload file index itemId "+itemid);
        Log.d("test ","ini upload file index loop"+currentIndex+" _____ "+imageList.get(currentIndex).getImageName());

        // The id is read from the counter again here, and after increaseNotif it can differ from
        // the id uploadItem gave to startForeground.
        final int notif_int = NotificationStorage.getStorage(SaveItemService.this).getNotifCount();
        final NotificationManagerCompat nmanager = NotificationManagerCompat.from(SaveItemService.this);

        returnION = IONSave_Edit_Item.save_multipleimg(getBaseContext(), itemid, imageList.get(currentIndex).getImageName(),currentIndex, new IONSave_Edit_Item.CallbackInterface() {
            @Override
            public void callbackSuccess(JsonObject jsonObject) {
                // Only a status of "1" moves on to the next image. save_multipleimg hands any other
                // status to callbackFailed, which reports the failure.
                if (jsonObject.get("status").getAsString().equals("1")) {
                    currentIndex++;
                    Log.d("test ","ini upload file index JsonObject "+currentIndex+" _____ "+jsonObject.toString());
                    loopUpload(itemid);
                }
            }

            @Override
            public void callbackProgress(long uploaded, long total) {
                if(currentIndex==imageList.size()){
                    long percent = uploaded*100/total;
                    sendMessage("Proses Upload : " + percent + "%");
                    nmanager.notify(notif_int, getNotification("Proses Upload : " + percent + "%",productname));
                }
            }

            @Override
            public void callbackFailed(String msg) {
                // A failed image ends the whole chain: the later images are not attempted, the
                // failure notification stays on screen and the service stops.
                decreaseNotif();
                Log.d(service_name, "message failed = " + msg);
                nmanager.notify(notif_int, getNotification("Upload gagal", null));
                sendMessage(failed_code);
                ServiceCompat.stopForeground(SaveItemService.this, ServiceCompat.STOP_FOREGROUND_DETACH);
                stopSelf();
            }
        });
    }

    /**
     * Edits an existing item under the fixed edit notification id; unlike uploadItem it neither
     * reads nor increases the stored counter.
     */
    private void editItem(String supplierId, String itemId, String itemName, String category, String price_edit, String description_edit, String isHideHarga, String isSold,
                          String stock, String boleciStock, String isPremium, String itemcode, String picturePath, String singleImage, String weight_edit,
                          String productIsNew_edit, String jumlah_edit, String minjumlah_edit, String minsatuan_edit) {

        final NotificationManagerCompat nmanager = NotificationManagerCompat.from(SaveItemService.this);

        Log.d(service_name, "edit item itemName = " + itemName);
        Log.d(service_name, "edit item service price = " + price_edit + ", itemname = " + itemName +", itemcode = "+this.itemcode);

        startForeground(edit_notif_int, getNotification("Sedang mengupload produk", itemName));

        this.returnION = IONSave_Edit_Item.edit_item(this, supplierId, itemId, itemName, category, price_edit, description_edit, isHideHarga, isSold, stock,
                boleciStock, isPremium, itemcode, picturePath, singleImage,weight_edit,productIsNew_edit, jumlah_edit,
                minjumlah_edit, minsatuan_edit, new IONSave_Edit_Item.CallbackInterface() {

                    @Override
                    public void callbackSuccess(JsonObject jsonObject) {
                        Log.d(service_name, "message sukses = " + jsonObject);
                        // Follows the same rule as the create path: the image loop starts at index
                        // 2, so an edit with one or two images finishes right after the item
                        // itself is saved.
                        if(imageListEdit.size()>1){
                            Log.d("test ","ini edit upload file index upload image multiple keeksekusi");
                            currentIndex = 2;
                            loopUploadEdit(itemId);
                        }else{
                            // With no further images to send, the notification is removed, success
                            // is reported and the service stops.
                            stopForeground(true);
                            sendMessage("1");
                            stopSelf();
                        }
                    }

                    @Override
                    public void callbackProgress(long uploaded, long total) {
                        long percent = uploaded*100/total;
                        Log.d(service_name,"Proses Upload : " + percent + "%, itemname=" + itemName);
                        sendMessage("Proses Upload : " + percent + "%");
                        nmanager.notify(edit_notif_int, getNotification("Proses Upload : " + percent + "%", itemName));
                    }

                    @Override
                    public void callbackFailed(String msg) {
                        Log.d(service_name, "message failed = " + msg);
                        nmanager.notify(edit_notif_int, getNotification("Upload gagal", null));
                        sendMessage(failed_code);
                        ServiceCompat.stopForeground(SaveItemService.this, ServiceCompat.STOP_FOREGROUND_DETACH);
                        stopSelf();
                    }
                });


    }


    /**
     * Ends the edit chain once the cursor passes the last entry; unlike loopUpload, no push is
     * sent for edits.
     */
    private void loopUploadEdit(String itemid){
        if(currentIndex>=imageListEdit.size()){
            stopForeground(true);
            sendMessage("1");
            stopSelf();
        }else{
            serviceUploadEdit(itemid);
        }
    }

    private void serviceUploadEdit(String itemid) {

        Log.d("test ", "ini upload file index itemId " + itemid);

        // Entries with no status or with status "delete_from_local" are not sent; the cursor moves
        // on and the loop continues at once. With five entries whose statuses at 2, 3 and 4 are
        // null, "x" and "delete_from_local", only index 3 is uploaded.
        if ((imageListEdit.get(currentIndex).getStatus()==null)||(imageListEdit.get(currentIndex).getStatus().equals("delete_from_local"))){
            currentIndex++;
            loopUploadEdit(itemid);
        }else{
            final int notif_int = NotificationStorage.getStorage(SaveItemService.this).getNotifCount();
            final NotificationManagerCompat nmanager = NotificationManagerCompat.from(SaveItemService.this);
            // Sends the entry's multiple id, its status as given, its local path (or "" when it
            // has none) and the current index.
            returnION = IONSave_Edit_Item.edit_multipleimg(getBaseContext(), itemid, imageListEdit.get(currentIndex).getMultipleId(), imageListEdit.get(currentIndex).getStatus(),(imageListEdit.get(currentIndex).getLocalPath()==null?"":imageListEdit.get(currentIndex).getLocalPath()),currentIndex, new IONSave_Edit_Item.CallbackInterface() {
                @Override
                public void callbackSuccess(JsonObject jsonObject) {
                    // As in the create loop, a status other than "1" never reaches here:
                    // edit_multipleimg hands it to callbackFailed, which reports the failure.
                    if (jsonObject.get("status").getAsString().equals("1")) {
                        currentIndex++;
                        Log.d("test ", "ini edit upload file index JsonObject " + currentIndex + " _____ " + jsonObject.toString());
                        loopUploadEdit(itemid);
                    }
                }

                @Override
                public void callbackProgress(long uploaded, long total) {
                    if (currentIndex == imageListEdit.size()) {
                        long percent = uploaded * 100 / total;
                        sendMessage("Proses Upload : " + percent + "%");
                        nmanager.notify(notif_int, getNotification("Proses Upload : " + percent + "%", productname));
                    }
                }

                @Override
                public void callbackFailed(String msg) {
                    decreaseNotif();
                    Log.d(service_name, "message failed = " + msg);
                    nmanager.notify(notif_int, getNotification("Upload gagal", null));
                    sendMessage(failed_code);
                    ServiceCompat.stopForeground(SaveItemService.this, ServiceCompat.STOP_FOREGROUND_DETACH);
                    stopSelf();
                }
            });
        }

    }

    /**
     * Never called for these start requests, because onStartCommand handles them itself and does
     * not pass them to super.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

    }
}
