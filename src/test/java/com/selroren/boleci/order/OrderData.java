package com.selroren.boleci.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.POActivity;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPMasterData;
import com.selroren.transport.UiHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared setup of the order tests: users, shops, items and orders in the states the jobs start
 * from on the server; the device's login as the app records it; the units from the master data;
 * and the user's steps the tests share (open an order, press a dialog button, pick a photo,
 * scroll a list to its end).
 */
final class OrderData {

    private OrderData() {
    }

    static Store store() {
        return AppHost.server().store;
    }

    static Store.User user(String phone, String username) {
        Store.User u = new Store.User();
        u.user_id = store().newId();
        u.no_telp = phone;
        u.username = username;
        store().users.put(u.user_id, u);
        return u;
    }

    /** A verified shop of the owner. */
    static Store.Shop shop(Store.User owner, String name) {
        Store.Shop s = new Store.Shop();
        s.shop_id = store().newId();
        s.user_id = owner.user_id;
        s.nama_toko = name;
        s.is_premium = "1";
        store().shops.put(s.shop_id, s);
        return s;
    }

    static Store.Item item(Store.Shop shop, String name, long price, String perUnit) {
        Store.Item i = new Store.Item();
        i.item_id = store().newId();
        i.shop_id = shop.shop_id;
        i.nama = name;
        i.harga = price;
        i.hargamultiple = perUnit;
        store().items.put(i.item_id, i);
        return i;
    }

    /** An order of the buyer at the shop in the given status, one line per item (quantity, unit name, price). */
    static Store.Order order(Store.User buyer, Store.Shop shop, String status, String date, Object... lines) {
        Store.Order o = new Store.Order();
        o.order_id = store().newId();
        o.user_id = buyer.user_id;
        o.shop_id = shop.shop_id;
        o.status = status;
        o.created_date = date;
        o.nama = "Budi Santoso";
        o.alamat = "Jl. Merdeka 10, Bandung";
        o.email = "budi@contoh.id";
        o.telp = buyer.no_telp;
        for (int i = 0; i < lines.length; i += 4) {
            Store.OrderLine line = new Store.OrderLine();
            Store.Item item = (Store.Item) lines[i];
            line.item_id = item.item_id;
            line.nama = item.nama;
            line.jumlah = (Integer) lines[i + 1];
            line.satuan = (String) lines[i + 2];
            line.harga = (Long) lines[i + 3];
            line.status = status.equals("0") ? "0" : "1";
            o.lines.add(line);
        }
        if (!status.equals("0") && !status.equals("99")) o.no_invoice = "INV20260301-" + o.order_id.substring(18);
        store().orders.put(o.order_id, o);
        return o;
    }

    /** An order paid by giro/cheque, its due date set, in the given status. */
    static Store.Order giroOrder(Store.User buyer, Store.Shop shop, Store.Item item, String status) {
        Store.Order order = order(buyer, shop, status, "2026-02-03 14:30:00", item, 2, "Lusin", 180000L);
        order.payment = "0";
        order.type_giro = "1";
        order.jatuh_tempo = "2026-03-15";
        return order;
    }

    static String satuanId(String name) {
        for (JsonElement s : store().master.getAsJsonArray("satuan"))
            if (s.getAsJsonObject().get("nama_satuan").getAsString().equals(name))
                return s.getAsJsonObject().get("satuan_id").getAsString();
        throw new IllegalArgumentException(name);
    }

    /** The login as HTTPTransportVerifyCode records it: the phone, then the user with its shop. */
    static void login(Store.User u) {
        Context context = RuntimeEnvironment.getApplication();
        try {
            JSONObject user = new JSONObject().put("user_id", u.user_id).put("username", u.username);
            Store.Shop shop = store().shopOf(u.user_id);
            if (shop != null) user.put("listshop", new JSONObject().put("shop_id", shop.shop_id)
                    .put("nama_toko", shop.nama_toko).put("is_premium", shop.is_premium));
            UserStorage.getStorage(context).setPhone(u.no_telp);
            UserStorage.getStorage(context).setUser(user);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POActivity opened as the drawer opens it, and the first order of its list tapped. */
    static POActivity openOrder(Store.User viewer) {
        login(viewer);
        POActivity po = AppHost.launch(POActivity.class, new Intent());
        ListView list = po.findViewById(R.id.poList);
        assertTrue(AppHost.waitFor(() -> rows(list) > 0, 10000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        return po;
    }

    /** Scrolls to the list's end, as the user does to load the next page. */
    static void scrollDown(ListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The rows of a list with a footer, -1 before it has its adapter. */
    static int rows(ListView list) {
        if (list.getAdapter() == null) return -1;
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Runs what is due on the main looper: clicks posted by dialogs, fragment changes. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the dialog shown last and lets its click run. */
    static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /**
     * Picks a photo for the image view the way a user does: the permissions granted, the
     * gallery chosen in the camera-or-gallery dialog, a picture returned to the request.
     */
    static File pickPhoto(Activity activity, int photoView) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        File picture = picture();
        ImageView view = activity.findViewById(photoView);
        Drawable before = view.getDrawable();
        view.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(AppHost.waitFor(() -> view.getDrawable() != before, 10000));
        return picture;
    }

    /** A photo on the device: a PNG of 400 x 300 in the cache. */
    static File picture() {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "foto.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return picture;
    }

    /** The units of the master data in the local table, fetched by the splash screen's own request. */
    static void units() {
        Context context = RuntimeEnvironment.getApplication();
        AtomicBoolean done = new AtomicBoolean();
        new HTTPMasterData(context, (type, data) -> done.set(type == UiHandler.Type.success)).execute();
        AppHost.waitFor(done::get, 10000);
    }
}
