/*
 * Covers the seller's path on a new order: rejecting lines, entering ongkir and diskon, accepting,
 * and checking shipping costs by city and weight. It also calls the confirmation transports
 * directly to show which status moves the server allows. UI tests open the order detail through
 * OrderData.openOrder, and the helpers openCekOngkir and showCosts walk from that detail to the
 * cost list, polling until the city and cost adapters fill. The assertions read both the screen
 * and the Store.Order that the backend changes.
 */
package com.selroren.boleci.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.POActivity;
import com.selroren.boleci.misc.ExpandableHeightListView;
import com.selroren.boleci.transport.HTTPSellerConfirmation;
import com.selroren.boleci.transport.HTTPSellerGiroConfirmation;
import com.selroren.boleci.transportion.IONVerifyCodeOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The seller's decision on an order (konfirmbeli, POOngkirFragment) and the shipping costs it can check. */
@RunWith(RobolectricTestRunner.class)
public class SellerOrderTest {

    private Store.User seller, buyer;
    private Store.Shop shop;
    private Store.Item batik, celana;

    @Before
    public void shopWithBuyer() {
        seller = OrderData.user("6281100000031", "penjual31");
        buyer = OrderData.user("6281200000031", "pembeli31");
        shop = OrderData.shop(seller, "Toko Kain Makmur");
        batik = OrderData.item(shop, "Kemeja Batik", 15000, "0");
        celana = OrderData.item(shop, "Celana Kain", 20000, "0");
    }

    @Test
    public void confirmOrder() {
        // A waiting order (status "0") with two lines: batik first, celana second.
        Store.Order order = OrderData.order(buyer, shop, "0", "2026-02-03 14:30:00",
                batik, 2, "Lusin", 180000L, celana, 3, "Satuan", 20000L);
        POActivity po = OrderData.openOrder(seller);
        assertTrue(AppHost.screenText(po).contains("Menunggu konfirmasi penjual"));
        ExpandableHeightListView items = po.findViewById(R.id.list_item_po);
        // Tapping the second line, index 1, opens the reject dialog, which asks for a reason.
        items.performItemClick(items.getChildAt(1), 1, 0);
        AlertDialog reject = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) reject.findViewById(R.id.poDialogReason)).setText("Stok habis");
        reject.findViewById(R.id.poDialogOkBtn).performClick();
        // With celana rejected, the total drops to 2 × 180000 = 360000; the line's 60000 no longer
        // counts.
        assertEquals("IDR 360.000", text(po, R.id.poDetailTotalPrice));

        // Next opens the ongkir form, where ongkir and diskon are entered before accepting.
        po.findViewById(R.id.poDetailSellerButtonNext).performClick();
        OrderData.idle();
        ((EditText) po.findViewById(R.id.poInputOngkir)).setText("25000");
        ((EditText) po.findViewById(R.id.poInputDiskon)).setText("5000");
        po.findViewById(R.id.poCalculateOngkir).performClick();
        // 360000 + 25000 − 5000 = 380000.
        assertEquals("IDR 380.000", text(po, R.id.poOngkirTotalPrice));
        po.findViewById(R.id.poTerimaOrder).performClick();

        // Accepting returns to the list, where the order now waits for the buyer's payment.
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(po).contains("Daftar Pesanan")
                && AppHost.screenText(po).contains("Menunggu pembayaran pembeli"), 10000));
        assertEquals("1", order.status);
        // The kept line becomes "1" and the rejected one "99" with its reason, while the order
        // itself is "1".
        assertEquals("1", order.lines.get(0).status);
        assertEquals("99", order.lines.get(1).status);
        assertEquals("Stok habis", order.lines.get(1).reason);
        assertEquals(25000, order.ongkir);
        assertEquals(5000, order.diskon);
        // Accepting gives the order an invoice number starting with "INV"; orderStatusChanges
        // shows a cancelled order keeps "".
        assertTrue(order.no_invoice.startsWith("INV"));
    }

    /** The seller leaves the app and comes back: the item rejected stays off the order's total. */
    @Test
    public void aRejectedItemStaysOffTheTotalAfterThePauseAndResume() {
        OrderData.order(buyer, shop, "0", "2026-02-03 14:30:00", batik, 2, "Lusin", 180000L, celana, 3, "Satuan", 20000L);
        OrderData.login(seller);
        // Built with a controller rather than AppHost.launch so the test can drive pause, resume
        // and destroy itself.
        ActivityController<POActivity> screen = Robolectric.buildActivity(POActivity.class).setup();
        POActivity po = screen.get();
        ListView list = po.findViewById(R.id.poList);
        assertTrue(AppHost.waitFor(() -> OrderData.rows(list) > 0, 10000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        OrderData.idle();
        ExpandableHeightListView items = po.findViewById(R.id.list_item_po);
        items.performItemClick(items.getChildAt(1), 1, 0);
        AlertDialog reject = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) reject.findViewById(R.id.poDialogReason)).setText("Stok habis");
        reject.findViewById(R.id.poDialogOkBtn).performClick();
        // Pausing and resuming must not bring the rejected line's price back into the total.
        screen.pause().resume();
        assertEquals("IDR 360.000", text(po, R.id.poDetailTotalPrice));
        // The controller owns the activity, so the test ends its lifecycle here.
        screen.pause().stop().destroy();
    }

    @Test
    public void checkShippingCost() {
        OrderData.order(buyer, shop, "0", "2026-02-03 14:30:00", batik, 2, "Lusin", 180000L);
        POActivity po = OrderData.openOrder(seller);
        // Positions index the 9-city list that openCekOngkir waits for; 0 and 7 are the pair the
        // expected text shows.
        Spinner origin = openCekOngkir(po), destination = po.findViewById(R.id.spinner_destination);
        origin.setSelection(0);
        destination.setSelection(7);
        ((EditText) po.findViewById(R.id.poInputWeightOngkir)).setText("1500");
        String text = showCosts(po);
        // 1500 g is shown as "1.500 gr", and each service row gives its process days and price.
        assertTrue(text, text.contains("Bandung | Surabaya | 1.500 gr | Ongkos Kirim Ekonomis (OKE) | Proses 2-4 hari | IDR 27.000 |"
                + " Layanan Reguler (REG) | Proses 2-3 hari | IDR 34.000 | Yakin Esok Sampai (YES) | Proses 2-2 hari | IDR 61.000 |"));
    }

    /**
     * The weight must be given; the cities chosen and the weight (dots stripped, whole kilograms
     * rounded up) price the services; the ids of the last cities chosen set the spinners again.
     */
    @Test
    public void shippingCostInputs() {
        OrderData.order(buyer, shop, "0", "2026-02-03 14:30:00", batik, 2, "Lusin", 180000L);
        POActivity po = OrderData.openOrder(seller);
        Spinner origin = openCekOngkir(po), destination = po.findViewById(R.id.spinner_destination);
        EditText weight = po.findViewById(R.id.poInputWeightOngkir);
        // The first click is made with the weight empty and the second with "0", so both toasts
        // count, which makes 2.
        po.findViewById(R.id.poShowCekOngkir).performClick();
        weight.setText("0");
        po.findViewById(R.id.poShowCekOngkir).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Mohon masukkan berat barang anda", ShadowToast.getTextOfLatestToast());

        // Same position in both spinners, so origin and destination are the same city.
        origin.setSelection(2);
        destination.setSelection(2);
        weight.setText("1000");
        String text = showCosts(po);
        assertTrue(text, text.contains("Jakarta Pusat | Jakarta Pusat | 1.000 gr | Ongkos Kirim Ekonomis (OKE) | Proses 1-3 hari |"
                + " IDR 7.000 | Layanan Reguler (REG) | Proses 1-2 hari | IDR 9.000 | Yakin Esok Sampai (YES) | Proses 1 hari | IDR 18.000 |"));

        // Three back presses unwind from the cost list to the order detail, where openCekOngkir
        // starts.
        for (int i = 0; i < 3; i++) {
            po.onBackPressed();
            OrderData.idle();
        }
        Spinner again = openCekOngkir(po);
        // Reopening restores position 2 in both spinners from the cities last chosen.
        assertEquals(2, again.getSelectedItemPosition());
        assertEquals(2, ((Spinner) po.findViewById(R.id.spinner_destination)).getSelectedItemPosition());
    }

    /**
     * The server moves an order only from the status each step is for: a decision on a waiting
     * order (0 to 1 or 99), a giro decision on a giro waiting for the seller (4 to 5 or 98), the
     * paid mark with the code sent for it; any other request leaves the status as it is.
     */
    @Test
    public void orderStatusChanges() {
        // Transports are called with the application context while the seller is logged in.
        Context context = RuntimeEnvironment.getApplication();
        OrderData.login(seller);
        Store.Order order = OrderData.order(buyer, shop, "0", "2026-02-03 14:30:00", batik, 2, "Lusin", 180000L);
        List<String> answers = new ArrayList<>();
        HTTPSellerConfirmation.sellerConfirmationInterface confirmed = new HTTPSellerConfirmation.sellerConfirmationInterface() {
            public void httpConfirmationCallback(String status) {
                answers.add(status);
            }

            public void connectionError() {
                answers.add("error");
            }
        };
        List<String> item = Collections.singletonList(batik.item_id);
        // Rejects the order's only line with reason "Tutup" and line status "99"; the server
        // replies "99".
        HTTPSellerConfirmation.doConfirmOrder(context, order.order_id, shop.shop_id, "0", "0", item,
                Collections.singletonList("Tutup"), Collections.singletonList("99"), confirmed);
        assertTrue(AppHost.waitFor(() -> answers.size() == 1, 10000));
        // Tries to accept the same order; it is no longer "0", so the reply is "0" and the status
        // stays "99".
        HTTPSellerConfirmation.doConfirmOrder(context, order.order_id, shop.shop_id, "0", "0", item,
                Collections.singletonList(""), Collections.singletonList("1"), confirmed);
        assertTrue(AppHost.waitFor(() -> answers.size() == 2, 10000));
        assertEquals(Arrays.asList("99", "0"), answers);
        assertEquals("99", order.status);
        // A cancelled order never got an invoice number.
        assertEquals("", order.no_invoice);

        Store.Order giro = OrderData.giroOrder(buyer, shop, batik, "4");
        HTTPSellerGiroConfirmation.sellerGiroConfirmationinterface giroConfirmed = new HTTPSellerGiroConfirmation.sellerGiroConfirmationinterface() {
            public void httpGiroConfirmation(String status) {
                answers.add(status);
            }

            public void connectionError(String error) {
                answers.add("error");
            }
        };
        // "2" rejects the waiting giro, moving it from "4" to "98"; the later "1" finds it no
        // longer "4" and gets "0".
        HTTPSellerGiroConfirmation.doGiroConfirmation(context, giro.order_id, "2", giroConfirmed);
        assertTrue(AppHost.waitFor(() -> answers.size() == 3, 10000));
        HTTPSellerGiroConfirmation.doGiroConfirmation(context, giro.order_id, "1", giroConfirmed);
        assertTrue(AppHost.waitFor(() -> answers.size() == 4, 10000));
        assertEquals(Arrays.asList("98", "0"), answers.subList(2, 4));
        assertEquals("98", giro.status);

        // Sends a paid mark with a code for an order in "98"; the server answers with the
        // wrong-code callback and the status stays.
        IONVerifyCodeOrder.verifyCodeOrder(context, giro.order_id, "123456", "558a5d00ee5da8e971000001",
                new IONVerifyCodeOrder.CallbackInterface() {
                    public void callbackSuccess(Object o) {
                        answers.add("paid");
                    }

                    public void callbackFailed() {
                        answers.add("error");
                    }

                    public void callbackWrongCode(Object o) {
                        answers.add("wrong");
                    }
                });
        assertTrue(AppHost.waitFor(() -> answers.size() == 5, 10000));
        assertEquals("wrong", answers.get(4));
        assertEquals("98", giro.status);
    }

    /** From the detail of a waiting order: Next, then Cek Ongkir; gives the origin spinner once the cities are in. */
    private static Spinner openCekOngkir(POActivity po) {
        // Each click is followed by idle so the next fragment's views exist before they are looked
        // up.
        po.findViewById(R.id.poDetailSellerButtonNext).performClick();
        OrderData.idle();
        po.findViewById(R.id.poCheckOngkir).performClick();
        OrderData.idle();
        Spinner origin = po.findViewById(R.id.spinner_origin);
        // Waits until the city list has loaded all 9 entries; spinner positions used by the tests
        // depend on this.
        assertTrue(AppHost.waitFor(() -> origin.getAdapter() != null && origin.getAdapter().getCount() == 9, 10000));
        return origin;
    }

    private static String showCosts(POActivity po) {
        po.findViewById(R.id.poShowCekOngkir).performClick();
        OrderData.idle();
        ListView costs = po.findViewById(R.id.rv_costRajaOngkir);
        // Waits for the cost adapter to hold 4 entries, then idles again so the rows are laid out
        // before the text is read.
        assertTrue(AppHost.waitFor(() -> costs.getAdapter() != null && costs.getAdapter().getCount() == 4, 10000));
        OrderData.idle();
        return AppHost.screenText(po);
    }

    /**
     * Works for any TextView subclass; a view of another type throws ClassCastException.
     */
    private static String text(POActivity po, int id) {
        return ((TextView) po.findViewById(id)).getText().toString();
    }
}

