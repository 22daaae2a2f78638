package com.selroren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replacement of the app's own backend, which can't be had here: everything it holds, kept in
 * memory (stored images optionally in a folder), starting from the reference data of
 * boleci-master.json. Each job area adds the records it needs here.
 */
public class Store {

    public static class User {
        public String user_id, no_telp, kode_verifikasi, username, password, hardware_id, referal;
        public String nama = "", alamat = "", pict;
        public final Set<String> fcmTokens = new LinkedHashSet<>(), gcmIds = new LinkedHashSet<>();
    }

    public static class Shop {
        public String shop_id, user_id, nama_toko, alamat = "", lokasi_toko = "", email = "", contact_no = "";
        public String is_premium = "0", cover;
        public long createdDate, modified_date;
        /** The most customers and products the shop may have, answered by "getcustomerandproductlimit". */
        public int customer_limit = 100, product_limit = 50;
    }

    /**
     * A shop's follower as the shop keeps it: status "0" customer, "1" favourite, "2" blocked, the
     * name the shop gave it, when it began to follow (epoch ms) and the stamp of its last change.
     */
    public static class Customer {
        public String status = "0", customer_name = "";
        public long created, modified;
    }

    /** A user's request to follow a shop, awaiting the shop's answer: status "1" pending, "2" refused. */
    public static class PendingFollow {
        public String id, shop_id, user_id, status = "1", modified_by;
        public long created, modified;
    }

    /** A chat message; create_date (the server's) and device_timestamp (the sender's) in epoch seconds. */
    public static class Message {
        public String pesan_id, id_pengirim, id_tujuan, judul_pesan = "", isi_pesan = "", parent_id = "",
                product_id = "", itemid_subject = "", status_baca = "0";
        public long create_date, device_timestamp;
    }

    /** An item of a shop: tiered prices as "price,unitId;...", the main picture and extra pictures (URLs). */
    public static class Item {
        public String item_id, shop_id, nama = "", desc = "", subcategory_id = "", hargamultiple = "", item_code = "";
        public String jumlah = "0", min_jumlah = "0", min_satuan = "", weight = "", is_new = "0", is_sold = "0";
        public String is_premium = "0", is_hideharga = "0", pict;
        /** The piece price, for a unit that hargamultiple does not list. */
        public long harga;
        public final List<Picture> pictures = new ArrayList<>();
        public long create_date, modified_date;
    }

    /** An extra picture of an item, in the place (sequence) the app gave it. */
    public static class Picture {
        public String pict_id, path;
        public int sequence;
    }

    /** A notification for a user: type "1" new item, "2" chat; read "0"/"1"; create_date epoch seconds. */
    public static class Notification {
        public String notif_id, user_id, type, item_id = "", nama_item = "", nama_toko = "", image_thumb_path = "";
        public String read = "0";
        public long create_date;
        public final List<String> pesan_dari = new ArrayList<>();
    }

    /** One purchase order: a buyer's items of one shop, with its shipment, invoice, payment, giro and resi. */
    public static class Order {
        public String order_id, user_id, shop_id, created_date, status = "0", payment = "", note = "", dropshipper = "";
        public String nama, alamat, email, telp, ekspedisi_name = "";
        public String no_invoice = "", kode_verify, bank_id, bukti_bayar = "";
        public long ongkir, diskon;
        public String type_giro = "", jatuh_tempo = "", giro_image = "", no_giro = "", nama_pengirim = "", bank_issue = "", jumlah = "";
        public String resi_image = "", no_resi = "", ekspedisi = "", telp_eks = "", estimasi = "";
        public final List<OrderLine> lines = new ArrayList<>();
    }

    /** An ordered item: quantity in a unit at the unit's price, "0" until the seller accepts ("1") or rejects ("99") it. */
    public static class OrderLine {
        public String item_id, nama, satuan, status = "0", reason = "";
        public long jumlah, harga;
    }

    /** The message a shop gives for one of its beacons (by the beacon's id1), answered by "find_beacon_message". */
    public static class Beacon {
        public String shop_id, beacon_message;
    }

    /** Reference data answered by "master": lokasi, kota, satuan, kategori. */
    public final JsonObject master;
    public final JsonArray banks;
    /** Per app name: the current version ("curr ver"), the status for older versions, message and link. */
    public final Map<String, JsonObject> versions = new HashMap<>();
    /** The advertisement answered by "adv": delay (seconds) and img (a stored image name); null for none. */
    public JsonObject adv;

    public final Map<String, User> users = new LinkedHashMap<>();
    /** user_id of an account taken over by a migrating login -> user_id that took it over. */
    public final Map<String, String> movedUsers = new HashMap<>();
    public final Map<String, Shop> shops = new LinkedHashMap<>();
    public final Map<String, Item> items = new LinkedHashMap<>();
    /** user_id -> liked item ids, user_id -> followed shop ids. */
    public final Map<String, Set<String>> likes = new HashMap<>(), follows = new HashMap<>();
    public final List<JsonElement> logs = new ArrayList<>();
    /** shop_id -> user_id -> the shop's record of that follower. */
    public final Map<String, Map<String, Customer>> customers = new HashMap<>();
    public final List<PendingFollow> pendingFollows = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Notification> notifications = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** beacon id1 -> that beacon's shop and message. */
    public final Map<String, Beacon> beacons = new HashMap<>();

    /** Base URL of the running server, for the image URLs in answers. */
    public String baseUrl = "";
    private final File imageDir;
    private final Map<String, byte[]> images = new HashMap<>();
    private long lastId;

    public Store(File imageDir) {
        this.imageDir = imageDir;
        JsonObject data = JsonParser.parseString(new String(resource("/boleci-master.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        master = data.getAsJsonObject("master");
        banks = data.getAsJsonArray("bank");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("validation").entrySet())
            versions.put(e.getKey(), e.getValue().getAsJsonObject());
        adv = data.getAsJsonObject("adv");
        for (JsonElement name : data.getAsJsonArray("images"))
            putImage(name.getAsString(), resource("/boleci-images/" + name.getAsString()));
    }

    /** A file of the server's resource folder, read from the class path. */
    static byte[] resource(String name) {
        try (InputStream in = Store.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("Resource " + name + " not on the class path");
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A new 24-hex id, like the app's server ids. */
    public synchronized String newId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis() * 1000);
        return String.format("%08x%016x", lastId / 1000000, lastId);
    }

    /** The user by id, also by the id of an account a migrating login took over; null if unknown. */
    public User user(String userId) {
        return users.get(movedUsers.getOrDefault(userId, userId));
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.no_telp)) return u;
        return null;
    }

    public User userByName(String username) {
        for (User u : users.values()) if (username.equalsIgnoreCase(u.username)) return u;
        return null;
    }

    public Shop shopOf(String userId) {
        for (Shop s : shops.values()) if (s.user_id.equals(userId)) return s;
        return null;
    }

    public Set<String> likes(String userId) {
        return likes.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    public Set<String> follows(String userId) {
        return follows.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    /** Keeps an uploaded image and gives its URL on this server. */
    public String saveImage(Request.Upload upload) {
        String name = upload.filename == null ? "" : upload.filename.toLowerCase();
        String ext = name.endsWith(".png") ? ".png" : ".jpg";
        name = newId() + ext;
        putImage(name, upload.data);
        return imageUrl(name);
    }

    public String imageUrl(String name) {
        return baseUrl + "/images/" + name;
    }

    void putImage(String name, byte[] data) {
        if (imageDir == null) {
            images.put(name, data);
            return;
        }
        try {
            imageDir.mkdirs();
            Files.write(new File(imageDir, name).toPath(), data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The stored image's bytes, or null. */
    public byte[] image(String name) {
        if (imageDir == null) return images.get(name);
        File f = new File(imageDir, name);
        try {
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
