package com.selroren.boleci.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.DrawerActivity;
import com.selroren.boleci.activity.MyCustomerActivity;
import com.selroren.boleci.storage.GuideStorage;
import com.selroren.boleci.storage.MyCustomerStorage;
import com.selroren.boleci.storage.StatusStorage;
import com.selroren.boleci.storage.UserStorage;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;

/** Shared setup of the customer tests: a seller with a shop, its followers and requests on the server. */
final class CustomerHost {

    private static int count;

    private CustomerHost() {
    }

    static Store store() {
        return AppHost.server().store;
    }

    static Store.User user(String username, String phone) {
        Store.User u = new Store.User();
        u.user_id = store().newId();
        u.username = username;
        u.no_telp = phone;
        u.password = "rahasia";
        store().users.put(u.user_id, u);
        return u;
    }

    /** A user with a shop on the server, logged in on the app the way a verified login records it. */
    static Store.Shop seller() throws Exception {
        Store.User u = user("penjual" + ++count, "62811000" + count);
        Store.Shop shop = new Store.Shop();
        shop.shop_id = store().newId();
        shop.user_id = u.user_id;
        shop.nama_toko = "Toko Maju " + count;
        store().shops.put(shop.shop_id, shop);
        Context app = RuntimeEnvironment.getApplication();
        GuideStorage.getStorage(app).setShown(true);
        StatusStorage.getStorage(app).setStatus(StatusStorage.STATUS_ACTIVE);
        UserStorage.getStorage(app).setPhone(u.no_telp);
        UserStorage.getStorage(app).setUser(new JSONObject().put("user_id", u.user_id).put("username", u.username)
                .put("listshop", new JSONObject().put("shop_id", shop.shop_id).put("nama_toko", shop.nama_toko)
                        .put("is_premium", "0").put("covershop", new JSONObject().put("path", ""))));
        return shop;
    }

    /** A user following the shop, with the shop's record of it: status and since when (ms). */
    static Store.User follower(Store.Shop shop, String username, String phone, String status, long created) {
        Store.User u = user(username, phone);
        store().follows(u.user_id).add(shop.shop_id);
        Store.Customer c = new Store.Customer();
        c.status = status;
        c.created = created;
        store().customers.computeIfAbsent(shop.shop_id, k -> new LinkedHashMap<>()).put(u.user_id, c);
        return u;
    }

    /** The user taps follow on the shop, as the app's follow button sends it; true when the user now follows it. */
    static boolean follow(Store.User u, Store.Shop shop) throws Exception {
        return AppHost.post("keyword=addfollow&user_id_follower=" + u.user_id + "&shop_id_followed=" + shop.shop_id
                + "&is_follow=0").contains("\"result\":1");
    }

    /** A user's request to follow the shop: a follow of a shop that has all the customers its limit allows. */
    static Store.User request(Store.Shop shop, String username, String phone) throws Exception {
        Store.User u = user(username, phone);
        if (follow(u, shop)) throw new IllegalStateException(username + " follows instead of asking to");
        return u;
    }

    static DrawerActivity drawer() {
        return AppHost.launch(DrawerActivity.class, new Intent());
    }

    /** The position of the drawer row with the title. */
    static int row(DrawerActivity drawer, String title) {
        ListAdapter adapter = ((ListView) drawer.findViewById(R.id.drawer_list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (texts(rowView(drawer, i)).startsWith(title + "|")) return i;
        throw new AssertionError("No drawer row " + title);
    }

    static View rowView(DrawerActivity drawer, int position) {
        ListView list = drawer.findViewById(R.id.drawer_list);
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the drawer row and gives the activity it starts. */
    static Activity open(DrawerActivity drawer, String title) {
        int position = row(drawer, title);
        ((ListView) drawer.findViewById(R.id.drawer_list)).performItemClick(rowView(drawer, position), position, position);
        return AppHost.next(drawer, 5000);
    }

    /** MyCustomerActivity opened from the drawer's customers row, once its first load is done. */
    static MyCustomerActivity myCustomers() {
        DrawerActivity drawer = drawer();
        MyCustomerActivity activity = (MyCustomerActivity) open(drawer, drawer.getString(R.string.customers));
        ListView list = activity.findViewById(R.id.lv_follower);
        AppHost.waitFor(() -> activity.findViewById(R.id.btn_refresh_follower_list).isEnabled() && list.getAdapter() != null, 10000);
        return activity;
    }

    /** Taps the customer's row and gives the options dialog it opens. */
    static AlertDialog option(MyCustomerActivity activity, String name) {
        ListView list = activity.findViewById(R.id.lv_follower);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (name.equals(((MyCustomerStorage) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(list.getChildAt(i), i, i);
                AppHost.settle();
                return ShadowAlertDialog.getLatestAlertDialog();
            }
        throw new AssertionError("No customer " + name);
    }

    /** Taps a view of the activity and lets what it starts run. */
    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.settle();
    }

    static String texts(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
    }
}
