package com.selroren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Replacement of the app's own backend, which can't be had here: the account jobs. Users are known
 * by their phone number ("register" makes a verification code, "verify" checks it), get a username
 * and password ("profile", "login", "confirm_login", "ganti_password"), a name, address and photo
 * ("edit_user") and push tokens ("send_fcm_token", "pushdata", "delete_fcm_token").
 */
public class AccountApi extends Api {

    private final Random random = new Random();

    public AccountApi(BackendServer server) {
        super(server);
        server.keyword("register", this::register);
        server.keyword("verify", this::verify);
        server.keyword("profile", this::profile);
        server.keyword("chek_user", this::checkUser);
        server.keyword("login", this::login);
        server.keyword("confirm_login", this::confirmLogin);
        server.keyword("refreshprofile", this::refreshProfile);
        server.keyword("edit_user", this::editUser);
        server.keyword("ganti_password", this::changePassword);
        server.keyword("send_fcm_token", this::sendFcmToken);
        server.keyword("pushdata", this::pushData);
        server.keyword("delete_fcm_token", this::deleteFcmToken);
    }

    private Store.User user(Request r) {
        Store.User u = store.user(r.need("user_id"));
        if (u == null) throw new Fail("User tidak ditemukan");
        return u;
    }

    /**
     * A new verification code for the number (a new user when the number is new): data.kode_verifikasi.
     * Five digits, the length the app's SMS reader (SMSReceiver) takes from the message.
     */
    private JsonObject register(Request r) {
        String phone = r.need("no_telp");
        Store.User u = store.userByPhone(phone);
        if (u == null) {
            u = new Store.User();
            u.user_id = store.newId();
            u.no_telp = phone;
            store.users.put(u.user_id, u);
        }
        u.kode_verifikasi = String.format("%05d", random.nextInt(100000));
        JsonObject data = new JsonObject();
        data.addProperty("kode_verifikasi", u.kode_verifikasi);
        return ok(data);
    }

    /** The code must be the last one made for the number; data: the user with its shop (listshop). */
    private JsonObject verify(Request r) {
        Store.User u = store.userByPhone(r.need("no_telp"));
        if (u == null) return fail("Nomor telepon belum terdaftar");
        if (u.kode_verifikasi == null || !u.kode_verifikasi.equals(r.need("kode_verifikasi")))
            return fail("Kode verifikasi salah");
        u.kode_verifikasi = null;
        u.hardware_id = r.get("hardware_id");
        if (r.get("referal") != null && !r.get("referal").isEmpty()) u.referal = r.get("referal");
        JsonObject data = userData(u);
        Store.Shop shop = store.shopOf(u.user_id);
        if (shop != null) data.add("listshop", listShop(shop));
        return ok(data);
    }

    /** Sets the username (unique) and password of the user. */
    private JsonObject profile(Request r) {
        Store.User u = user(r);
        String username = r.need("username"), password = r.need("password");
        Store.User other = store.userByName(username);
        if (other != null && other != u) return fail("Username " + username + " sudah digunakan");
        u.username = username;
        u.password = password;
        return ok(userData(u));
    }

    private JsonObject checkUser(Request r) {
        String username = r.need("username");
        return store.userByName(username) == null ? ok(null) : fail("Username " + username + " sudah digunakan");
    }

    /** The username and password must match a user: data.userdetail. */
    private JsonObject login(Request r) {
        Store.User u = store.userByName(r.need("username"));
        if (u == null || !r.need("password").equals(u.password)) return fail("Username atau password salah");
        JsonObject data = new JsonObject();
        data.add("userdetail", userData(u));
        return ok(data);
    }

    /**
     * After a login into another account (old_user_id): with respon "1" the device's user (user_id)
     * takes that account over (username, password, name, address, photo, shop, likes, follows) and
     * the old id leads to it from then on; with "0" the device's user is dropped and its id (and its
     * push ids) lead to that account instead.
     */
    private JsonObject confirmLogin(Request r) {
        Store.User u = user(r);
        String respon = r.need("respon"), oldId = r.need("old_user_id");
        Store.User old = store.user(oldId);
        if (old == null) return fail("User lama tidak ditemukan");
        if (respon.equals("1") && old != u) {
            u.username = old.username;
            u.password = old.password;
            if (u.nama.isEmpty()) u.nama = old.nama;
            if (u.alamat.isEmpty()) u.alamat = old.alamat;
            if (u.pict == null) u.pict = old.pict;
            if (r.get("no_tlp_baru") != null && !r.get("no_tlp_baru").isEmpty()) u.no_telp = r.get("no_tlp_baru");
            for (Store.Shop s : store.shops.values()) if (s.user_id.equals(old.user_id)) s.user_id = u.user_id;
            store.likes(u.user_id).addAll(store.likes(old.user_id));
            store.follows(u.user_id).addAll(store.follows(old.user_id));
            store.likes.remove(old.user_id);
            store.follows.remove(old.user_id);
            store.users.remove(old.user_id);
            store.movedUsers.replaceAll((from, to) -> to.equals(old.user_id) ? u.user_id : to);
            store.movedUsers.put(old.user_id, u.user_id);
        } else if (respon.equals("0") && old != u) {
            old.fcmTokens.addAll(u.fcmTokens);
            old.gcmIds.addAll(u.gcmIds);
            store.users.remove(u.user_id);
            store.movedUsers.replaceAll((from, to) -> to.equals(u.user_id) ? old.user_id : to);
            store.movedUsers.put(u.user_id, old.user_id);
            return ok(userData(old));
        }
        return ok(userData(u));
    }

    /** data: listshop (the user's shop or null), listitemlike (item ids), listfollowing (shop ids). */
    private JsonObject refreshProfile(Request r) {
        Store.User u = user(r);
        Store.Shop shop = store.shopOf(u.user_id);
        JsonObject data = new JsonObject();
        data.add("listshop", shop == null ? JsonNull.INSTANCE : listShop(shop));
        data.add("listitemlike", GSON.toJsonTree(store.likes(u.user_id)));
        data.add("listfollowing", GSON.toJsonTree(store.follows(u.user_id)));
        return ok(data);
    }

    /** Name and address, and the photo (file part "pict") kept and answered as data.listpict.path. */
    private JsonObject editUser(Request r) {
        Store.User u = user(r);
        if (r.get("nama") != null) u.nama = r.get("nama");
        if (r.get("alamat") != null) u.alamat = r.get("alamat");
        Request.Upload pict = r.files.get("pict");
        if (pict != null) u.pict = store.saveImage(pict);
        return ok(userData(u));
    }

    /** password_lama must be the user's password. */
    private JsonObject changePassword(Request r) {
        Store.User u = user(r);
        if (!r.need("password_lama").equals(u.password)) return fail("Password lama Anda tidak sesuai");
        u.password = r.need("password_baru");
        return ok(null);
    }

    private JsonObject sendFcmToken(Request r) {
        user(r).fcmTokens.add(r.need("android_token"));
        return ok(null);
    }

    private JsonObject pushData(Request r) {
        user(r).gcmIds.add(r.need("device_id"));
        return ok(null);
    }

    private JsonObject deleteFcmToken(Request r) {
        user(r).fcmTokens.remove(r.get("android_token"));
        return ok(null);
    }

    /** The user as answered: user_id, username, no_telp, nama, alamat, listpict (when there is a photo). */
    static JsonObject userData(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.user_id);
        o.addProperty("username", u.username == null ? "" : u.username);
        o.addProperty("no_telp", u.no_telp);
        o.addProperty("nama", u.nama);
        o.addProperty("alamat", u.alamat);
        if (u.pict != null) {
            JsonObject pict = new JsonObject();
            pict.addProperty("path", u.pict);
            pict.addProperty("thumb_path", u.pict);
            o.add("listpict", pict);
        }
        return o;
    }

    /** The shop as the app stores its own (ShopStorage.setShop). */
    static JsonObject listShop(Store.Shop s) {
        JsonObject o = new JsonObject();
        o.addProperty("shop_id", s.shop_id);
        o.addProperty("nama_toko", s.nama_toko);
        o.addProperty("contact_no", s.contact_no);
        o.addProperty("is_premium", s.is_premium);
        o.addProperty("email", s.email);
        o.addProperty("lokasi_toko", s.lokasi_toko);
        JsonObject cover = new JsonObject();
        cover.addProperty("path", s.cover == null ? "" : s.cover);
        o.add("covershop", cover);
        o.addProperty("alamat", s.alamat);
        return o;
    }
}
