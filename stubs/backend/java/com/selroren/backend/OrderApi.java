package com.selroren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Replacement of the app's own backend, which can't be had here: the order jobs. A checkout
 * ("order") makes one purchase order per shop, priced from the items the server holds; the seller
 * accepts or rejects its items with shipping cost and discount ("konfirmbeli", which gives the
 * invoice), marks it paid with a verification code and bank ("send_verify_code_order",
 * "verify_code_order"), accepts or refuses a giro ("konfirmgiro"), records the giro and the
 * shipping receipt with their photos ("input_giro", "input_resi"); both sides list their orders
 * ("polistwithpage") and the seller the giro and receipt records ("girolistwithpage"); the buyer's
 * payment data and proof ("getpayment", "konfirmasibuktibayar", "getbuktibayar").
 *
 * Order status: 0 waits for the seller, 1 waits for payment, 2 paid, 3 done (receipt entered),
 * 4 giro waits for the seller, 5 giro accepted (giro data, then receipt), 98 giro refused (waits
 * for payment again), 99 cancelled. 3 and 99 are "completed", the rest "in progress".
 */
public class OrderApi extends Api {

    static final int PAGE = 10;
    private final Random random = new Random();

    public OrderApi(BackendServer server) {
        super(server);
        server.keyword("order", this::order);
        server.keyword("polistwithpage", this::poList);
        server.keyword("konfirmbeli", this::confirmOrder);
        server.keyword("konfirmgiro", this::confirmGiro);
        server.keyword("send_verify_code_order", this::sendCode);
        server.keyword("verify_code_order", this::verifyCode);
        server.keyword("input_giro", this::inputGiro);
        server.keyword("input_resi", this::inputResi);
        server.keyword("girolistwithpage", this::giroList);
        server.keyword("getpayment", this::payment);
        server.keyword("konfirmasibuktibayar", this::uploadProof);
        server.keyword("getbuktibayar", this::proof);
    }

    /**
     * The cart: one order per shop of its items, each line priced per its unit, a line of quantity
     * 0 left out; data: [{order_id, shop_id, total}].
     */
    private JsonObject order(Request r) {
        Store.User buyer = user(r.need("user_id"));
        JsonObject body = body(r), shipment = body.get("shipment") instanceof JsonObject ? body.getAsJsonObject("shipment") : null;
        JsonArray detail = body.get("detail") instanceof JsonArray ? body.getAsJsonArray("detail") : new JsonArray();
        if (shipment == null) throw new Fail("Data pengiriman wajib diisi");
        Map<String, Store.Order> byShop = new LinkedHashMap<>();
        for (JsonElement e : detail) {
            JsonObject d = e.getAsJsonObject();
            Store.Item item = store.items.get(text(d, "item_id"));
            if (item == null) throw new Fail("Barang " + text(d, "item_id") + " tidak ditemukan");
            long qty = amount(text(d, "qty"));
            if (qty == 0) continue;
            if (qty < 0) throw new Fail("Jumlah " + item.nama + " tidak valid");
            String unit = unitName(text(d, "satuan"));
            Store.Order o = byShop.computeIfAbsent(item.shop_id, shop -> newOrder(buyer, shop, shipment));
            Store.OrderLine line = new Store.OrderLine();
            line.item_id = item.item_id;
            line.nama = item.nama;
            line.satuan = unit;
            line.jumlah = qty;
            line.harga = unitPrice(item, text(d, "satuan"), unit);
            o.lines.add(line);
        }
        if (byShop.isEmpty()) throw new Fail("Keranjang belanja kosong");
        JsonArray data = new JsonArray();
        for (Store.Order o : byShop.values()) {
            store.orders.put(o.order_id, o);
            JsonObject made = new JsonObject();
            made.addProperty("order_id", o.order_id);
            made.addProperty("shop_id", o.shop_id);
            made.addProperty("total", total(o, false));
            data.add(made);
        }
        return ok(data);
    }

    /** The user's orders as buyer (type 1) or seller (type 2), newest first, status "1" in progress or "2" completed; none is a refusal. */
    private JsonObject poList(Request r) {
        Store.User u = user(r.need("user_id"));
        boolean completed = r.need("status").equals("2");
        List<Store.Order> mine = newest(o -> (store.user(o.user_id) == u || u == seller(o)) && done(o) == completed);
        if (mine.isEmpty()) return fail("Belum ada pesanan");
        JsonArray data = new JsonArray();
        for (Store.Order o : page(mine, r)) data.add(po(o, u));
        return ok(data);
    }

    /**
     * The seller's decision: every item accepted ("1") or rejected ("99", with its reason). With
     * an accepted item the order waits for payment (1) and gets its invoice, else it is cancelled
     * (99); the answer's status is the order's new status.
     */
    private JsonObject confirmOrder(Request r) {
        Store.Order o = order(r.need("order_id"));
        if (!o.shop_id.equals(r.need("shop_id"))) return fail("Pesanan bukan milik toko ini");
        if (!o.status.equals("0")) return fail("Pesanan sudah dikonfirmasi");
        Map<String, JsonObject> decisions = new LinkedHashMap<>();
        JsonArray detail = body(r).get("detail") instanceof JsonArray ? body(r).getAsJsonArray("detail") : new JsonArray();
        for (JsonElement e : detail) decisions.put(text(e.getAsJsonObject(), "item_id"), e.getAsJsonObject());
        long accepted = 0, ongkir = amount(r.get("ongkir")), diskon = amount(r.get("diskon"));
        for (Store.OrderLine line : o.lines) {
            JsonObject d = decisions.get(line.item_id);
            String status = d == null ? "" : text(d, "status");
            if (!status.equals("1") && !status.equals("99")) return fail("Keputusan untuk " + line.nama + " belum ada");
            if (status.equals("1")) accepted += line.jumlah * line.harga;
        }
        boolean any = false;
        for (Store.OrderLine line : o.lines) {
            JsonObject d = decisions.get(line.item_id);
            line.status = text(d, "status");
            line.reason = d.has("reason") ? text(d, "reason") : "";
            any |= line.status.equals("1");
        }
        if (any && accepted + ongkir < diskon) return fail("Total Keseluruhan minus");
        o.ongkir = any ? ongkir : 0;
        o.diskon = any ? diskon : 0;
        if (any) o.no_invoice = "INV" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "-"
                + String.format("%04d", newest(x -> !x.no_invoice.isEmpty()).size() + 1);
        o.status = any ? "1" : "99";
        return status(o.status, any ? "Pesanan diterima" : "Pesanan ditolak");
    }

    /** A giro waiting for the seller (4): accepted ("1") it waits for the giro data (5), refused ("2") for another payment (98). */
    private JsonObject confirmGiro(Request r) {
        Store.Order o = order(r.need("order_id"));
        String stat = r.need("konfirm_stat");
        if (!o.status.equals("4")) return fail("Pesanan tidak menunggu konfirmasi Giro / Cek");
        if (!stat.equals("1") && !stat.equals("2")) return fail("Konfirmasi tidak dikenal");
        o.status = stat.equals("1") ? "5" : "98";
        return status(o.status, stat.equals("1") ? "Giro / Cek diterima" : "Giro / Cek ditolak");
    }

    /** A new 6-digit code for the seller of an order waiting for payment; data.bankList: the banks to choose. */
    private JsonObject sendCode(Request r) {
        Store.User u = user(r.need("user_id"));
        Store.Order o = order(r.need("order_id"));
        if (!o.shop_id.equals(r.need("shop_id")) || seller(o) != u) return fail("Pesanan bukan milik toko Anda");
        if (!o.status.equals("1") && !o.status.equals("98")) return fail("Pesanan tidak menunggu pembayaran");
        o.kode_verify = String.format("%06d", random.nextInt(1000000));
        JsonObject data = new JsonObject();
        data.add("bankList", store.banks);
        return ok(data);
    }

    /** The last code sent for the order and a known bank mark it paid by transfer (2). */
    private JsonObject verifyCode(Request r) {
        Store.User u = user(r.need("user_id"));
        Store.Order o = order(r.need("order_id"));
        String code = r.need("kode_verify"), bank = r.need("bank_id");
        if (seller(o) != u) return fail("Pesanan bukan milik toko Anda");
        if (o.kode_verify == null || !o.kode_verify.equals(code)) return fail("Kode verifikasi tidak cocok");
        boolean known = false;
        for (JsonElement b : store.banks) known |= b.getAsJsonObject().getAsJsonObject("_id").get("$id").getAsString().equals(bank);
        if (!known) return fail("Bank tidak dikenal");
        o.kode_verify = null;
        o.bank_id = bank;
        o.status = "2";
        o.payment = "1";
        return ok(null);
    }

    /** The giro of an accepted giro payment (5), by invoice, with its photo (file part "pict"). */
    private JsonObject inputGiro(Request r) {
        String invoice = r.need("no_invoice");
        Store.Order o = null;
        for (Store.Order x : store.orders.values()) if (x.no_invoice.equals(invoice)) o = x;
        if (o == null) return fail("Faktur " + invoice + " tidak ditemukan");
        if (!o.status.equals("5")) return fail("Pesanan tidak menunggu data Giro / Cek");
        Request.Upload pict = r.files.get("pict");
        if (pict == null) return fail("Foto Giro / Cek wajib diunggah");
        o.giro_image = store.saveImage(pict);
        o.no_giro = value(r, "no_giro");
        o.nama_pengirim = value(r, "nama");
        o.bank_issue = value(r, "bank");
        o.jumlah = value(r, "jumlah");
        o.payment = "0";
        JsonObject data = new JsonObject();
        data.addProperty("no_invoice", o.no_invoice);
        data.addProperty("giro_image", o.giro_image);
        return ok(data);
    }

    /** The shipping receipt of a paid order (2, or 5 with its giro), with its photo; the order is done (3). */
    private JsonObject inputResi(Request r) {
        Store.Order o = order(r.need("order_id"));
        if (!o.status.equals("2") && !(o.status.equals("5") && !o.giro_image.isEmpty())) return fail("Pesanan belum dibayar");
        Request.Upload pict = r.files.get("pict");
        if (pict == null) return fail("Foto Resi Pengiriman wajib diunggah");
        o.resi_image = store.saveImage(pict);
        o.no_resi = value(r, "no_resi");
        o.ekspedisi = value(r, "ekspedisi");
        o.telp_eks = value(r, "telp_eks");
        o.estimasi = value(r, "estimasi");
        o.status = "3";
        JsonObject data = new JsonObject();
        data.addProperty("no_invoice", o.no_invoice);
        data.addProperty("resi_image", o.resi_image);
        return ok(data);
    }

    /** The seller's giro records (status "1") or receipts (status "2"), newest first; without status both. */
    private JsonObject giroList(Request r) {
        Store.User u = user(r.need("user_id"));
        String status = value(r, "status");
        List<Store.Order> mine = newest(o -> seller(o) == u && (status.equals("2") ? !o.resi_image.isEmpty()
                : status.equals("1") ? !o.giro_image.isEmpty() : !o.resi_image.isEmpty() || !o.giro_image.isEmpty()));
        JsonArray data = new JsonArray();
        for (Store.Order o : page(mine, r)) {
            JsonObject g = new JsonObject();
            g.addProperty("order_id", o.order_id);
            g.addProperty("nama_pembeli", o.nama);
            g.addProperty("no_invoice", o.no_invoice);
            g.addProperty("no_giro", o.no_giro);
            g.addProperty("nama_pengirim", o.nama_pengirim);
            g.addProperty("bank_issue", o.bank_issue);
            g.addProperty("jumlah", o.jumlah);
            g.addProperty("jatuh_tempo", o.jatuh_tempo);
            g.addProperty("giro_image", o.giro_image);
            g.addProperty("no_resi", o.no_resi);
            g.addProperty("ekspedisi", o.ekspedisi);
            g.addProperty("telp_eks", o.telp_eks);
            g.addProperty("estimasi", o.estimasi);
            g.addProperty("ongkir", String.valueOf(o.ongkir));
            g.addProperty("resi_image", o.resi_image);
            data.add(g);
        }
        return ok(data);
    }

    /** How to pay an order that waits for payment: one entry per bank with the invoice and the amount due. */
    private JsonObject payment(Request r) {
        Store.Order o = order(r.need("order_id"));
        if (!o.status.equals("1") && !o.status.equals("98")) return fail("Pesanan tidak menunggu pembayaran");
        JsonArray data = new JsonArray();
        for (JsonElement b : store.banks) {
            JsonObject p = new JsonObject();
            p.addProperty("bank_id", b.getAsJsonObject().getAsJsonObject("_id").get("$id").getAsString());
            p.addProperty("nama_bank", b.getAsJsonObject().get("nama_bank").getAsString());
            p.addProperty("atas_nama", b.getAsJsonObject().get("atas_nama").getAsString());
            p.addProperty("no_invoice", o.no_invoice);
            p.addProperty("total", total(o, true) + o.ongkir - o.diskon);
            data.add(p);
        }
        return ok(data);
    }

    /** The buyer's proof of payment (file part "pict") for an order that waits for payment. */
    private JsonObject uploadProof(Request r) {
        Store.Order o = order(r.need("order_id"));
        if (!o.status.equals("1") && !o.status.equals("98")) return fail("Pesanan tidak menunggu pembayaran");
        Request.Upload pict = r.files.get("pict");
        if (pict == null) return fail("Foto bukti pembayaran wajib diunggah");
        o.bukti_bayar = store.saveImage(pict);
        return ok(null);
    }

    /** data.path: the URL of the order's proof of payment. */
    private JsonObject proof(Request r) {
        Store.Order o = order(r.need("order_id"));
        if (o.bukti_bayar.isEmpty()) return fail("Bukti pembayaran belum ada");
        JsonObject data = new JsonObject();
        data.addProperty("path", o.bukti_bayar);
        return ok(data);
    }

    /** One order as PoStorage reads it, seen by the viewer. */
    private JsonObject po(Store.Order o, Store.User viewer) {
        Store.Shop shop = store.shops.get(o.shop_id);
        Store.User seller = seller(o);
        JsonObject p = new JsonObject();
        p.addProperty("order_id", o.order_id);
        p.addProperty("total", String.valueOf(total(o, false)));
        p.addProperty("status", o.status);
        p.addProperty("note", o.note);
        p.addProperty("dropshipper", o.dropshipper);
        p.addProperty("payment", o.payment);
        p.addProperty("created_date", o.created_date);
        p.addProperty("type", store.user(o.user_id) == viewer ? "1" : "2");
        p.addProperty("username_penjual", seller == null || seller.username == null ? "" : seller.username);
        p.addProperty("user_id_pembeli", o.user_id);
        JsonObject shipment = new JsonObject();
        shipment.addProperty("order_id", o.order_id);
        shipment.addProperty("nama", o.nama);
        shipment.addProperty("alamat", o.alamat);
        shipment.addProperty("email", o.email);
        shipment.addProperty("ekspedisi_name", o.ekspedisi_name);
        shipment.addProperty("telp", o.telp);
        p.add("shipment", shipment);
        JsonArray detail = new JsonArray(), invoiced = new JsonArray();
        for (Store.OrderLine line : o.lines) {
            JsonObject d = new JsonObject();
            d.addProperty("order_id", o.order_id);
            d.addProperty("item_id", line.item_id);
            d.addProperty("jumlah", String.valueOf(line.jumlah));
            d.addProperty("satuan", line.satuan);
            d.addProperty("harga", String.valueOf(line.harga));
            d.addProperty("user_id_penjual", seller == null ? "" : seller.user_id);
            d.addProperty("item_name", line.nama);
            d.addProperty("nama_toko", shop == null ? "" : shop.nama_toko);
            d.addProperty("shop_id", o.shop_id);
            d.addProperty("status", line.status);
            d.addProperty("reason", line.reason);
            detail.add(d);
            if (line.status.equals("1")) {
                JsonObject i = new JsonObject();
                i.addProperty("item_id", line.item_id);
                i.addProperty("jumlah", String.valueOf(line.jumlah));
                i.addProperty("satuan", line.satuan);
                i.addProperty("harga", String.valueOf(line.harga));
                i.addProperty("nama_item", line.nama);
                invoiced.add(i);
            }
        }
        p.add("detail", detail);
        if (!o.no_invoice.isEmpty()) {
            JsonObject invoice = new JsonObject();
            invoice.addProperty("no_invoice", o.no_invoice);
            invoice.addProperty("ongkir", String.valueOf(o.ongkir));
            invoice.addProperty("biaya_admin", "0");
            invoice.addProperty("disc", String.valueOf(o.diskon));
            invoice.addProperty("total", String.valueOf(total(o, true)));
            invoice.add("detail", invoiced);
            JsonArray invoices = new JsonArray();
            invoices.add(invoice);
            p.add("invoice", invoices);
        }
        JsonObject giro = new JsonObject();
        giro.addProperty("jatuh_tempo", o.jatuh_tempo);
        giro.addProperty("type_giro", o.type_giro);
        giro.addProperty("giro_image", o.giro_image);
        giro.addProperty("resi_image", o.resi_image);
        p.add("giro", giro);
        return p;
    }

    private Store.Order newOrder(Store.User buyer, String shopId, JsonObject shipment) {
        Store.Order o = new Store.Order();
        o.order_id = store.newId();
        o.user_id = buyer.user_id;
        o.shop_id = shopId;
        o.created_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        o.nama = text(shipment, "nama");
        o.alamat = text(shipment, "alamat");
        o.email = text(shipment, "email");
        o.telp = text(shipment, "telp");
        return o;
    }

    /** The unit's price listed for the item, else its piece price times the pieces of a Lusin (12) or Kodi (20). */
    static long unitPrice(Store.Item item, String satuanId, String unit) {
        for (String pair : item.hargamultiple.split(";")) {
            String[] p = pair.split(",");
            if (p.length == 2 && p[1].trim().equals(satuanId)) return Long.parseLong(p[0].trim());
        }
        return item.harga * (unit.equalsIgnoreCase("Lusin") ? 12 : unit.equalsIgnoreCase("Kodi") ? 20 : 1);
    }

    private String unitName(String satuanId) {
        for (JsonElement s : store.master.getAsJsonArray("satuan"))
            if (s.getAsJsonObject().get("satuan_id").getAsString().equals(satuanId))
                return s.getAsJsonObject().get("nama_satuan").getAsString();
        throw new Fail("Satuan " + satuanId + " tidak dikenal");
    }

    /** The sum of quantity times price of all lines, or of the accepted ones. */
    static long total(Store.Order o, boolean acceptedOnly) {
        long sum = 0;
        for (Store.OrderLine line : o.lines) if (!acceptedOnly || line.status.equals("1")) sum += line.jumlah * line.harga;
        return sum;
    }

    private static boolean done(Store.Order o) {
        return o.status.equals("3") || o.status.equals("99");
    }

    private Store.User seller(Store.Order o) {
        Store.Shop shop = store.shops.get(o.shop_id);
        return shop == null ? null : store.user(shop.user_id);
    }

    private List<Store.Order> newest(Predicate<Store.Order> which) {
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : store.orders.values()) if (which.test(o)) list.add(0, o);
        list.sort((a, b) -> b.created_date.compareTo(a.created_date));
        return list;
    }

    /** PAGE rows from the offset; past the last row (offset > 0) there is no more. */
    private static List<Store.Order> page(List<Store.Order> all, Request r) {
        int offset = (int) amount(r.get("offset"));
        if (offset > 0 && offset >= all.size()) throw new Fail("Tidak ada data lagi");
        return all.subList(Math.min(offset, all.size()), Math.min(offset + PAGE, all.size()));
    }

    private Store.Order order(String orderId) {
        Store.Order o = store.orders.get(orderId);
        if (o == null) throw new Fail("Pesanan " + orderId + " tidak ditemukan");
        return o;
    }

    private static JsonObject body(Request r) {
        if (r.json == null || !r.json.isJsonObject()) throw new Fail("Data harus berupa JSON");
        return r.json.getAsJsonObject();
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonPrimitive()) throw new Fail("Parameter " + name + " wajib diisi");
        return e.getAsString();
    }

    private static String value(Request r, String name) {
        return r.get(name) == null ? "" : r.get(name);
    }

    /** A whole amount as sent; empty is 0. */
    private static long amount(String s) {
        if (s == null || s.trim().isEmpty()) return 0;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail("Angka tidak valid: " + s);
        }
    }

    /** The answer HTTPSellerConfirmation and HTTPSellerGiroConfirmation read: the order's new status and a message. */
    private static JsonObject status(String status, String message) {
        JsonObject a = new JsonObject();
        a.addProperty("status", status);
        a.addProperty("message", message);
        return a;
    }
}
