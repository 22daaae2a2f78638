package com.selroren.boleci.message;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.storage.UserStorage;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Users and messages on the server, and the signed-in user as the app stores it after login. */
final class Chats {

    private Chats() {
    }

    static Store store() {
        return AppHost.server().store;
    }

    /** A user on the server. */
    static Store.User user(String name) {
        Store store = store();
        synchronized (store) {
            Store.User u = new Store.User();
            u.user_id = store.newId();
            u.username = name + u.user_id.substring(18);
            u.no_telp = "62" + u.user_id.substring(14);
            store.users.put(u.user_id, u);
            return u;
        }
    }

    /** A message already on the server, sent secondsAgo before now. */
    static Store.Message message(Store.User from, Store.User to, String text, long secondsAgo) {
        Store store = store();
        synchronized (store) {
            Store.Message m = new Store.Message();
            m.pesan_id = store.newId();
            m.id_pengirim = from.user_id;
            m.id_tujuan = to.user_id;
            m.isi_pesan = text;
            for (Store.Message x : store.messages)
                if (x.id_pengirim.equals(to.user_id) && x.id_tujuan.equals(from.user_id) || x.id_pengirim.equals(from.user_id) && x.id_tujuan.equals(to.user_id))
                    m.parent_id = x.parent_id;
            if (m.parent_id.isEmpty()) m.parent_id = store.newId();
            m.create_date = System.currentTimeMillis() / 1000 - secondsAgo;
            m.device_timestamp = m.create_date;
            store.messages.add(m);
            return m;
        }
    }

    /** What the app stores after a login or verification (UserStorage.setUser). */
    static void signIn(Store.User u) throws Exception {
        UserStorage.getStorage(RuntimeEnvironment.getApplication())
                .setUser(new JSONObject().put("user_id", u.user_id).put("username", u.username));
    }

    static Store.Message find(Store.User from, Store.User to, String text) {
        Store store = store();
        synchronized (store) {
            for (Store.Message m : store.messages)
                if (m.id_pengirim.equals(from.user_id) && m.id_tujuan.equals(to.user_id) && m.isi_pesan.equals(text)) return m;
            return null;
        }
    }

    /** An item of the user's shop (a shop is opened for the user when he has none), with a stored picture. */
    static Store.Item item(Store.User owner, String name, String prices, String unit) {
        Store store = store();
        synchronized (store) {
            Store.Shop shop = store.shopOf(owner.user_id);
            if (shop == null) {
                shop = new Store.Shop();
                shop.shop_id = store.newId();
                shop.user_id = owner.user_id;
                shop.nama_toko = "Toko " + owner.username;
                store.shops.put(shop.shop_id, shop);
            }
            Store.Item it = new Store.Item();
            it.item_id = store.newId();
            it.shop_id = shop.shop_id;
            it.nama = name;
            it.hargamultiple = prices;
            it.min_satuan = unit;
            it.pict = store.imageUrl("adv-boleci.png");
            store.items.put(it.item_id, it);
            return it;
        }
    }

    /** A notification for the user: type "1" names an item of a shop, type "2" the senders of messages. */
    static Store.Notification notification(Store.User to, String type, String name, String shop, String itemId, long secondsAgo) {
        Store store = store();
        synchronized (store) {
            Store.Notification n = new Store.Notification();
            n.notif_id = store.newId();
            n.user_id = to.user_id;
            n.type = type;
            if (type.equals("1")) {
                n.nama_item = name;
                n.nama_toko = shop;
                n.item_id = itemId;
                n.image_thumb_path = store.imageUrl("adv-boleci.png");
            } else {
                n.pesan_dari.add(name);
            }
            n.create_date = System.currentTimeMillis() / 1000 - secondsAgo;
            store.notifications.add(n);
            return n;
        }
    }
}
