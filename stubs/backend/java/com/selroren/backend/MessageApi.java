package com.selroren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement of the app's own backend, which can't be had here: the message, notification and
 * beacon jobs. Chat messages between two users, text ("sendmessage") or a stored photo
 * ("uploadattachment"), or one text to several users ("send_multiple_message"), are read by each
 * side as far as they changed since its last sync ("getmessage"), marked read ("readmessage") and
 * deleted one by one or by thread ("deletemessage"); a message gives its receiver a chat
 * notification. A user's notifications are read in pages ("notif_with_page"), marked read
 * ("change_is_readnotif") and deleted ("deletenotif"). A beacon's message names its shop
 * ("find_beacon_message").
 */
public class MessageApi extends Api {

    /** pesan_id -> when the message last changed (epoch s), compared with getmessage's last_update. */
    private final Map<String, Long> changed = new HashMap<>();

    public MessageApi(BackendServer server) {
        super(server);
        server.keyword("getmessage", this::getMessage);
        server.keyword("sendmessage", r -> ok(list(messageData(send(r, r.need("pesan"), r.get("product_id"))))));
        server.keyword("send_multiple_message", this::sendMultiple);
        server.keyword("uploadattachment", this::upload);
        server.keyword("readmessage", this::read);
        server.keyword("deletemessage", this::delete);
        server.keyword("notif_with_page", this::notifPage);
        server.keyword("change_is_readnotif", this::notifRead);
        server.keyword("deletenotif", this::notifDelete);
        server.keyword("find_beacon_message", this::beacon);
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private static long number(Request r, String name) {
        try {
            return Long.parseLong(r.need(name));
        } catch (NumberFormatException e) {
            throw new Fail("Parameter " + name + " harus berupa angka");
        }
    }

    private static JsonArray list(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static String name(Store.User u) {
        return u == null ? "" : u.username == null ? u.nama : u.username;
    }

    /**
     * A message from userid_pengirim to userid_tujuan; without a parent_id it joins the pair's
     * thread, or starts one. The receiver's unread chat notification names the sender.
     */
    private Store.Message send(Request r, String text, String productId) {
        Store.User from = user(r.need("userid_pengirim")), to = user(r.need("userid_tujuan"));
        Store.Message m = new Store.Message();
        m.pesan_id = store.newId();
        m.id_pengirim = from.user_id;
        m.id_tujuan = to.user_id;
        m.isi_pesan = text;
        m.judul_pesan = value(r.get("judul"));
        m.itemid_subject = value(r.get("itemid_subject"));
        m.product_id = value(productId);
        m.parent_id = value(r.get("parent_id"));
        for (Store.Message x : store.messages)
            if (m.parent_id.isEmpty() && (x.id_pengirim.equals(from.user_id) && x.id_tujuan.equals(to.user_id)
                    || x.id_pengirim.equals(to.user_id) && x.id_tujuan.equals(from.user_id))) m.parent_id = x.parent_id;
        if (m.parent_id.isEmpty()) m.parent_id = store.newId();
        m.create_date = System.currentTimeMillis() / 1000;
        m.device_timestamp = r.get("device_timestamp") == null ? m.create_date : number(r, "device_timestamp");
        store.messages.add(m);
        changed.put(m.pesan_id, m.create_date);

        Store.Notification n = null;
        for (Store.Notification x : store.notifications)
            if (x.user_id.equals(to.user_id) && x.type.equals("2") && x.read.equals("0")) n = x;
        if (n == null) {
            n = new Store.Notification();
            n.notif_id = store.newId();
            n.user_id = to.user_id;
            n.type = "2";
            store.notifications.add(n);
        }
        if (!n.pesan_dari.contains(name(from))) n.pesan_dari.add(name(from));
        n.create_date = m.create_date;
        return m;
    }

    /** One message from userid_pengirim to each of the comma-separated userid_tujuan, as sendmessage sends it. */
    private JsonObject sendMultiple(Request r) {
        user(r.need("userid_pengirim"));
        String[] receivers = r.need("userid_tujuan").split(",");
        for (String id : receivers) if (store.user(id.trim()) == null) return fail("Penerima tidak ditemukan: " + id);
        JsonArray ids = new JsonArray();
        for (String id : receivers) {
            r.params.put("userid_tujuan", id.trim());
            ids.add(send(r, r.need("pesan"), r.get("product_id")).pesan_id);
        }
        return ok(ids);
    }

    /** The photo (file part "pict") is stored and sent as a message whose product_id is its URL. */
    private JsonObject upload(Request r) {
        Request.Upload pict = r.files.get("pict");
        if (pict == null) throw new Fail("Gambar wajib diisi");
        user(r.need("userid_pengirim"));
        user(r.need("userid_tujuan"));
        return ok(list(messageData(send(r, value(r.get("pesan")), store.saveImage(pict)))));
    }

    /**
     * data: the user's messages changed since last_update ("0" for all), by the second, so those of
     * the second of the last sync come again; servertime: the next last_update.
     */
    private JsonObject getMessage(Request r) {
        Store.User u = user(r.need("user_id"));
        long since = number(r, "last_update");
        JsonArray data = new JsonArray();
        for (Store.Message m : store.messages)
            if ((m.id_pengirim.equals(u.user_id) || m.id_tujuan.equals(u.user_id))
                    && changed.getOrDefault(m.pesan_id, m.create_date) >= since) data.add(messageData(m));
        JsonObject answer = ok(data);
        answer.addProperty("servertime", String.valueOf(System.currentTimeMillis() / 1000));
        return answer;
    }

    /** The messages userid_pengirim sent to userid_penerima are read. */
    private JsonObject read(Request r) {
        String me = user(r.need("userid_penerima")).user_id, other = user(r.need("userid_pengirim")).user_id;
        for (Store.Message m : store.messages)
            if (m.id_tujuan.equals(me) && m.id_pengirim.equals(other) && m.status_baca.equals("0")) {
                m.status_baca = "1";
                changed.put(m.pesan_id, System.currentTimeMillis() / 1000);
            }
        return ok(null);
    }

    /** One message by pesan_id, or with pesan_id "" the whole thread of parent_id. */
    private JsonObject delete(Request r) {
        String id = value(r.get("pesan_id")), parent = value(r.get("parent_id"));
        if (id.isEmpty() && parent.isEmpty()) throw new Fail("Parameter pesan_id atau parent_id wajib diisi");
        boolean gone = store.messages.removeIf(m -> id.isEmpty() ? m.parent_id.equals(parent) : m.pesan_id.equals(id));
        return gone ? ok(null) : fail("Pesan tidak ditemukan");
    }

    private JsonObject messageData(Store.Message m) {
        Store.User from = store.user(m.id_pengirim), to = store.user(m.id_tujuan);
        JsonObject o = new JsonObject();
        o.addProperty("pesan_id", m.pesan_id);
        o.addProperty("status_baca", m.status_baca);
        o.addProperty("isi_pesan", m.isi_pesan);
        o.addProperty("judul_pesan", m.judul_pesan);
        o.addProperty("id_tujuan", m.id_tujuan);
        o.addProperty("id_pengirim", m.id_pengirim);
        o.addProperty("parent_id", m.parent_id);
        o.addProperty("product_id", m.product_id);
        o.addProperty("create_date", m.create_date);
        o.addProperty("nama_pengirim", name(from));
        o.addProperty("image_pengirim", from == null ? null : from.pict);
        o.addProperty("nama_penerima", name(to));
        o.addProperty("image_penerima", to == null ? null : to.pict);
        return o;
    }

    /** data.listnotif: the user's notifications, newest first, from offset, at most limit. */
    private JsonObject notifPage(Request r) {
        Store.User u = user(r.need("user_id"));
        long offset = number(r, "offset"), limit = number(r, "limit");
        List<Store.Notification> mine = new ArrayList<>();
        for (Store.Notification n : store.notifications) if (n.user_id.equals(u.user_id)) mine.add(0, n);
        mine.sort((a, b) -> Long.compare(b.create_date, a.create_date));
        JsonArray list = new JsonArray();
        for (int i = (int) offset; i < mine.size() && i < offset + limit; i++) {
            Store.Notification n = mine.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("notif_id", n.notif_id);
            o.addProperty("type", n.type);
            o.addProperty("read", n.read);
            o.addProperty("create_date", n.create_date);
            o.addProperty("item_id", n.item_id);
            o.addProperty("nama_item", n.nama_item);
            o.addProperty("nama_toko", n.nama_toko);
            o.addProperty("image_thumb_path", n.image_thumb_path);
            o.add("pesan_dari", GSON.toJsonTree(n.pesan_dari));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("listnotif", list);
        return ok(data);
    }

    /** The user's notification notif_id is read; with notif_id "" all of them. */
    private JsonObject notifRead(Request r) {
        Store.User u = user(r.need("user_id"));
        String id = value(r.get("notif_id"));
        for (Store.Notification n : store.notifications)
            if (n.user_id.equals(u.user_id) && (id.isEmpty() || n.notif_id.equals(id))) n.read = "1";
        return ok(null);
    }

    private JsonObject notifDelete(Request r) {
        String id = r.need("notif_id");
        return store.notifications.removeIf(n -> n.notif_id.equals(id)) ? ok(null) : fail("Notifikasi tidak ditemukan");
    }

    /** data: the beacon's beacon_message with its shop's shopname and shopid; null for a beacon no shop has. */
    private JsonObject beacon(Request r) {
        Store.Beacon b = store.beacons.get(r.need("beaconid"));
        Store.Shop shop = b == null ? null : store.shops.get(b.shop_id);
        JsonObject answer = ok(null);
        if (shop == null) {
            answer.add("data", JsonNull.INSTANCE);
            return answer;
        }
        JsonObject data = new JsonObject();
        data.addProperty("beacon_message", b.beacon_message);
        data.addProperty("shopname", shop.nama_toko);
        data.addProperty("shopid", shop.shop_id);
        return ok(data);
    }
}
