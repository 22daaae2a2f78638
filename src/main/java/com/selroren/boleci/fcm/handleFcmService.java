package com.selroren.boleci.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.DrawerActivity;
import com.selroren.boleci.activity.POActivity;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.sql.BoleciListNotifToko;
import com.selroren.boleci.storage.NotifFCMStorage;
import com.selroren.boleci.storage.NotificationStorage;
import com.selroren.boleci.storage.UserStorage;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives FCM data messages and turns them into notifications by the "type" field.
 */
public class handleFcmService extends FirebaseMessagingService {

    private static String TAG = "testfcm";
    private NotificationManager mNotificationManager;
    private String type, title, description, orderID, productID, shop_name, receiverID, senderID, pushID, imgURL, userID;
    private JSONObject data;
    private NotifFCMStorage notifStorage;
    /**
     * One hour in milliseconds.
     */
    private long hour = 60 * 60 * 1000;


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.e(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                JSONObject json = new JSONObject(remoteMessage.getData());

                // Messages for another logged-in user are dropped; if either id is null the
                // message is shown.
                String useridfilter = UserStorage.getStorage(this).getUserID();
                // A missing "user_id" leaves userID null, so the message is shown.
                userID = json.optString("user_id", null);

                if (useridfilter != null && userID != null) {

                    if (!userID.equalsIgnoreCase(useridfilter)) {
                        Log.d(TAG, "User id beda");
                        return;
                    }
                }

                createNotification(json);

            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void createNotification(JSONObject json) {

        // Stays empty below API 26, where the compat builder ignores the channel id.
        String channelid = "";

        try {
            // Missing keys read as empty strings, so no field keeps a value from the previous
            // message.
            type = "";
            if (json.has("type")) {
                type = json.getString("type");
            }
            title = json.optString("title");
            description = json.optString("desc");
            shop_name = json.optString("shop_name");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "Exception: " + e.getMessage());
        }

        // The stored count must be a numeric string; a non-number throws out of this method.
        int notifcount = Integer.parseInt(UserStorage.getStorage(this).getNotifcount());
        int a = notifcount + 1;

        UserStorage.getStorage(this).setNotifcount(String.valueOf(a));

        // Launcher badge shows the running unread count, raised for every message type including
        // products.
        ShortcutBadger.with(this).count(a);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String tag = null;
        Intent intent = null;

        // A message without a type falls through to the default branch.
        if (type.equals("1")) {

            //notif produk baru
            try {
                String jsonData = json.getString("data");
                data = new JSONObject(jsonData);
                productID = data.getString("item_id");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Exception: " + e.getMessage());
            }

            // Products are not shown right away; they are queued per shop and summarised later by
            // the alarm receiver.
            tag = "product" + productID;

            BoleciListNotifToko webDbAdapter = new BoleciListNotifToko(this);
            webDbAdapter.open();

            webDbAdapter.createOrUpdate(shop_name, title, description);


            Log.d(TAG, "product " + tag);

            // The service is started only when not already running, so a running service does not
            // re-check the count.
            if (!Utils.checkisServiceRunning(this, AlarmServiceCount.service_name)) {
                Intent i = new Intent(this, AlarmServiceCount.class);
                i.putExtra("shop_name", shop_name);
                startService(i);
            }

        } else if (type.equals("2")) {

            //pesan baru
            try {
                String jsonData = json.getString("data");
                data = new JSONObject(jsonData);
                senderID = data.getString("id_pengirim");
                receiverID = data.getString("id_tujuan");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Exception: " + e.getMessage());
            }

            // Tag combines sender and receiver so each conversation keeps its own notification.
            tag = "senderid" + senderID + receiverID;

            Log.d(TAG, "message " + tag);

            // Flags read elsewhere to mark unread messages or orders.
            NotificationStorage.getStorage(this).setismessageexist("1");
            sendBroadcast(new Intent("boleci_filter"));

            intent = new Intent(this, DrawerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        } else if (type.equals("3")) {

            //order Baru
            try {
                String jsonData = json.getString("data");
                data = new JSONObject(jsonData);
                orderID = data.getString("order_id");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Exception: " + e.getMessage());
            }

            tag = "order" + orderID;

            Log.d(TAG, "order " + tag);

            NotificationStorage.getStorage(this).setisorderexist("1");

            intent = new Intent(this, POActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        } else if (type.equals("4")) {

            //konfirmasi pembelian
            try {
                String jsonData = json.getString("data");
                data = new JSONObject(jsonData);
                orderID = data.getString("order_id");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Exception: " + e.getMessage());
            }

            tag = "konfirmbeli" + orderID;

            Log.d(TAG, "konfirmbeli " + tag);

            intent = new Intent(this, POActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        } else if (type.equals("99")) {

            //notif message dari admin


            try {
                String jsonData = json.getString("data");
                data = new JSONObject(jsonData);
                pushID = data.getString("push_id");
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "Exception: " + e.getMessage());
            }

            tag = "admin" + pushID;

            Log.d(TAG, "admin " + tag);


            intent = new Intent(this, DrawerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        } else {
            Log.d(TAG, "else ");

            intent = new Intent(this, DrawerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // product notifications have no intent to open
        PendingIntent pendingIntent = intent != null
                ? PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                : null;


        // Channels exist from API 26 on; posting without one there is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelid = getChannelId();

            Log.d("tessssssss", "getChannelId: " + channelid);
        }


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelid)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                .setContentText(description);


        int icon;
        if (Build.VERSION.SDK_INT >= 21) icon = R.drawable.boleci_transparant;
        else icon = R.drawable.ic_launcher;

        mBuilder.setSmallIcon(icon);

        if (intent != null)
            mBuilder.setContentIntent(pendingIntent);


        // Type 1 builds the notification but never posts it, since the alarm receiver shows
        // products.
        if (type.equals("1")) {

        } else {
            // Same tag and id 0 replaces an earlier notification for the same item instead of
            // stacking.
            mNotificationManager.notify(tag, 0, mBuilder.build());

            // Sound or vibration failure is ignored so the posted notification is kept.
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                r.play();

                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Creating an existing channel again is a no-op, so calling this on every message is harmless;
     * its settings cannot be changed afterwards.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private String getChannelId() {
        String NOTIFICATION_CHANNEL_ID = "testfcm";
        String channelName = "Push Notification";
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(notificationChannel);

        return NOTIFICATION_CHANNEL_ID;
    }

}
