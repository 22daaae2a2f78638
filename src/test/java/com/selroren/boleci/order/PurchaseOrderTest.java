/*
 * Tests the buyer's and seller's order list and order detail, and calls the payment transport
 * helpers directly against the in-process Store backend. Each test seeds orders with
 * OrderData.order, logs a user in, launches POActivity and matches pieces of the text that
 * AppHost.screenText gathers, in which fields appear separated by " | ". Loading is asynchronous,
 * so list sizes and screen text are polled with AppHost.waitFor. Prices are checked in their
 * displayed form, "IDR" followed by the amount with dot thousands separators.
 */
package com.selroren.boleci.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.POActivity;
import com.selroren.boleci.transport.HTTPBuyerOrderConfirmation;
import com.selroren.boleci.transport.HttpGetPaymentHtml;
import com.selroren.boleci.transport.HttpGetReceiptImage;
import com.selroren.transport.UiHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Browsing my purchase orders (POActivity, POListFragment) and viewing one (PODetailFragment). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderTest {

    private Store.User seller, buyer;
    private Store.Shop shop;
    private Store.Item batik, celana;

    @Before
    public void shopWithOrders() {
        seller = OrderData.user("6281100000021", "penjual21");
        buyer = OrderData.user("6281200000021", "pembeli21");
        shop = OrderData.shop(seller, "Toko Kain Makmur");
        batik = OrderData.item(shop, "Kemeja Batik", 15000, "0");
        celana = OrderData.item(shop, "Celana Kain", 20000, "0");
    }

    @Test
    public void browseOrders() {
        // Adds eleven pending orders, status "1" on even days and "0" on odd days; all of them
        // belong in the active list.
        for (int day = 1; day <= 11; day++)
            OrderData.order(buyer, shop, day % 2 == 0 ? "1" : "0", String.format("2026-02-%02d 10:00:00", day), batik, 2, "Lusin", 180000L);
        // Statuses "3" and "99" are finished orders, so they appear only under the completed tab.
        OrderData.order(buyer, shop, "3", "2026-01-05 09:00:00", celana, 1, "Satuan", 20000L);
        OrderData.order(buyer, shop, "99", "2026-01-04 09:00:00", celana, 4, "Satuan", 20000L);
        OrderData.login(seller);
        POActivity po = AppHost.launch(POActivity.class, new Intent());
        ListView list = po.findViewById(R.id.poList);
        // The first page holds 10 rows, and the eleventh arrives only after a scroll.
        assertTrue(AppHost.waitFor(() -> OrderData.rows(list) == 10, 10000));
        String text = AppHost.screenText(po);
        // A status "0" order reads "Menunggu konfirmasi penjual", and a status "1" order reads
        // "Menunggu pembayaran pembeli". Dates are shown day-first, and "Penjualan" appears
        // because the seller is the one logged in.
        assertTrue(text, text.contains("11-02-2026 | Penjualan | Toko Kain Makmur | Menunggu konfirmasi penjual | 1 Barang |"));
        assertTrue(text, text.contains("10-02-2026 | Penjualan | Toko Kain Makmur | Menunggu pembayaran pembeli |"));

        OrderData.scrollDown(list);
        assertTrue(AppHost.waitFor(() -> OrderData.rows(list) == 11, 10000));
        OrderData.scrollDown(list);
        // The second scroll finds nothing more, and the loading footer is removed.
        assertTrue(AppHost.waitFor(() -> list.getFooterViewsCount() == 0, 10000));

        po.findViewById(R.id.poListCompletedBtn).performClick();
        // The completed tab holds the two finished orders, "3" shown as done and "99" as
        // cancelled.
        assertTrue(AppHost.waitFor(() -> OrderData.rows(list) == 2, 10000));
        text = AppHost.screenText(po);
        assertTrue(text, text.contains("05-01-2026 | Penjualan | Toko Kain Makmur | Pesanan selesai |"));
        assertTrue(text, text.contains("04-01-2026 | Penjualan | Toko Kain Makmur | Pesanan dibatalkan |"));
    }

    @Test
    public void noOrdersShowsTheNoOrdersText() {
        OrderData.login(OrderData.user("6281100000022", "penjual22"));
        POActivity po = AppHost.launch(POActivity.class, new Intent());
        // A seller with no orders gets the noPoText view instead of rows.
        assertTrue(AppHost.waitFor(() -> po.findViewById(R.id.noPoText).isShown(), 10000));
    }

    @Test
    public void viewOrder() {
        // The order has two lines and is viewed by the buyer, so the detail says "Pembelian".
        Store.Order order = OrderData.order(buyer, shop, "1", "2026-02-03 14:30:00",
                batik, 2, "Lusin", 180000L, celana, 3, "Satuan", 20000L);
        order.ongkir = 25000;
        order.diskon = 5000;
        OrderData.login(buyer);
        POActivity po = AppHost.launch(POActivity.class, new Intent());
        ListView list = po.findViewById(R.id.poList);
        assertTrue(AppHost.waitFor(() -> OrderData.rows(list) == 1, 10000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        OrderData.idle();
        String text = AppHost.screenText(po);
        // Worked totals: 2 × 180000 = 360000 and 3 × 20000 = 60000, giving a subtotal of 420000;
        // adding ongkir 25000 and subtracting diskon 5000 gives 440000.
        assertTrue(text, text.contains("Detail Pesanan | Pesanan diterima, silahkan lakukan pembayaran | Pembelian |"
                + " 03-02-2026 14:30 | Toko Kain Makmur | penjual21 | Dikirim | 2  Barang | Kemeja Batik | 2 | Lusin |"
                + " Harga 1 | Lusin | IDR 180.000 | 2 | x | IDR 360.000 | Celana Kain | 3 | Satuan | Harga 1 | Satuan |"
                + " IDR 20.000 | 3 | x | IDR 60.000 | IDR 420.000 | IDR 25.000 | IDR 5.000 | IDR 440.000 |"));
    }

    @Test
    public void saveInvoice() {
        Store.Order order = OrderData.order(buyer, shop, "1", "2026-02-03 14:30:00", batik, 2, "Lusin", 180000L);
        order.ongkir = 25000;
        POActivity po = OrderData.openOrder(seller);
        po.findViewById(R.id.poDetailGoToInvoice).performClick();
        // Advances the main looper clock by 100 ms so that posts delayed by that much run before
        // the invoice is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String text = AppHost.screenText(po);
        assertTrue(text, text.contains("Faktur | 03-02-2026 14:30 | " + order.no_invoice + " | Toko Kain Makmur | penjual21 |"
                + " Budi Santoso | 6281200000021 | budi@contoh.id | Dikirim | Jl. Merdeka 10, Bandung | 1 item | Kemeja Batik |"));
        // With one line: 360000 + 25000 − 0 = 385000.
        assertTrue(text, text.contains("IDR 360.000 | IDR 360.000 | IDR 25.000 | IDR 0 | IDR 385.000 | Simpan Invoice |"));
        po.findViewById(R.id.poScreenshot).performClick();
        // The screenshot is written as a PNG named by order_id under boleci in external storage,
        // then opened with ACTION_VIEW through the FileProvider content URI.
        Intent view = shadowOf(po).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.selroren.boleci.fileprovider/external_files/boleci/" + order.order_id + ".png",
                view.getData().toString());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "boleci/" + order.order_id + ".png").length() > 0);
        OrderData.idle();
        // After the viewer is started, the screen goes back to the order detail.
        assertTrue(AppHost.screenText(po).startsWith("Detail Pesanan"));
    }

    /** The buyer's payment page as the code has it (a notice), the payment data and the proof of payment it could show. */
    @Test
    public void paymentPage() throws Exception {
        Store.Order order = OrderData.order(buyer, shop, "1", "2026-02-03 14:30:00", batik, 2, "Lusin", 180000L);
        order.ongkir = 25000;
        order.diskon = 5000;
        POActivity po = OrderData.openOrder(buyer);
        po.findViewById(R.id.poDetailGoToPayment).performClick();
        OrderData.idle();
        assertEquals("Payment", ((TextView) po.findViewById(R.id.requestPoActivityTitle)).getText().toString());
        WebView page = po.findViewById(R.id.webv_payment);
        // The page loads HTML through loadDataWithBaseURL, so the check reads the data passed
        // there rather than rendered text.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Pembelian produk hanya dapat dilakukan di app premium"));

        List<JsonObject> payment = new ArrayList<>();
        // The payment data is fetched directly. The empty failConnection and poEmpty mean a
        // failure only shows up as the wait below timing out.
        HttpGetPaymentHtml.getPoPayment(po, order.order_id, new HttpGetPaymentHtml.getPayment() {
            public void failConnection() {
            }

            public void poEmpty() {
            }

            public void poCallback(ArrayList<JsonObject> data) {
                payment.addAll(data);
            }
        });
        // The reply holds four entries, and the first carries the bank, the invoice and the total.
        assertTrue(AppHost.waitFor(() -> payment.size() == 4, 10000));
        assertEquals("BCA", payment.get(0).get("nama_bank").getAsString());
        assertEquals(order.no_invoice, payment.get(0).get("no_invoice").getAsString());
        // 2 × 180000 + 25000 − 5000 = 380000.
        assertEquals(380000, payment.get(0).get("total").getAsLong());

        File proof = OrderData.picture();
        List<String> url = new ArrayList<>();
        // Uploads the proof, and only on success asks for the receipt URL, so the url list gets
        // one entry once both calls are done.
        new HTTPBuyerOrderConfirmation(proof, order.order_id).execute(po, (type, data) -> {
            if (type == UiHandler.Type.success) HttpGetReceiptImage.getImageReceipt(po, order.order_id, url::add);
        });
        assertTrue(AppHost.waitFor(() -> url.size() == 1, 10000));
        // The stored image must match the uploaded file byte for byte.
        assertArrayEquals(Files.readAllBytes(proof.toPath()),
                OrderData.store().image(url.get(0).substring(url.get(0).lastIndexOf('/') + 1)));
    }
}
