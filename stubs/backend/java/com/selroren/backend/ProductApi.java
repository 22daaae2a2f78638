package com.selroren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Replacement of the app's own backend, which can't be had here: the product jobs. A shop's items
 * with their tiered prices ("price,unitId;..."), main picture and extra pictures are created,
 * edited and deleted by their owner ("save_item_without_push", "save_image_multiple",
 * "push_all_device", "edit_itemios", "edit_image_multiple", "delete_item") and listed to him in
 * pages ("get_item_with_page_imagemultiple", "searchownproduct"); buyers list them ("newrelease",
 * "get_item", "favorite", "search"), open one ("get_item_new") and like it ("like"); a new item
 * becomes a notification for the shop's followers. Following a shop and the shop's cover are
 * ShopApi's ("addfollow", "edit_shop").
 */
public class ProductApi extends Api {

    /** Items per page of the owner's lists, and of the newest items. */
    static final int PAGE = 20;

    public ProductApi(BackendServer server) {
        super(server);
        server.keyword("get_item_with_page_imagemultiple", r -> ok(page(shop(r.need("shop_id")), "", r)));
        server.keyword("searchownproduct", r -> ok(page(shop(r.need("shop_id")), r.need("searchkey"), r)));
        server.keyword("save_item_without_push", this::saveItem);
        server.keyword("save_image_multiple", this::saveImage);
        server.keyword("push_all_device", this::push);
        server.keyword("edit_itemios", this::editItem);
        server.keyword("edit_image_multiple", this::editImage);
        server.keyword("delete_item", r -> {
            store.items.remove(item(r.need("item_id")).item_id);
            return ok(null);
        });
        server.keyword("newrelease", r -> ok(newest()));
        server.keyword("get_item", this::getItem);
        server.keyword("get_item_new", this::getItemNew);
        server.keyword("favorite", r -> ok(favorite(r)));
        server.keyword("search", r -> ok(search(r)));
        server.keyword("like", this::like);
    }

    private Store.Item item(String itemId) {
        Store.Item it = store.items.get(itemId);
        if (it == null) throw new Fail("Produk tidak ditemukan");
        return it;
    }

    /** The items that pass, newest first. */
    private List<Store.Item> items(Predicate<Store.Item> which) {
        List<Store.Item> list = new ArrayList<>();
        for (Store.Item it : store.items.values()) if (which.test(it)) list.add(it);
        Collections.reverse(list);
        return list;
    }

    /** data.item: the page from "offset" of the shop's items whose name or code holds the key; empty past the end. */
    private JsonObject page(Store.Shop shop, String key, Request r) {
        int offset = number(r.need("offset"), "offset").intValue();
        String k = key.trim().toLowerCase(Locale.ROOT);
        List<Store.Item> list = items(it -> it.shop_id.equals(shop.shop_id)
                && (it.nama.toLowerCase(Locale.ROOT).contains(k) || it.item_code.toLowerCase(Locale.ROOT).contains(k)));
        JsonArray page = new JsonArray();
        for (int i = Math.max(offset, 0); i < Math.min(list.size(), offset + PAGE); i++) page.add(itemData(list.get(i)));
        return data("item", page);
    }

    /** A new item of the shop with its main picture ("pict"); data: the new item id. */
    private JsonObject saveItem(Request r) {
        Store.Item it = new Store.Item();
        it.shop_id = shop(r.need("shop_id")).shop_id;
        it.nama = r.need("nama");
        it.item_id = store.newId();
        it.create_date = System.currentTimeMillis() / 1000;
        fill(it, r);
        store.items.put(it.item_id, it);
        JsonObject answer = ok(null);
        answer.addProperty("data", it.item_id);
        return answer;
    }

    /** One extra picture ("pict") of an item, placed at "sequence". */
    private JsonObject saveImage(Request r) {
        Store.Item it = item(r.need("item_id"));
        Request.Upload pict = r.files.get("pict");
        if (pict == null) throw new Fail("Gambar wajib diisi");
        Store.Picture p = new Store.Picture();
        p.pict_id = store.newId();
        p.path = store.saveImage(pict);
        p.sequence = number(r.need("sequence"), "sequence").intValue();
        it.pictures.add(p);
        it.pictures.sort(Comparator.comparingInt(x -> x.sequence));
        return ok(null);
    }

    /** Tells each follower of the shop of its new item (a notification of type "1"); data.followers: how many. */
    private JsonObject push(Request r) {
        Store.Shop shop = shop(r.need("shop_id"));
        Store.Item it = item(r.need("inserted_item"));
        if (!it.shop_id.equals(shop.shop_id)) throw new Fail("Produk bukan milik toko ini");
        int followers = 0;
        for (Map.Entry<String, Set<String>> e : store.follows.entrySet()) {
            if (!e.getValue().contains(shop.shop_id)) continue;
            Store.Notification n = new Store.Notification();
            n.notif_id = store.newId();
            n.user_id = e.getKey();
            n.type = "1";
            n.item_id = it.item_id;
            n.nama_item = it.nama;
            n.nama_toko = shop.nama_toko;
            n.image_thumb_path = it.pict == null ? "" : it.pict;
            n.create_date = System.currentTimeMillis() / 1000;
            store.notifications.add(n);
            followers++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("followers", followers);
        return ok(data);
    }

    /** Changes the fields sent of an item of the shop, and its main picture when "pict" comes; data.item_id. */
    private JsonObject editItem(Request r) {
        Store.Item it = item(r.need("item_id"));
        if (!it.shop_id.equals(shop(r.need("shop_id")).shop_id)) throw new Fail("Produk bukan milik toko ini");
        if (r.get("nama") != null) it.nama = r.need("nama");
        fill(it, r);
        return ok(data("item_id", it.item_id));
    }

    /**
     * One extra picture of an item by its id (pict_multiple_id): "from local" replaces its file
     * with "pict", or adds "pict" at "sequence" when the item has no picture of that id (a new one
     * the app numbered itself); "delete" removes it.
     */
    private JsonObject editImage(Request r) {
        Store.Item it = item(r.need("item_id"));
        String id = r.need("pict_multiple_id"), status = r.need("statusimage");
        Store.Picture p = null;
        for (Store.Picture x : it.pictures) if (x.pict_id.equals(id)) p = x;
        if (status.equals("delete")) {
            if (p == null) throw new Fail("Gambar tidak ditemukan");
            it.pictures.remove(p);
        } else if (status.equals("from local")) {
            Request.Upload pict = r.files.get("pict");
            if (pict == null) throw new Fail("Gambar wajib diisi");
            if (p == null) {
                p = new Store.Picture();
                p.pict_id = store.newId();
                p.sequence = number(r.need("sequence"), "sequence").intValue();
                it.pictures.add(p);
                it.pictures.sort(Comparator.comparingInt(x -> x.sequence));
            }
            p.path = store.saveImage(pict);
        } else {
            throw new Fail("Status gambar tidak dikenal: " + status);
        }
        it.modified_date = System.currentTimeMillis() / 1000;
        return ok(null);
    }

    /** Takes the item fields the request sends; the "pict" file becomes the main picture. */
    private void fill(Store.Item it, Request r) {
        if (r.get("subcategory_id") != null) it.subcategory_id = r.get("subcategory_id");
        if (r.get("hargamultiple") != null) it.hargamultiple = r.get("hargamultiple");
        if (r.get("desc") != null) it.desc = r.get("desc");
        if (r.get("stock") != null) it.jumlah = count(r.get("stock"), "stock");
        if (r.get("stock_boleci") != null) it.min_jumlah = count(r.get("stock_boleci"), "stock_boleci");
        if (r.get("min_satuan") != null) it.min_satuan = r.get("min_satuan");
        if (r.get("is_premium") != null) it.is_premium = r.get("is_premium");
        if (r.get("item_code") != null) it.item_code = r.get("item_code");
        if (r.get("is_hideharga") != null) it.is_hideharga = r.get("is_hideharga");
        if (r.get("is_sold") != null) it.is_sold = r.get("is_sold");
        if (r.get("weight") != null) it.weight = r.get("weight");
        if (r.get("is_new") != null) it.is_new = r.get("is_new");
        Request.Upload pict = r.files.get("pict");
        if (pict != null) it.pict = store.saveImage(pict);
        it.modified_date = System.currentTimeMillis() / 1000;
    }

    /** data: the newest items of every shop, by their last change. */
    private JsonArray newest() {
        List<Store.Item> list = items(it -> true);
        list.sort(Comparator.comparingLong((Store.Item it) -> it.modified_date).reversed());
        JsonArray data = new JsonArray();
        for (Store.Item it : list.subList(0, Math.min(PAGE, list.size()))) data.add(itemData(it));
        return data;
    }

    /** data.item: the item of "item_id" (data [] when it is gone), or the items of "subcategory_id" or "shop_id". */
    private JsonObject getItem(Request r) {
        String itemId = r.get("item_id"), sub = r.get("subcategory_id"), shopId = r.get("shop_id");
        if (itemId != null) {
            Store.Item it = store.items.get(itemId);
            return it == null ? ok(new JsonArray()) : ok(data("item", list(itemData(it))));
        }
        JsonArray list = new JsonArray();
        if (sub != null && !sub.isEmpty()) {
            for (Store.Item it : items(x -> x.subcategory_id.equals(sub))) list.add(itemData(it));
        } else if (shopId != null && !shopId.isEmpty()) {
            for (Store.Item it : items(x -> x.shop_id.equals(shopId))) list.add(itemData(it));
        } else {
            throw new Fail("Parameter item_id, subcategory_id atau shop_id wajib diisi");
        }
        return ok(data("item", list));
    }

    /** data.item[0]: the item with its shop (shop_data); data [] when it is gone. */
    private JsonObject getItemNew(Request r) {
        Store.Item it = store.items.get(r.need("item_id"));
        if (it == null) return ok(new JsonArray());
        JsonObject o = itemData(it);
        o.add("shop_data", shopData(store.shops.get(it.shop_id)));
        return ok(data("item", list(o)));
    }

    /** data: [{item}] for each item the user likes. */
    private JsonArray favorite(Request r) {
        JsonArray data = new JsonArray();
        for (String id : store.likes(user(r.need("user_id")).user_id)) {
            Store.Item it = store.items.get(id);
            if (it != null) data.add(data("item", itemData(it)));
        }
        return data;
    }

    /** data: the shops ("Shop") or items ("Product") whose name holds the key, in the city (cityid, or "All"). */
    private JsonArray search(Request r) {
        String key = r.need("searchkey").trim().toLowerCase(Locale.ROOT), filter = r.need("filter");
        String city = r.get("cityid") == null || r.get("cityid").isEmpty() ? "All" : r.get("cityid");
        JsonArray data = new JsonArray();
        if (filter.equals("Shop")) {
            for (Store.Shop s : store.shops.values())
                if (s.nama_toko.toLowerCase(Locale.ROOT).contains(key) && inCity(s, city)) data.add(shopData(s));
        } else if (filter.equals("Product")) {
            for (Store.Item it : items(x -> x.nama.toLowerCase(Locale.ROOT).contains(key)))
                if (inCity(store.shops.get(it.shop_id), city)) data.add(itemData(it));
        } else {
            throw new Fail("Filter tidak dikenal: " + filter);
        }
        return data;
    }

    /** Whether the shop's location (lokasi_toko) lies in the city, by the master data's locations. */
    private boolean inCity(Store.Shop shop, String city) {
        if (city.equals("All")) return true;
        if (shop == null) return false;
        for (JsonElement l : store.master.getAsJsonArray("lokasi")) {
            JsonObject lokasi = l.getAsJsonObject();
            if (lokasi.get("lokasi_id").getAsString().equals(shop.lokasi_toko)) return lokasi.get("kota").getAsString().equals(city);
        }
        return false;
    }

    /** Likes (item_islike "0") or unlikes ("1", the state the app shows) the item; data.result 1 when liked. */
    private JsonObject like(Request r) {
        Store.User u = user(r.need("user_id_liker"));
        Store.Item it = item(r.need("item_id_liked"));
        boolean liked = !r.need("item_islike").equals("1");
        if (liked) store.likes(u.user_id).add(it.item_id);
        else store.likes(u.user_id).remove(it.item_id);
        return ok(data("result", liked ? 1 : 0));
    }

    /** The item as the app reads it (Product, and the owner's list); prices of "price,unitId;..." give harga, the lowest. */
    JsonObject itemData(Store.Item it) {
        Store.Shop shop = store.shops.get(it.shop_id);
        JsonObject o = new JsonObject();
        o.addProperty("item_id", it.item_id);
        o.addProperty("shop_id", it.shop_id);
        o.addProperty("nama_toko", shop == null ? "" : shop.nama_toko);
        o.addProperty("nama", it.nama);
        o.addProperty("desc", it.desc);
        o.addProperty("subcategory_id", it.subcategory_id);
        o.addProperty("harga", lowestPrice(it.hargamultiple));
        o.addProperty("hargamultiple", it.hargamultiple);
        o.addProperty("jumlah", Long.parseLong(it.jumlah));
        o.addProperty("min_jumlah", Long.parseLong(it.min_jumlah));
        o.addProperty("min_satuan", it.min_satuan);
        o.addProperty("item_code", it.item_code);
        o.addProperty("weight", it.weight);
        o.addProperty("is_new", it.is_new);
        o.addProperty("is_premium", it.is_premium);
        o.addProperty("is_sold", it.is_sold.equals("1") ? 1 : 0);
        o.addProperty("is_hideharga", it.is_hideharga.equals("1") ? 1 : 0);
        o.addProperty("create_date", it.create_date);
        o.addProperty("modified_date", it.modified_date);
        JsonObject main = new JsonObject();
        if (it.pict != null) main = picture(it, it.item_id, it.pict);
        o.add("listpict", main);
        JsonArray more = new JsonArray();
        for (Store.Picture p : it.pictures) {
            JsonObject pict = picture(it, p.pict_id, p.path);
            pict.addProperty("multiple_pict_id", p.pict_id);
            more.add(pict);
        }
        o.add("listpict_multiple", more);
        return o;
    }

    private static JsonObject picture(Store.Item it, String id, String path) {
        JsonObject o = new JsonObject();
        o.addProperty("item_id", it.item_id);
        o.addProperty("pict_id", id);
        o.addProperty("path", path);
        o.addProperty("thumb_path", path);
        return o;
    }

    /** The shop as the app's Shop reads it in an item's page and the shop search: owner, name, address, cover. */
    static JsonObject shopData(Store.Shop s) {
        JsonObject o = new JsonObject();
        o.addProperty("shop_id", s.shop_id);
        o.addProperty("user_id", s.user_id);
        o.addProperty("nama_toko", s.nama_toko);
        o.addProperty("alamat", s.alamat);
        o.addProperty("contact_no", s.contact_no);
        o.addProperty("is_premium", s.is_premium);
        o.addProperty("createdDate", s.createdDate);
        o.addProperty("modified_date", s.modified_date);
        JsonObject cover = new JsonObject();
        cover.addProperty("shop_id", s.shop_id);
        cover.addProperty("path", s.cover == null ? "" : s.cover);
        cover.addProperty("thumb_path", s.cover == null ? "" : s.cover);
        o.add("cover_shop", cover);
        return o;
    }

    /** The lowest price of the tiers "price,unitId;...", 0 when none has a number. */
    static long lowestPrice(String tiers) {
        long lowest = 0;
        for (String tier : tiers.split(";")) {
            try {
                long price = Long.parseLong(tier.split(",")[0].trim());
                if (lowest == 0 || price < lowest) lowest = price;
            } catch (NumberFormatException e) {
                // not a tier with a price
            }
        }
        return lowest;
    }

    /** A count the app sends (stock); empty counts as 0. */
    private static String count(String value, String name) {
        return value.trim().isEmpty() ? "0" : String.valueOf(number(value, name));
    }

    private static Long number(String value, String name) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new Fail("Parameter " + name + " harus berupa angka");
        }
    }

    private static JsonObject data(String name, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) o.add(name, (JsonElement) value);
        else if (value instanceof Number) o.addProperty(name, (Number) value);
        else o.addProperty(name, String.valueOf(value));
        return o;
    }

    private static JsonArray list(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }
}
