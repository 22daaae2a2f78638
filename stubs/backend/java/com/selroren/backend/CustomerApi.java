package com.selroren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Replacement of the app's own backend, which can't be had here: the customer jobs. A shop's
 * customers are the users who follow it ("addfollow", Store.follows), each with the shop's record
 * of them (Store.customers: status, the name the shop gave, since when). "follower" answers them, only
 * those changed after last_update when one is sent, with the servertime to send next;
 * "set_customer_name" and "set_status_my_customer" change the record. Requests to follow wait in
 * Store.pendingFollows until the shop accepts or refuses them (boleciPrivate/getpendingfol and
 * boleciPrivate/callfunc); "getcustomerandproductlimit" answers the shop's limits.
 */
public class CustomerApi extends Api {

    /** created_date as the app reads it (12-hour clock with AM/PM), modified_date plainly. */
    private static final String DATE_12H = "yyyy-MM-dd hh:mm:ssa", DATE_24H = "yyyy-MM-dd HH:mm:ss";

    /** The last change stamp handed out; each change and each servertime gets a greater one. */
    private long clock;

    public CustomerApi(BackendServer server) {
        super(server);
        server.keyword("addfollow", this::addFollow);
        server.keyword("follower", this::follower);
        server.keyword("set_customer_name", this::setCustomerName);
        server.keyword("set_status_my_customer", this::setStatus);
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

    /**
     * is_follow is the follower's state before the tap: "1" unfollows, else follows, or asks to (a
     * pending request) when the shop already has customer_limit customers; data.result 1 = following.
     */
    private JsonObject addFollow(Request r) {
        Store.User u = user(r.need("user_id_follower"));
        Store.Shop s = shop(r.need("shop_id_followed"));
        boolean follow = !r.need("is_follow").equals("1");
        long customers = store.follows.values().stream().filter(f -> f.contains(s.shop_id)).count();
        if (!follow) store.follows(u.user_id).remove(s.shop_id);
        else if (customers < s.customer_limit) follow(s, u);
        else {
            Store.PendingFollow p = new Store.PendingFollow();
            p.id = store.newId();
            p.shop_id = s.shop_id;
            p.user_id = u.user_id;
            p.created = System.currentTimeMillis();
            p.modified = stamp();
            store.pendingFollows.removeIf(x -> x.shop_id.equals(s.shop_id) && x.user_id.equals(u.user_id));
            store.pendingFollows.add(p);
            follow = false;
        }
        JsonObject data = new JsonObject();
        data.addProperty("result", follow ? 1 : 0);
        return ok(data);
    }

    /** The user follows the shop from now on: its record's created date is the follow's. */
    private void follow(Store.Shop s, Store.User u) {
        if (!store.follows(u.user_id).add(s.shop_id)) return;
        Store.Customer c = record(s.shop_id, u.user_id);
        c.created = System.currentTimeMillis();
        c.modified = stamp();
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
            follow(shop, u);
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
