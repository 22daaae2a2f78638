package com.selroren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement of the app's own backend, which can't be had here: the home and shop jobs. Shops
 * are opened and edited ("save_shop", "edit_shop"), listed newest first in pages or one by one
 * ("get_shop"), listed as followed ("following"); a shop's premium banners are kept here
 * ("get_banner_premium", "save_banner_premium", "delete_banner_premium"); the home screen polls
 * the unread notifications ("notif") and the chat list asks for the user's contacts
 * ("get_contact": the followers of the user's shop and the owners of the shops the user follows).
 */
public class ShopApi extends Api {

    /** Shops in one page of the home list. */
    static final int PAGE = 10;
    static final String DEFAULT_PICT = "default-pp.png";

    /** shop_id -> its premium banners: banner_id, path. */
    private final Map<String, List<JsonObject>> banners = new HashMap<>();

    public ShopApi(BackendServer server) {
        super(server);
        store.putImage(DEFAULT_PICT, Store.resource("/boleci-images/" + DEFAULT_PICT));
        server.keyword("get_shop", this::getShop);
        server.keyword("save_shop", this::saveShop);
        server.keyword("edit_shop", this::editShop);
        server.keyword("following", this::following);
        server.keyword("notif", this::notif);
        server.keyword("get_banner_premium", this::getBanners);
        server.keyword("save_banner_premium", this::saveBanner);
        server.keyword("delete_banner_premium", this::deleteBanner);
        server.keyword("get_contact", this::contacts);
    }

    /**
     * With shop_id: that shop. Without: the shops, latest modified first, a page at a time; the
     * next page has those modified before last_update, and a page past the last is refused.
     */
    private JsonObject getShop(Request r) {
        JsonArray list = new JsonArray();
        String shopId = r.get("shop_id"), last = r.get("last_update");
        if (shopId != null) {
            list.add(shopJson(shop(shopId)));
        } else {
            List<Store.Shop> shops = new ArrayList<>(store.shops.values());
            shops.sort((a, b) -> Long.compare(b.modified_date, a.modified_date));
            for (Store.Shop s : shops) {
                if (last != null && !last.isEmpty() && s.modified_date >= Long.parseLong(last)) continue;
                if (list.size() == PAGE) break;
                list.add(shopJson(s));
            }
            if (list.size() == 0 && last != null && !last.isEmpty()) return fail("Tidak ada toko lagi");
        }
        JsonObject data = new JsonObject();
        data.add("shop", list);
        return ok(data);
    }

    /** Opens the user's shop (one per user): data.shop_id. */
    private JsonObject saveShop(Request r) {
        Store.User u = user(r.need("user_id"));
        if (store.shopOf(u.user_id) != null) return fail("Anda sudah memiliki toko");
        Store.Shop s = new Store.Shop();
        s.shop_id = store.newId();
        s.user_id = u.user_id;
        s.nama_toko = r.need("nama_toko");
        s.createdDate = System.currentTimeMillis() / 1000;
        update(s, r);
        store.shops.put(s.shop_id, s);
        JsonObject data = new JsonObject();
        data.addProperty("shop_id", s.shop_id);
        return ok(data);
    }

    /** Changes the fields sent, and the cover when a file "pict" comes: data = the shop. */
    private JsonObject editShop(Request r) {
        Store.Shop s = shop(r.need("shop_id"));
        if (r.get("nama_toko") != null && !r.get("nama_toko").isEmpty()) s.nama_toko = r.get("nama_toko");
        Request.Upload pict = r.files.get("pict");
        if (pict != null) s.cover = store.saveImage(pict);
        update(s, r);
        return ok(shopJson(s));
    }

    private void update(Store.Shop s, Request r) {
        if (r.get("alamat") != null) s.alamat = r.get("alamat");
        if (r.get("lokasi_toko") != null) s.lokasi_toko = r.get("lokasi_toko");
        if (r.get("email") != null) s.email = r.get("email");
        if (r.get("contact_no") != null) s.contact_no = r.get("contact_no");
        // unique and increasing: the home screen pages by the last shown shop's modified_date
        long latest = store.shops.values().stream().mapToLong(x -> x.modified_date).max().orElse(0);
        s.modified_date = Math.max(System.currentTimeMillis() / 1000, latest + 1);
    }

    /** data: the shops the user follows, in the order followed. */
    private JsonObject following(Request r) {
        Store.User u = user(r.need("user_id"));
        JsonArray list = new JsonArray();
        for (String id : store.follows(u.user_id))
            if (store.shops.containsKey(id)) list.add(shopJson(store.shops.get(id)));
        return ok(list);
    }

    /** data.jumlah: the user's unread notifications. */
    private JsonObject notif(Request r) {
        Store.User u = user(r.need("user_id"));
        int unread = 0;
        for (Store.Notification n : store.notifications)
            if (n.user_id.equals(u.user_id) && n.read.equals("0")) unread++;
        JsonObject data = new JsonObject();
        data.addProperty("jumlah", String.valueOf(unread));
        return ok(data);
    }

    private List<JsonObject> banners(Request r) {
        return banners.computeIfAbsent(shop(r.need("shop_id")).shop_id, k -> new ArrayList<>());
    }

    private JsonObject getBanners(Request r) {
        JsonArray list = new JsonArray();
        banners(r).forEach(list::add);
        return ok(list);
    }

    private JsonObject saveBanner(Request r) {
        List<JsonObject> list = banners(r);
        Request.Upload pict = r.files.get("pict");
        if (pict == null) return fail("Gambar banner wajib diisi");
        JsonObject banner = new JsonObject();
        banner.addProperty("banner_id", store.newId());
        banner.addProperty("path", store.saveImage(pict));
        list.add(banner);
        return ok(banner);
    }

    private JsonObject deleteBanner(Request r) {
        String id = r.need("banner_id");
        if (!banners(r).removeIf(b -> b.get("banner_id").getAsString().equals(id))) return fail("Banner tidak ditemukan");
        return ok(null);
    }

    /**
     * data: the users who follow the user's shop (isfollower "1") or own a shop the user follows
     * (isfollowing "1"): user_id, nama, telp, pict, shop_id, shopname.
     */
    private JsonObject contacts(Request r) {
        Store.User me = user(r.need("user_id"));
        Store.Shop mine = store.shopOf(me.user_id);
        JsonArray list = new JsonArray();
        for (Store.User u : store.users.values()) {
            if (u == me) continue;
            Store.Shop theirs = store.shopOf(u.user_id);
            boolean follower = mine != null && store.follows(u.user_id).contains(mine.shop_id);
            boolean following = theirs != null && store.follows(me.user_id).contains(theirs.shop_id);
            if (!follower && !following) continue;
            JsonObject c = new JsonObject();
            c.addProperty("user_id", u.user_id);
            c.addProperty("nama", !u.nama.isEmpty() ? u.nama : u.username == null ? u.no_telp : u.username);
            c.addProperty("telp", u.no_telp);
            c.addProperty("pict", u.pict != null ? u.pict : store.imageUrl(DEFAULT_PICT));
            c.addProperty("shop_id", theirs == null ? "" : theirs.shop_id);
            c.addProperty("shopname", theirs == null ? "" : theirs.nama_toko);
            c.addProperty("isfollower", follower ? "1" : "0");
            c.addProperty("isfollowing", following ? "1" : "0");
            list.add(c);
        }
        return ok(list);
    }

    /** The shop as the app's Shop model reads it, with its location, cover and items. */
    JsonObject shopJson(Store.Shop s) {
        JsonObject o = new JsonObject();
        o.addProperty("shop_id", s.shop_id);
        o.addProperty("user_id", s.user_id);
        o.addProperty("nama_toko", s.nama_toko);
        o.addProperty("desc", "");
        o.addProperty("alamat", s.alamat);
        o.addProperty("contact_no", s.contact_no);
        o.addProperty("email", s.email);
        o.addProperty("is_premium", s.is_premium);
        o.addProperty("verify_stat", s.is_premium);
        o.addProperty("createdDate", s.createdDate);
        o.addProperty("modified_date", s.modified_date);
        for (JsonElement e : store.master.getAsJsonArray("lokasi")) {
            JsonObject l = e.getAsJsonObject();
            if (!l.get("lokasi_id").getAsString().equals(s.lokasi_toko)) continue;
            JsonObject lokasi = new JsonObject();
            lokasi.addProperty("lokasi_id", s.lokasi_toko);
            lokasi.addProperty("nama", l.get("nama_lokasi").getAsString());
            lokasi.add("lat", l.get("lat"));
            lokasi.add("long", l.get("long"));
            o.add("lokasi", lokasi);
        }
        JsonObject cover = new JsonObject();
        cover.addProperty("cover_id", s.shop_id);
        cover.addProperty("shop_id", s.shop_id);
        cover.addProperty("thumb_path", s.cover == null ? "" : s.cover);
        cover.addProperty("path", s.cover == null ? "" : s.cover);
        o.add("cover_shop", cover);
        JsonArray items = new JsonArray();
        for (Store.Item it : store.items.values()) if (it.shop_id.equals(s.shop_id)) items.add(itemJson(s, it));
        o.add("item_list", items);
        return o;
    }

    /** An item of the shop's grid as the app's Product reads it; harga is the lowest of its tiered prices. */
    private static JsonObject itemJson(Store.Shop s, Store.Item it) {
        JsonObject o = new JsonObject();
        o.addProperty("item_id", it.item_id);
        o.addProperty("shop_id", s.shop_id);
        o.addProperty("nama_toko", s.nama_toko);
        o.addProperty("nama", it.nama);
        long harga = 0;
        for (String tier : it.hargamultiple.split(";")) {
            String price = tier.split(",")[0].trim();
            if (price.matches("\\d+") && (harga == 0 || Long.parseLong(price) < harga)) harga = Long.parseLong(price);
        }
        o.addProperty("harga", harga);
        o.addProperty("is_new", it.is_new);
        o.addProperty("is_sold", it.is_sold.equals("1") ? 1 : 0);
        o.addProperty("is_hideharga", it.is_hideharga.equals("1") ? 1 : 0);
        o.addProperty("create_date", it.create_date);
        o.addProperty("modified_date", it.modified_date);
        JsonObject pict = new JsonObject();
        if (it.pict != null) {
            pict.addProperty("item_id", it.item_id);
            pict.addProperty("path", it.pict);
            pict.addProperty("thumb_path", it.pict);
        }
        o.add("listpict", pict);
        return o;
    }
}
