/*
 * Exercises GiroActivity's list of giro and cheque payments and its list of shipping receipts,
 * both opened with the type extra that open sets. twelveGiros fills the test server's store with
 * one seller's shop and twelve giro orders, each with a saved photo; the fields it leaves set are
 * read by the tests afterwards. The seller is logged in, the list is waited on until its first
 * page arrives, and each further page is loaded by scrolling to the footer. Rows are counted in
 * the adapter wrapped behind that footer. Tapping a row opens its details, whose text is compared
 * with the stored fields.
 */
package com.selroren.boleci.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.selroren.backend.Request;
import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.GiroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Reviewing the giro/cheque records and the shipping receipts: GiroActivity with GiroListFragment, both types. */
@RunWith(RobolectricTestRunner.class)
public class GiroListTest {

    private Store.User seller, buyer;
    private Store.Shop shop;
    private Store.Item batik;
    private Request.Upload photo;

    /** A shop with twelve accepted giro payments and their photos, of the 1st to the 12th day, in that order. */
    private List<Store.Order> twelveGiros(String number) throws Exception {
        // The number argument keeps each test's phones and usernames apart.
        seller = OrderData.user("62811000000" + number, "penjual" + number);
        buyer = OrderData.user("62812000000" + number, "pembeli" + number);
        shop = OrderData.shop(seller, "Toko Kain Makmur");
        batik = OrderData.item(shop, "Kemeja Batik", 15000, "0");
        photo = new Request.Upload();
        photo.filename = "foto.png";
        // One PNG is read once and saved again for each order, so every giro has its own image in
        // the store.
        photo.data = Files.readAllBytes(OrderData.picture().toPath());
        List<Store.Order> giros = new ArrayList<>();
        for (int day = 1; day <= 12; day++) {
            Store.Order giro = OrderData.giroOrder(buyer, shop, batik, "5");
            giros.add(giro);
            // Days 1 to 12 of the same month, so day 12 is the newest.
            giro.created_date = String.format("2026-02-%02d 10:00:00", day);
            giro.nama = "Pembeli " + day;
            // Each order gets its own saved copy of the photo.
            giro.giro_image = OrderData.store().saveImage(photo);
            giro.no_giro = "GR-" + day;
            giro.nama_pengirim = "Budi Santoso";
            giro.bank_issue = "BCA";
            // Shown as 360.000 in the details.
            giro.jumlah = "360000";
        }
        return giros;
    }

    private static GiroActivity open(GiroActivity.GiroType type) {
        return AppHost.launch(GiroActivity.class, new Intent(RuntimeEnvironment.getApplication(), GiroActivity.class)
                .putExtra(GiroActivity.GIRO_TYPE_KEY, type));
    }

    @Test
    public void reviewGiroAndReceipts() throws Exception {
        // Index 11 is the giro of day 12, the newest one.
        Store.Order newest = twelveGiros("41").get(11);
        // Status 3 with a receipt filled in below; it is expected as the only row of the receipt
        // list.
        Store.Order sent = OrderData.order(buyer, shop, "3", "2026-02-20 10:00:00", batik, 2, "Lusin", 180000L);
        sent.payment = "1";
        sent.ongkir = 25000;
        sent.resi_image = OrderData.store().saveImage(photo);
        sent.no_resi = "JNE0012345678";
        sent.ekspedisi = "JNE";
        sent.telp_eks = "0211234567";
        sent.estimasi = "25-2-2026";
        // The lists are the logged-in seller's, so the seller logs in before either screen opens.
        OrderData.login(seller);

        GiroActivity giro = open(GiroActivity.GiroType.GIRO);
        ListView list = giro.findViewById(R.id.giroList);
        // The first page holds 10 of the 12 giros.
        assertTrue(AppHost.waitFor(() -> OrderData.rows(list) == 10, 10000));
        // Position 10 is the footer, past the 10 rows; tapping it opens nothing, so the list still
        // starts with the newest giro.
        list.performItemClick(list.getAdapter().getView(10, null, list), 10, 0); // the loading footer
        OrderData.idle();
        assertTrue(AppHost.screenText(giro).startsWith("Giro / Cek | " + newest.no_invoice + " | Pembeli 12 |"));
        OrderData.scrollDown(list);
        // Scrolling to the end loads the last 2 rows.
        assertTrue(AppHost.waitFor(() -> OrderData.rows(list) == 12, 10000));
        OrderData.scrollDown(list);
        // One more scroll finds nothing left, and the footer is removed.
        assertTrue(AppHost.waitFor(() -> list.getFooterViewsCount() == 0, 10000));
        list.setSelection(0);
        // Lets the scroll back to the top settle before the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(AppHost.screenText(giro).startsWith("Giro / Cek | " + newest.no_invoice + " | Pembeli 12 |"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        OrderData.idle();
        // The details run up to Isi Resi: invoice, sender, giro number, bank, amount with a dot
        // separator, and due date.
        assertEquals("Giro / Cek | " + newest.no_invoice + " | Budi Santoso | GR-12 | BCA | 360.000 | 2026-03-15 |",
                AppHost.screenText(giro).substring(0, AppHost.screenText(giro).indexOf(" Isi Resi")));

        GiroActivity resi = open(GiroActivity.GiroType.RESI);
        ListView receipts = resi.findViewById(R.id.giroList);
        assertTrue(AppHost.waitFor(() -> OrderData.rows(receipts) == 1, 10000));
        receipts.performItemClick(receipts.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The shipping cost of 25000 is shown as IDR 25.000.
        assertTrue(AppHost.screenText(resi).startsWith("Resi Pengiriman | " + sent.no_invoice
                + " | JNE0012345678 | JNE | 0211234567 | 25-2-2026 | IDR 25.000 |"));
    }

    /** A giro that comes without its photo is left out, and the next page starts after every row the first one held. */
    @Test
    public void aGiroWithoutItsPhotoIsLeftOutAndTheNextPageFollowsIt() throws Exception {
        // Index 6 is the giro of day 7; a photo of "-" counts as missing.
        twelveGiros("42").get(6).giro_image = "-";
        OrderData.login(seller);
        ListView list = open(GiroActivity.GiroType.GIRO).findViewById(R.id.giroList);
        // The first page covers the ten newest giros, days 12 to 3; without day 7, 9 rows remain.
        assertTrue(AppHost.waitFor(() -> OrderData.rows(list) == 9, 10000));
        OrderData.scrollDown(list);
        // Waits for either the end of the list or the next page, whichever comes first.
        assertTrue(AppHost.waitFor(() -> list.getFooterViewsCount() == 0 || OrderData.rows(list) > 9, 10000));
        OrderData.scrollDown(list);
        assertTrue(AppHost.waitFor(() -> list.getFooterViewsCount() == 0, 10000));
        // Twelve giros less the missing one. A second page starting after the 9 shown rows would
        // repeat day 3 and give 12; starting after the 10 the first page covered gives days 2 and
        // 1, so 11.
        assertEquals(11, OrderData.rows(list));
    }
}
