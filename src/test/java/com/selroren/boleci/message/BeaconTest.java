/*
 * Follows beacons from scan to shop page. Shops with beacon messages go into the shared store,
 * Bluetooth LE is switched on, the scanner service is started, and two sightings are handed to
 * every ranging notifier. Each sighting must post a notification naming its shop and carrying its
 * shop_id. Running the main looper ahead must then start PopUpActivity, whose go-to-shop button
 * opens ShopDetailActivity. A second test checks that the home screen starts the scanner once its
 * permission explanation is accepted.
 */
package com.selroren.boleci.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.DrawerActivity;
import com.selroren.boleci.activity.PopUpActivity;
import com.selroren.boleci.activity.ShopDetailActivity;
import com.selroren.boleci.services.BackgroundBeaconScan;

import androidx.test.platform.app.InstrumentationRegistry;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Shops found by their beacons: the scanner service, the server's beacon message, the pop-up. */
@RunWith(RobolectricTestRunner.class)
public class BeaconTest {

    /**
     * The Robolectric application, used for system services and for starting the scanner.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aBeaconNearbyGivesItsShopsMessageAndOpensTheShopsPopUp() throws Exception {
        Store store = Chats.store();
        Store.Shop citra;
        // The store is changed under its own lock, as ChatTest's photos() does when reading it.
        synchronized (store) {
            // The first shop takes the scanner's own NaShopId and BeaconBiru103, while the second
            // gets a fresh id and BeaconPutih104. The two notices can then be told apart by
            // shop_id.
            shopWithBeacon(store, BackgroundBeaconScan.Companion.getNaShopId(), "budi", "Toko Budi",
                    BackgroundBeaconScan.Companion.getBeaconBiru103(), "Diskon 20% hari ini di Toko Budi");
            citra = shopWithBeacon(store, store.newId(), "citra", "Toko Citra",
                    BackgroundBeaconScan.Companion.getBeaconPutih104(), "Toko Citra buka sampai malam");
        }
        // Turns on the LE feature and the adapter in the shadows, so the device looks able to
        // scan.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // The scanner runs as a service while the app itself is in the background.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BackgroundBeaconScan.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());

        // Calls create() and then startCommand with flags 0 and start id 1; the settle lets its
        // setup run.
        Robolectric.buildService(BackgroundBeaconScan.class, new Intent(app, BackgroundBeaconScan.class)).create().startCommand(0, 1);
        AppHost.settle();
        // The two sightings differ by id1, the same beacon id the store's beacons map is keyed by,
        // and by signal strength.
        Beacon sighted = new Beacon.Builder().setId1(BackgroundBeaconScan.Companion.getBeaconBiru103()).setId2("0x000000000001")
                .setBluetoothName("Beacon Biru").setBluetoothAddress("00:11:22:33:44:55").setTxPower(-59).setRssi(-65).build();
        Beacon citras = new Beacon.Builder().setId1(BackgroundBeaconScan.Companion.getBeaconPutih104()).setId2("0x000000000002")
                .setBluetoothName("Beacon Putih").setBluetoothAddress("00:11:22:33:44:66").setTxPower(-59).setRssi(-80).build();
        // Every ranging notifier registered on the app's BeaconManager gets both sightings,
        // citra's first.
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(app).getRangingNotifiers())
            notifier.didRangeBeaconsInRegion(Arrays.asList(citras, sighted), BackgroundBeaconScan.Companion.getRangingRegion());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both notices must appear within 5000 ms. The checks below expect citra's under id 0 and
        // budi's under id 1, the order the sightings were passed.
        assertTrue(AppHost.waitFor(() -> shadowOf(notifications).getNotification(0) != null && shadowOf(notifications).getNotification(1) != null, 5000));
        Notification citrasNotice = shadowOf(notifications).getNotification(0);
        assertEquals("Toko Citra", citrasNotice.extras.getString(Notification.EXTRA_TITLE));
        // The notice's content intent carries the shop to open as its shop_id extra.
        assertEquals(citra.shop_id, shadowOf(citrasNotice.contentIntent).getSavedIntent().getStringExtra("shop_id"));
        Notification found = shadowOf(notifications).getNotification(1);
        assertEquals("Toko Budi", found.extras.getString(Notification.EXTRA_TITLE));
        // Only budi's notice is checked for the beacon message as its text.
        assertEquals("Diskon 20% hari ini di Toko Budi", found.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(BackgroundBeaconScan.Companion.getNaShopId(), shadowOf(found.contentIntent).getSavedIntent().getStringExtra("shop_id"));

        List<Intent> started = new ArrayList<>();
        // Records every activity start during the idle below; returning null lets each start go on
        // as normal.
        Instrumentation.ActivityMonitor starts = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                started.add(intent);
                return null;
            }
        };
        InstrumentationRegistry.getInstrumentation().addMonitor(starts);
        // Runs the main looper five seconds ahead so delayed work, the pop-up start among it, gets
        // its turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        InstrumentationRegistry.getInstrumentation().removeMonitor(starts);
        // The first start must be the pop-up, which is then built from that same intent.
        Intent popUp = started.get(0);
        assertEquals(PopUpActivity.class.getName(), popUp.getComponent().getClassName());
        PopUpActivity shopPopUp = Robolectric.buildActivity(PopUpActivity.class, popUp).setup().get();
        shopPopUp.findViewById(R.id.beaconGoToShop).performClick();
        Intent shopPage = shadowOf(shopPopUp).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shopPage.getComponent().getClassName());
        // The shop page opens for budi's shop, the NaShopId one, not for citra's.
        assertEquals(BackgroundBeaconScan.Companion.getNaShopId(), shopPage.getStringExtra("shop_id"));
    }

    @Test
    public void theHomeScreenStartsTheBeaconScannerOnceThePermissionsAreExplained() throws Exception {
        // A signed-in user lets the home screen open.
        Chats.signIn(Chats.user("ani"));
        AppHost.launch(DrawerActivity.class, new Intent());
        // The first dialog explains the permissions, and the test expects accepting it to start
        // the scanner.
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This app needs some permission", shadowOf(explain).getTitle().toString());
        explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();

        Intent started;
        // Drains started services until the scanner's turns up or none is left, since other
        // services may start first.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !BackgroundBeaconScan.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(BackgroundBeaconScan.class.getName(), started.getComponent().getClassName());
    }

    /** A shop of a new owner on the server, with a beacon that gives its message. */
    private static Store.Shop shopWithBeacon(Store store, String shopId, String owner, String name, String beaconId, String message) {
        // Makes the owner through Chats.user and keys the beacon by its beacon id, the id1 a
        // sighting carries.
        Store.Shop shop = new Store.Shop();
        shop.shop_id = shopId;
        shop.user_id = Chats.user(owner).user_id;
        shop.nama_toko = name;
        store.shops.put(shop.shop_id, shop);
        Store.Beacon beacon = new Store.Beacon();
        beacon.shop_id = shop.shop_id;
        beacon.beacon_message = message;
        // Callers hold the store's lock while this runs.
        store.beacons.put(beaconId, beacon);
        return shop;
    }
}
