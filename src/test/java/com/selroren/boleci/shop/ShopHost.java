package com.selroren.boleci.shop;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.DrawerActivity;
import com.selroren.boleci.activity.SplashActivity;
import com.selroren.boleci.misc.LoadingView;
import com.selroren.boleci.storage.GuideStorage;
import com.selroren.boleci.storage.StatusStorage;
import com.selroren.boleci.storage.UserStorage;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URLEncoder;

/** Shared setup of the shop tests: users and shops on the server, a logged-in app, its start. */
final class ShopHost {

    private ShopHost() {
    }

    static Store store() {
        return AppHost.server().store;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Empties the shops, follows and notifications other tests left on the server, and drops the
     * app's shared loading dialog (a static) that an earlier test's activity may still hold.
     */
    static void reset() throws ReflectiveOperationException {
        Field loading = LoadingView.class.getDeclaredField("instance");
        loading.setAccessible(true);
        loading.set(null, null);
        store().shops.clear();
        store().follows.clear();
        store().notifications.clear();
    }

    static Store.User user(String phone, String username) {
        Store.User u = new Store.User();
        u.user_id = store().newId();
        u.no_telp = phone;
        u.username = username;
        store().users.put(u.user_id, u);
        return u;
    }

    static Store.Shop shop(Store.User owner, String name, long modified) {
        Store.Shop s = new Store.Shop();
        s.shop_id = store().newId();
        s.user_id = owner.user_id;
        s.nama_toko = name;
        s.alamat = "Jl. " + name;
        s.contact_no = owner.no_telp;
        s.createdDate = s.modified_date = modified;
        store().shops.put(s.shop_id, s);
        return s;
    }

    /** Opens the owner's shop through the server's "save_shop", as the app's shop form sends it. */
    static void open(Store.User owner, String name) throws Exception {
        String answer = AppHost.post("keyword=save_shop&user_id=" + owner.user_id + "&nama_toko=" + URLEncoder.encode(name, "UTF-8")
                + "&alamat=" + URLEncoder.encode("Jl. " + name, "UTF-8"));
        if (!answer.contains("\"status\":1")) throw new IllegalStateException("save_shop refused for " + name);
    }

    static Store.Item item(Store.Shop shop, String name, String prices) {
        Store.Item it = new Store.Item();
        it.item_id = store().newId();
        it.shop_id = shop.shop_id;
        it.nama = name;
        it.hargamultiple = prices;
        it.pict = store().imageUrl("adv-boleci.png");
        store().items.put(it.item_id, it);
        return it;
    }

    /** Taps the drawer row with that title; false when the drawer has no such row. */
    static boolean tapRow(DrawerActivity d, String title) {
        ListView list = d.findViewById(R.id.drawer_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView tv = row.findViewById(R.id.tv_drawer);
            if (tv != null && title.contentEquals(tv.getText())) return list.performItemClick(row, i, 0) || true;
        }
        return false;
    }

    /** The app's storage as the verification of the user's code leaves it (HTTPTransportVerifyCode). */
    static void login(Store.User u, Store.Shop own) throws Exception {
        GuideStorage.getStorage(app()).setShown(true);
        StatusStorage.getStorage(app()).setStatus(1);
        UserStorage.getStorage(app()).setPhone(u.no_telp);
        JSONObject data = new JSONObject().put("user_id", u.user_id).put("username", u.username == null ? "" : u.username);
        if (own != null)
            data.put("listshop", new JSONObject().put("shop_id", own.shop_id).put("nama_toko", own.nama_toko)
                    .put("contact_no", own.contact_no).put("is_premium", own.is_premium).put("alamat", own.alamat));
        UserStorage.getStorage(app()).setUser(data);
    }

    /** Starts the app from SplashActivity and follows it to the drawer. */
    static DrawerActivity start(Intent intent) {
        Activity a = AppHost.launch(SplashActivity.class, intent);
        while (a != null && !(a instanceof DrawerActivity)) a = AppHost.next(a, 5000);
        return (DrawerActivity) a;
    }
}
