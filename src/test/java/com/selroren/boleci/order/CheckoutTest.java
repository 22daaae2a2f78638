/*
 * Checks out a cart that holds lines from two shops through ShipingActivity, and reads the orders
 * that result back from the test server's store. Before each test, cartOfTwoShops creates the
 * shops, the items and the buyer, and writes one cart line per shop. Each test logs the buyer in,
 * opens the screen with the cart's grand total, fills the form, confirms through the dialog and
 * waits for the success text. The checks then filter the store's orders by the buyer's user_id.
 * The form-checking test also follows each rejected form through its error dialog, dismissing it
 * before the next attempt.
 */
package com.selroren.boleci.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.DrawerActivity;
import com.selroren.boleci.activity.ShipingActivity;
import com.selroren.boleci.model.Cart;
import com.selroren.boleci.sql.BoleciCartSqlHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Checking out the cart in ShipingActivity: one `order` post, one purchase order per shop. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    private final BoleciCartSqlHelper cart = new BoleciCartSqlHelper(RuntimeEnvironment.getApplication());
    private Store.User buyer;
    /**
     * Kept so that tests can find each item's shop and add further cart lines after a checkout.
     */
    private Store.Item batik, celana;

    @Before
    public void cartOfTwoShops() {
        Store.Shop kain = OrderData.shop(OrderData.user("6281100000011", "kain"), "Toko Kain Makmur");
        Store.Shop jaya = OrderData.shop(OrderData.user("6281100000012", "jaya"), "Toko Celana Jaya");
        batik = OrderData.item(kain, "Kemeja Batik", 15000, "170000," + OrderData.satuanId("Lusin"));
        celana = OrderData.item(jaya, "Celana Kain", 20000, "0");
        buyer = OrderData.user("6281200000001", "pembeli");
        // 2 Lusin at 170000 and, on the next line, 3 Satuan at 20000: one line for each shop.
        add(batik, kain, "170000", "Lusin", "2");
        add(celana, jaya, "20000", "Satuan", "3");
    }

    @Test
    public void checkOut() {
        // The shop is read back from the store through the item's shop_id, because the setup keeps
        // only the items.
        Store.Shop kain = OrderData.store().shops.get(batik.shop_id);
        // an emptied quantity, which the order screen writes back as 0: that line is left out
        add(OrderData.item(kain, "Sarung", 30000, "0"), kain, "30000", "Satuan", "0");
        // The screen takes the buyer's phone from the stored login; the order's telp is checked
        // against it below.
        OrderData.login(buyer);
        ShipingActivity screen = open();
        fill(screen, "Budi Santoso", "budi@contoh.id", "Jl. Merdeka 10, Bandung");
        order(screen);
        done(screen);

        List<Store.Order> made = mine();
        // Two orders, one per shop: the Sarung line with quantity 0 adds no third order, and its
        // shop's order keeps a single line.
        assertEquals(2, made.size());
        Store.Order first = made.get(0);
        assertEquals(batik.shop_id, first.shop_id);
        assertEquals(1, first.lines.size());
        assertEquals("0", first.status);
        assertEquals("Jl. Merdeka 10, Bandung", first.alamat);
        assertEquals("6281200000001", first.telp);
        assertEquals("Lusin", first.lines.get(0).satuan);
        assertEquals(170000, first.lines.get(0).harga);
        assertEquals(2, first.lines.get(0).jumlah);
        // The second order is the other shop's line: 20000 x 3.
        assertEquals(60000, made.get(1).lines.get(0).harga * made.get(1).lines.get(0).jumlah);
        // A successful checkout empties the local cart table.
        assertEquals(0, cart.GetAllItems().size());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OrderData.idle();
        // Pressing the positive button of the success dialog starts DrawerActivity.
        assertEquals(DrawerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Name and email always, the address unless picked up, another phone when none is stored; pick-up sends no address. */
    @Test
    public void checkoutChecks() {
        OrderData.login(buyer);
        ShipingActivity screen = open();
        // The empty email makes the order fail.
        fill(screen, "Budi Santoso", "", "Jl. Merdeka 10, Bandung");
        screen.findViewById(R.id.order2OrderButton).performClick();
        assertTrue(AppHost.screenText(screen).contains("Order Gagal"));
        // Each error dialog is dismissed so that its text cannot satisfy the next screen-text
        // check.
        ShadowDialog.getLatestDialog().dismiss();

        // With delivery chosen, an empty address is rejected with a request to fill in all the
        // data.
        fill(screen, "Budi Santoso", "budi@contoh.id", "");
        screen.findViewById(R.id.order2OrderButton).performClick();
        assertTrue(AppHost.screenText(screen).contains("Harap isi data dengan lengkap"));
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) screen.findViewById(R.id.order2AddressField)).setText("Jl. Tidak Dikirim 1");
        // Picking up is chosen after an address was typed, so the empty alamat checked below comes
        // from the pick-up choice and not from an empty field.
        screen.findViewById(R.id.radioBtnPickUp).performClick();
        order(screen);
        done(screen);
        // Again one order per shop of the setup cart.
        assertEquals(2, mine().size());
        assertEquals("", mine().get(0).alamat);

        buyer.no_telp = "";
        // The login is stored again so that the screen sees the emptied phone.
        OrderData.login(buyer);
        // The cart was emptied by the previous checkout, so it needs a line again.
        add(celana, OrderData.store().shops.get(celana.shop_id), "20000", "Satuan", "1");
        ShipingActivity noPhone = open();
        fill(noPhone, "Budi Santoso", "budi@contoh.id", "Jl. Merdeka 10, Bandung");
        noPhone.findViewById(R.id.order2OrderButton).performClick();
        // With no stored phone and no other phone given, the order fails.
        assertTrue(AppHost.screenText(noPhone).contains("Order Gagal"));
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) noPhone.findViewById(R.id.order2AltPhoneNumber)).setText("6281299999999");
        order(noPhone);
        done(noPhone);
        assertEquals(3, mine().size());
        // The telp sent is the stored phone and the other phone joined by a comma; with the stored
        // phone empty, it starts with the comma.
        assertEquals(",6281299999999", mine().get(2).telp);
    }

    /** Opened as CartDetailActivity's checkout opens it. */
    private ShipingActivity open() {
        return AppHost.launch(ShipingActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShipingActivity.class)
                .putExtra("total", String.valueOf(cart.GetGrandTotalAll())));
    }

    private static void fill(ShipingActivity screen, String name, String email, String address) {
        ((EditText) screen.findViewById(R.id.order2CustomerName)).setText(name);
        ((EditText) screen.findViewById(R.id.order2Email)).setText(email);
        ((EditText) screen.findViewById(R.id.order2AddressField)).setText(address);
    }

    private static void order(ShipingActivity screen) {
        screen.findViewById(R.id.order2OrderButton).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // A confirmation must be showing before its positive button is pressed.
        assertTrue(AppHost.screenText(screen).contains("Konfirmasi Order"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void done(ShipingActivity screen) {
        // The order is confirmed through a request, so the test waits for the success text instead
        // of idling once.
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(screen).contains("Pemesanan Berhasil"), 10000));
    }

    private List<Store.Order> mine() {
        List<Store.Order> list = new ArrayList<>();
        // Orders of other buyers in the store are skipped.
        for (Store.Order o : OrderData.store().orders.values()) if (o.user_id.equals(buyer.user_id)) list.add(o);
        return list;
    }

    private void add(Store.Item item, Store.Shop shop, String price, String unit, String qty) {
        Cart c = new Cart();
        c.setProduct_id(item.item_id);
        c.setProduct_name(item.nama);
        c.setShop_id(shop.shop_id);
        c.setShop_name(shop.nama_toko);
        c.setPrice(price);
        c.setQuantity(qty);
        // The unit id is looked up by name in the store's master data; an unknown name throws.
        c.setSatuan_id(OrderData.satuanId(unit));
        c.setSatuan_desc(unit);
        c.setDate("1/2/2026 10:0:0");
        c.setStatus("1");
        cart.insert(c);
    }
}
