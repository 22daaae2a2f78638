package com.selroren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Replacement of the app's own backend, which can't be had here: the customer jobs. A shop's
 * customers are the users who follow it (Store.follows), each with the shop's record of them
 * (Store.customers: status, the name the shop gave, since when). "follower" answers them, only
 * those changed after last_update when one is sent, with the servertime to send next;
 * "set_customer_name" and "set_status_my_customer" change the record. Requests to follow wait in
 * Store.pendingFollows until the shop accepts or refuses them (boleciPrivate/getpendingfol and
 * boleciPrivate/callfunc). "send_multiple_message" keeps one message per receiver in
 * Store.messages; "getcustomerandproductlimit" answers the shop's limits.
 */
public class CustomerApi extends Api {

    /** created_date as the app reads it (12-hour clock with AM/PM), modified_date plainly. */
    private static final String DATE_12H = "yyyy-MM-dd hh:mm:ssa", DATE_24H = "yyyy-MM-dd HH:mm:ss";

    /** The last change stamp handed out; each change and each servertime gets a greater one. */
    private long clock;

    public CustomerApi(BackendServer server) {
        super(server);
        server.keyword("follower", this::follower);
        server.keyword("set_customer_name", this::setCustomerName);
        server.keyword("set_status_my_customer", this::setStatus);
        server.keyword("send_multiple_message", this::sendMultipleMessage);
        server.keyword("getcustomerandproductlimit", this::limit);
        server.path("/boleciPrivate/getpendingfol", this::pendingFollowers);
        server.path("/boleciPrivate/callfunc", this::callFunc);
    }

    private long stamp() {
        return clock = Math.max(clock + 1, System.currentTimeMillis());
    }

    /** A last_update as sent: empty, missing or "0" means from the start. */
    private static long since(String lastUpdate) {
        if (lastUpdate == null || lastUpdate.isEmpty() || lastUpdate.equals("0")) return Long.MIN_VALUE;
        try {
            return Long.parseLong(lastUpdate.trim());
        } catch (NumberFormatException e) {
            throw new Fail("last_update tidak valid: " + lastUpdate);
        }
    }

    private static String date(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(millis));
    }

    /** The shop's record of a follower, made when first needed. */
    private Store.Customer record(String shopId, String userId) {
        return store.customers.computeIfAbsent(shopId, k -> new LinkedHashMap<>()).computeIfAbsent(userId, k -> {
            Store.Customer c = new Store.Customer();
            c.created = System.currentTimeMillis();
            c.modified = stamp();
            return c;
        });
    }

    /** The record of a user who follows the shop; fails for anyone else. */
    private Store.Customer customer(String shopId, String userId) {
        Store.User u = store.user(userId);
        if (u == null || !store.follows(u.user_id).contains(shopId)) throw new Fail("Customer tidak ditemukan");
        return record(shopId, u.user_id);
    }

    /** data: the shop's followers changed after last_update (all without one); servertime: the next last_update. */
    private JsonObject follower(Request r) {
        String shopId = shop(r.need("shop_id_followed")).shop_id;
        long since = since(r.get("last_update"));
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Set<String>> f : store.follows.entrySet()) {
            Store.User u = store.user(f.getKey());
            if (u == null || !f.getValue().contains(shopId)) continue;
            Store.Customer c = record(shopId, u.user_id);
            if (c.modified > since) data.add(customerData(u, c));
        }
        JsonObject answer = ok(data);
        answer.addProperty("servertime", String.valueOf(stamp()));
        return answer;
    }

    /**
     * A follower as the app reads it; its name is the one the shop gave, else the user's own
     * username, else the phone number (which the app shows as "unnamed").
     */
    private JsonObject customerData(Store.User u, Store.Customer c) {
        Store.Shop own = store.shopOf(u.user_id);
        JsonObject o = new JsonObject();
        o.addProperty("user_id_follower", u.user_id);
        o.addProperty("username", !c.customer_name.isEmpty() ? c.customer_name
                : u.username != null && !u.username.isEmpty() ? u.username : u.no_telp);
        o.addProperty("telp", u.no_telp);
        o.addProperty("alamat", u.alamat);
        o.addProperty("status", c.status);
        o.addProperty("customer_name", c.customer_name);
        o.addProperty("status_premium", own != null && "1".equals(own.is_premium) ? "1" : "0");
        if (u.pict != null) {
            JsonObject pict = new JsonObject();
            pict.addProperty("path", u.pict);
            pict.addProperty("thumb_path", u.pict);
            o.add("pict", pict);
        }
        o.addProperty("created_date", date(DATE_12H, c.created));
        return o;
    }

    private JsonObject setCustomerName(Request r) {
        Store.Customer c = customer(shop(r.need("shop_id")).shop_id, r.need("user_id"));
        c.customer_name = r.need("customer_name");
        c.modified = stamp();
        return ok(null);
    }

    /** status "0" customer, "1" favourite, "2" blocked. */
    private JsonObject setStatus(Request r) {
        Store.Customer c = customer(shop(r.need("shop_id")).shop_id, r.need("user_id"));
        String status = r.need("status");
        if (!status.equals("0") && !status.equals("1") && !status.equals("2"))
            return fail("Status tidak dikenal: " + status);
        c.status = status;
        c.modified = stamp();
        return ok(null);
    }

    /** One message from userid_pengirim to each of the comma-separated userid_tujuan. */
    private JsonObject sendMultipleMessage(Request r) {
        Store.User sender = store.user(r.need("userid_pengirim"));
        if (sender == null) return fail("User tidak ditemukan");
        String text = r.need("pesan");
        List<Store.User> receivers = new ArrayList<>();
        for (String id : r.need("userid_tujuan").split(",")) {
            Store.User to = store.user(id.trim());
            if (to == null) return fail("Penerima tidak ditemukan: " + id);
            receivers.add(to);
        }
        JsonArray ids = new JsonArray();
        for (Store.User to : receivers) {
            Store.Message m = new Store.Message();
            m.pesan_id = store.newId();
            m.id_pengirim = sender.user_id;
            m.id_tujuan = to.user_id;
            m.isi_pesan = text;
            if (r.get("judul") != null) m.judul_pesan = r.get("judul");
            if (r.get("parent_id") != null) m.parent_id = r.get("parent_id");
            if (r.get("product_id") != null) m.product_id = r.get("product_id");
            if (r.get("itemid_subject") != null) m.itemid_subject = r.get("itemid_subject");
            m.create_date = System.currentTimeMillis() / 1000;
            m.device_timestamp = r.get("device_timestamp") == null ? m.create_date : Long.parseLong(r.get("device_timestamp"));
            store.messages.add(m);
            ids.add(m.pesan_id);
        }
        return ok(ids);
    }

    /** data: [{customer_limit, product_limit}] of the shop. */
    private JsonObject limit(Request r) {
        Store.Shop shop = shop(r.need("shop_id"));
        JsonObject o = new JsonObject();
        o.addProperty("customer_limit", shop.customer_limit);
        o.addProperty("product_limit", shop.product_limit);
        JsonArray data = new JsonArray();
        data.add(o);
        return ok(data);
    }

    /** data: the shop's requests changed after last_update ("0" for all); servertime: the next last_update. */
    private JsonObject pendingFollowers(Request r) {
        String shopId = shop(r.need("shop_id_followed")).shop_id;
        long since = since(r.get("last_update"));
        JsonArray data = new JsonArray();
        for (Store.PendingFollow p : store.pendingFollows)
            if (p.shop_id.equals(shopId) && p.modified > since) data.add(pendingData(p));
        JsonObject answer = ok(data);
        answer.addProperty("servertime", String.valueOf(stamp()));
        return answer;
    }

    /**
     * "acceptfollower" makes the requesting user a follower, "updatependingtable" sets the
     * request's status; both answer the shop's remaining requests.
     */
    private JsonObject callFunc(Request r) {
        String keyword = r.need("keyword");
        Store.Shop shop = shop(r.need("shop_id_followed"));
        Store.User u = store.user(r.need("user_id_follower"));
        Store.PendingFollow request = null;
        for (Store.PendingFollow p : store.pendingFollows)
            if (u != null && p.shop_id.equals(shop.shop_id) && p.user_id.equals(u.user_id)) request = p;
        if (request == null) return fail("Permintaan customer tidak ditemukan");
        if (keyword.equals("acceptfollower")) {
            store.pendingFollows.remove(request);
            store.follows(u.user_id).add(shop.shop_id);
            record(shop.shop_id, u.user_id);
        } else if (keyword.equals("updatependingtable")) {
            request.status = r.need("status");
            request.modified = stamp();
            request.modified_by = shop.user_id;
        } else {
            return fail("Keyword tidak dikenal: " + keyword);
        }
        JsonArray data = new JsonArray();
        for (Store.PendingFollow p : store.pendingFollows) if (p.shop_id.equals(shop.shop_id)) data.add(pendingData(p));
        JsonObject answer = ok(data);
        answer.add("servertime", JsonNull.INSTANCE);
        return answer;
    }

    /** A request as the app reads it (PendingCustomer). */
    private JsonObject pendingData(Store.PendingFollow p) {
        Store.User u = store.user(p.user_id);
        JsonObject o = new JsonObject();
        o.addProperty("_id", p.id);
        o.addProperty("shop_id_followed", p.shop_id);
        o.addProperty("user_id_follower", p.user_id);
        o.addProperty("status", p.status);
        o.addProperty("username", u == null || u.username == null || u.username.isEmpty() ? null : u.username);
        o.addProperty("phone", u == null ? null : u.no_telp);
        o.addProperty("created_date", date(DATE_12H, p.created));
        o.addProperty("created_by", p.user_id);
        o.addProperty("modified_date", date(DATE_24H, p.modified == 0 ? p.created : p.modified));
        o.addProperty("modified_by", p.modified_by == null ? p.user_id : p.modified_by);
        return o;
    }
}
