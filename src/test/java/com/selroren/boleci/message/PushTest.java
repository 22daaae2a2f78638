/*
 * Hands hand-built push payloads to the app's messaging service and checks through Robolectric
 * shadows what follows: which system notifications are posted under which tags, which activity
 * each one opens, and which flags and counters are written to storage. push builds the data map
 * and runs a fresh service for each message. posted looks up a notification by tag with id 0, and
 * opens reads the activity that a notification's content intent targets. New-product pushes are
 * not posted at once; they are counted per shop and posted together when an alarm fires. Further
 * tests cover token refresh and the home screen's message mark.
 */
package com.selroren.boleci.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.DrawerActivity;
import com.selroren.boleci.activity.POActivity;
import com.selroren.boleci.fcm.AlarmServiceCount;
import com.selroren.boleci.fcm.fcmIntentService;
import com.selroren.boleci.fcm.handleFcmService;
import com.selroren.boleci.sql.BoleciListNotifToko;
import com.selroren.boleci.storage.NotificationStorage;
import com.selroren.boleci.storage.TokenStorage;
import com.selroren.boleci.storage.UserStorage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

/** Push messages as the push host hands them to the app, and the push token. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The device's notification sound, which the app plays for each notification it posts. */
    @Before
    public void notificationSound() {
        // Registers the default notification sound with Robolectric's MediaPlayer shadow (1000 ms
        // long, no prepare delay), so the app can play it whenever it posts a notification.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * desc is always the title plus " detail". A new service is built for each push, so no service
     * state carries over between pushes.
     */
    private static void push(String userId, String type, String title, String shop, String data) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("type", type);
        map.put("title", title);
        map.put("desc", title + " detail");
        map.put("shop_name", shop);
        map.put("data", data);
        Robolectric.buildService(handleFcmService.class).create().get().onMessageReceived(new RemoteMessage("push-host", map, null));
    }

    /**
     * The tag may be null, which is how the type "7" notification is looked up.
     */
    private Notification posted(String tag) {
        return shadowOf(notifications).getNotification(tag, 0);
    }

    private static String opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void eachTypeIsHandledByItsKindAndAnotherUsersMessageIsDropped() throws Exception {
        Store.User me = Chats.user("ani");
        Chats.signIn(me);

        // The push's user_id is not the signed-in user's, so nothing is posted and the counter
        // stays "0".
        push("someone-else", "2", "Pesan baru", "", new JSONObject().put("id_pengirim", "x").put("id_tujuan", "someone-else").toString());
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("0", UserStorage.getStorage(app).getNotifcount());

        // The message tag is "senderid" followed by the sender id and then the receiver id.
        push(me.user_id, "2", "Pesan dari budi", "", new JSONObject().put("id_pengirim", "b1").put("id_tujuan", me.user_id).toString());
        assertEquals(DrawerActivity.class.getName(), opens(posted("senderidb1" + me.user_id)));
        // A message push sets the message-exist flag to "1".
        assertEquals("1", NotificationStorage.getStorage(app).getismessageexist());
        // An order push is tagged "order" plus order_id and also sets the order flag.
        push(me.user_id, "3", "Order baru", "Toko Ani", new JSONObject().put("order_id", "o1").toString());
        assertEquals(POActivity.class.getName(), opens(posted("ordero1")));
        assertEquals("1", NotificationStorage.getStorage(app).getisorderexist());
        // A confirmation is tagged "konfirmbeli" plus order_id.
        push(me.user_id, "4", "Pesanan dikonfirmasi", "Toko Budi", new JSONObject().put("order_id", "o2").toString());
        assertEquals(POActivity.class.getName(), opens(posted("konfirmbelio2")));
        // Type "99" is tagged "admin" plus push_id and keeps the pushed title.
        push(me.user_id, "99", "Info Boleci", "", new JSONObject().put("push_id", "p1").toString());
        assertEquals(DrawerActivity.class.getName(), opens(posted("adminp1")));
        assertEquals("Info Boleci", posted("adminp1").extras.getString(Notification.EXTRA_TITLE));
        // Type "7" is posted with no tag and opens the home screen.
        push(me.user_id, "7", "Lainnya", "", "{}");
        assertEquals(DrawerActivity.class.getName(), opens(posted(null)));

        // A new-product push posts nothing: there are still 5 notifications, and the shop's stored
        // count is 1.
        push(me.user_id, "1", "Produk baru", "Toko Budi", new JSONObject().put("item_id", "i1").toString());
        assertEquals(5, shadowOf(notifications).size());
        assertEquals(1, new BoleciListNotifToko(app).getRecord("Toko Budi").count);
        // Six pushes were for the signed-in user (types 2, 3, 4, 99, 7 and 1); the other user's
        // push is not counted.
        assertEquals("6", UserStorage.getStorage(app).getNotifcount());
    }

    /** The push host's messages, each followed by the services the app starts for it. */
    private void pushAndRunServices(String userId, String type, String title, String shop, String data) {
        // The loop drains every service the push started; each must be AlarmServiceCount, and each
        // is run with flags 0 and start id 1.
        push(userId, type, title, shop, data);
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(AlarmServiceCount.class.getName(), start.getComponent().getClassName());
            Robolectric.buildService(AlarmServiceCount.class, start).create().startCommand(0, 1);
        }
    }

    @Test
    public void newProductMessagesAreCollectedAndPostedTogetherLater() throws Exception {
        Store.User me = Chats.user("ani");
        Chats.signIn(me);
        pushAndRunServices(me.user_id, "1", "Produk baru", "Toko Budi", new JSONObject().put("item_id", "i1").toString());
        pushAndRunServices(me.user_id, "1", "Produk baru", "Toko Budi", new JSONObject().put("item_id", "i2").toString());
        // Two pushes come from Toko Budi and one from Toko Citra.
        pushAndRunServices(me.user_id, "1", "Produk baru", "Toko Citra", new JSONObject().put("item_id", "i3").toString());
        assertEquals(0, shadowOf(notifications).size());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Three pushes still schedule only one alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm is set more than 49 minutes ahead.
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > 49 * 60 * 1000L);

        // The alarm is fired by hand, and settle lets the work it starts finish.
        alarm.operation.send();
        AppHost.settle();
        // There is one notification per shop, tagged "produk" plus the shop name, and its text
        // gives the number of products.
        Notification batch = posted("produkToko Budi");
        assertEquals("Toko Budi telah menambah 2 produk", batch.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Toko Citra telah menambah 1 produk", posted("produkToko Citra").extras.getString(Notification.EXTRA_TEXT));
        assertEquals(DrawerActivity.class.getName(), opens(batch));
        // The per-shop table is empty once the batch has been posted.
        assertEquals(0, new BoleciListNotifToko(app).getDbCount());
    }

    @Test
    public void aRefreshedTokenIsStoredAsNotYetSent() throws Exception {
        // The old token starts out marked as registered with "1".
        TokenStorage.getStorage(app).setRegisId("fcm-lama");
        TokenStorage.getStorage(app).setHasRegister("1");
        Robolectric.buildService(fcmIntentService.class).create().get().onTokenRefresh();
        // After a refresh the stored token is the current one and the registered mark is cleared
        // to "".
        assertEquals(FirebaseInstanceId.getInstance().getToken(), TokenStorage.getStorage(app).getRegisId());
        assertEquals("", TokenStorage.getStorage(app).getHasregister());
    }

    @Test
    public void aMessagePushShowsTheHomeScreensMessageMark() throws Exception {
        Store.User me = Chats.user("ani");
        Chats.signIn(me);
        DrawerActivity home = AppHost.launch(DrawerActivity.class, new Intent());
        View mark = home.findViewById(R.id.message_flag);
        // The message mark starts hidden.
        assertEquals(View.GONE, mark.getVisibility());

        push(me.user_id, "2", "Pesan dari budi", "", new JSONObject().put("id_pengirim", "b1").put("id_tujuan", me.user_id).toString());
        // settle lets the home screen react before the check.
        AppHost.settle();
        assertEquals(View.VISIBLE, mark.getVisibility());
    }
}
