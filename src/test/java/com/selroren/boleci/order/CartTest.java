/*
 * Drives the order screen and the cart screen under Robolectric and checks them against the local
 * cart table, read and written through the cart field. Two tests build a shop and an item in the
 * test server's store, then open OrderActivity with the bundle that orderScreen assembles and pick
 * a unit and a quantity through its dialogs. The other two tests fill the cart table directly with
 * add and then open CartDetailActivity. Amounts are compared as the screens format them, with a
 * dot between thousands. The main looper is advanced after each input so that delayed updates land
 * before anything is read.
 */
package com.selroren.boleci.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.CartDetailActivity;
import com.selroren.boleci.activity.OrderActivity;
import com.selroren.boleci.activity.ShipingActivity;
import com.selroren.boleci.model.Cart;
import com.selroren.boleci.sql.BoleciCartSqlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/** Putting a product in the cart (OrderActivity) and reviewing the cart (CartDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /**
     * The assertions compare its rows with what the screens show and write, so it must open the
     * same local table the activities use.
     */
    private final BoleciCartSqlHelper cart = new BoleciCartSqlHelper(RuntimeEnvironment.getApplication());

    @Test
    public void putProductInCart() {
        // Units go into the local table before the order screen opens, because the screen is
        // expected to show unit names such as Lusin.
        OrderData.units();
        Store.Shop shop = OrderData.shop(OrderData.user("6281100000001", "penjual"), "Toko Kain Makmur");
        // The per-unit price string holds price,unitId pairs joined by semicolons: here 15000 per
        // Satuan and 170000 per Lusin.
        Store.Item item = OrderData.item(shop, "Kemeja Batik", 15000,
                "15000," + OrderData.satuanId("Satuan") + ";170000," + OrderData.satuanId("Lusin"));
        // A stock of 60 is passed so that ordering 3 of a unit does not run into the out-of-stock
        // case covered below.
        OrderActivity order = orderScreen(shop, item, 60);
        // The Lusin price from the price string appears formatted as 170.000.
        assertTrue(AppHost.screenText(order).contains("Lusin = IDR 170.000"));

        order.findViewById(R.id.order1AmountType).performClick();
        // Item 1 of the unit dialog is Lusin; item 0 is Satuan, as the next test relies on.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) order.findViewById(R.id.order1EtAmountType)).setText("3");
        // Advances the main looper two seconds so that work posted after the text change runs
        // before the total is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 3 Lusin at 170000 each gives 510000, shown as IDR 510.000.
        assertTrue(AppHost.screenText(order).contains("IDR 510.000"));
        order.findViewById(R.id.order1NextButton).performClick();
        // The dialog's click runs on the main looper, so the looper is idled before the next
        // dialog is looked up.
        OrderData.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The activity the order screen starts after that choice.
        Activity next = AppHost.next(order, 2000);
        assertEquals(CartDetailActivity.class, next.getClass());
        List<Cart> rows = cart.GetAllItems();
        assertEquals(1, rows.size());
        // The stored price is the chosen unit's price, 170000, and not the item's base price of
        // 15000.
        assertEquals("170000", rows.get(0).getPrice());
        assertEquals("3", rows.get(0).getQuantity());
        assertEquals("Lusin", rows.get(0).getSatuan_desc());
        assertEquals(OrderData.satuanId("Lusin"), rows.get(0).getSatuan_id());
        assertTrue(AppHost.screenText(next).contains("Toko Kain Makmur"));
        order.finish();
    }

    /** Out of stock, a product still offers 1 piece; a price for a unit missing from the master data is left out. */
    @Test
    public void aProductOutOfStockStillOffersOnePiece() {
        Store.Shop shop = OrderData.shop(OrderData.user("6281100000002", "penjual2"), "Toko Kain Makmur");
        OrderData.units();
        // The pair with unit id 999 has no unit in the master data, so only the Satuan and Lusin
        // prices are expected on screen.
        Store.Item item = OrderData.item(shop, "Kemeja Batik", 15000,
                "14000,999;15000," + OrderData.satuanId("Satuan") + ";170000," + OrderData.satuanId("Lusin"));
        // Stock 0 is the case under test: the screen shows 0 Unit yet still lets the buyer order.
        OrderActivity order = orderScreen(shop, item, 0);

        order.findViewById(R.id.order1AmountType).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Satuan
        String text = AppHost.screenText(order);
        // The text is passed as the failure message, so a mismatch prints the whole screen.
        assertTrue(text, text.contains("0 Unit | Satuan = IDR 15.000 | Lusin = IDR 170.000 | 1 | 1 | Satuan |"));
        order.findViewById(R.id.order1DesiredAmount).performClick();
        // With no stock, the desired-amount dialog lists a single choice, 1.
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
    }

    /** OrderActivity opened with the bundle ProductDetailActivity's order button gives. */
    private static OrderActivity orderScreen(Store.Shop shop, Store.Item item, long stock) {
        // The keys are those OrderActivity reads from the bundle_key_name extra; availableQty
        // carries the per-unit price string and not a count.
        Bundle product = new Bundle();
        product.putString("id_product_to_be_ordered", item.item_id);
        product.putString("product_name_to_be_ordered", item.nama);
        product.putLong("price", item.harga);
        product.putString("shop_id", shop.shop_id);
        product.putString("shop_name", shop.nama_toko);
        product.putString("imgUrl", "");
        product.putLong("stockBoleci", stock);
        product.putString("availableQty", item.hargamultiple);
        return AppHost.launch(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("bundle_key_name", product));
    }

    @Test
    public void editCart() {
        // 15000 x 2 and 20000 x 1 make a starting grand total of 50000.
        add("p1", "Kemeja Batik", "s1", "Toko Kain Makmur", "15000", "2");
        add("p2", "Celana Kain", "s2", "Toko Celana Jaya", "20000", "1");
        CartDetailActivity screen = AppHost.launch(CartDetailActivity.class, new Intent());
        // getChildAt only returns rows the ListView has laid out, so each row used here must be
        // visible.
        ListView list = screen.findViewById(R.id.cartList);

        EditText qty = list.getChildAt(0).findViewById(R.id.cartqty);
        qty.setText("4");
        // Lets the quantity change be saved and the totals redrawn before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("4", cart.GetAllItems().get(0).getQuantity());
        // The first line now costs 15000 x 4 = 60000; with the second line's 20000 that gives
        // 80000.
        assertEquals("IDR 80.000", text(screen, R.id.cartallgrandtotal));

        ImageButton delete = list.getChildAt(1).findViewById(R.id.cartdeleteimgbtn);
        delete.performClick();
        // The delete click is posted, so the looper is idled before the table is checked.
        OrderData.idle();
        assertEquals(1, cart.GetAllItems().size());
        // Only the edited first line is left: 60000.
        assertEquals("IDR 60.000", text(screen, R.id.cartallgrandtotal));

        screen.findViewById(R.id.btn_checkout).performClick();
        Intent checkout = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShipingActivity.class.getName(), checkout.getComponent().getClassName());
        // The total goes to ShipingActivity as a plain number string, with no currency or
        // separators.
        assertEquals("60000", checkout.getStringExtra("total"));
    }

    /** Line total = price x quantity, a shop's total and the grand total sum them; the same product again replaces its line. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void cartTotals() {
        add("p1", "Kemeja Batik", "s1", "Toko Kain Makmur", "15000", "2");
        add("p2", "Kemeja Polos", "s1", "Toko Kain Makmur", "170000", "1");
        add("p3", "Celana Kain", "s2", "Toko Celana Jaya", "20000", "3");
        // The repeated p1 line with 5 is expected to show as quantity 5 and a 75000 subtotal, not
        // 7 and 105000.
        add("p1", "Kemeja Batik", "s1", "Toko Kain Makmur", "15000", "5");
        // The 1200dp screen height set on this test gives room to lay out every row, so all of
        // them reach the screen text.
        CartDetailActivity screen = AppHost.launch(CartDetailActivity.class, new Intent());

        String text = AppHost.screenText(screen);
        // Kain Makmur: 15000 x 5 = 75000 plus 170000 x 1 gives a shop total of 245000.
        assertTrue(text, text.contains("Toko Kain Makmur | Kemeja Batik | Harga Per Satuan | IDR 15.000 | Jumlah | 5 | Satuan |"
                + " Subtotal | IDR 75.000 | Kemeja Polos | Harga Per Satuan | IDR 170.000 | Jumlah | 1 | Satuan | Subtotal |"
                + " IDR 170.000 | Total Toko | IDR 245.000 |"));
        assertTrue(text, text.contains("Toko Celana Jaya | Celana Kain | Harga Per Satuan | IDR 20.000 | Jumlah | 3 | Satuan |"
                + " Subtotal | IDR 60.000 | Total Toko | IDR 60.000 |"));
        // 245000 + 60000 = 305000 across both shops.
        assertEquals("IDR 305.000", text(screen, R.id.cartallgrandtotal));
    }

    /** A cart line as OrderSelectAmountFragment writes it. */
    private void add(String product, String name, String shop, String shopName, String price, String qty) {
        Cart c = new Cart();
        c.setProduct_id(product);
        c.setProduct_name(name);
        c.setShop_id(shop);
        c.setShop_name(shopName);
        c.setPrice(price);
        c.setQuantity(qty);
        // Every line added here uses the Satuan unit; its id comes from the store's master data,
        // not the local table.
        c.setSatuan_id(OrderData.satuanId("Satuan"));
        c.setSatuan_desc("Satuan");
        c.setDate("1/2/2026 10:0:0");
        c.setStatus("1");
        cart.insert(c);
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }
}
