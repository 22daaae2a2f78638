/*
 * Robolectric tests of the navigation drawer. Each logs a user in through ShopHost, sometimes with
 * a shop, a pending customer or a cart row stored first, and then starts DrawerActivity. rows()
 * reads the visible titles in adapter order and open() taps a row by title. started() then polls
 * for the next intent the drawer starts. Several checks unwrap a chooser to reach the intent it
 * carries. One test sends the beacon service's local broadcast and expects the shop popup.
 */
package com.selroren.boleci.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.CartDetailActivity;
import com.selroren.boleci.activity.DrawerActivity;
import com.selroren.boleci.activity.HelpListActivity;
import com.selroren.boleci.activity.PolicyActivity;
import com.selroren.boleci.activity.PopUpActivity;
import com.selroren.boleci.model.Cart;
import com.selroren.boleci.services.BackgroundBeaconScan;
import com.selroren.boleci.sql.BoleciCartSqlHelper;
import com.selroren.boleci.sql.MyCustomerSqlHelper;
import com.selroren.boleci.storage.PendingCustomer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The drawer's rows under the conditions the code sets, and what each opens. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private Store.User me;
    private Store.Shop shop;

    @Before
    public void setUp() throws Exception {
        ShopHost.reset();
        me = ShopHost.user("6281100000401", "ani");
        shop = ShopHost.shop(me, "Toko Ani", 1000);
    }

    /**
     * Builds each adapter view and keeps only those with a tv_drawer title, so entries without one
     * are left out and title indexes can differ from adapter positions.
     */
    private static List<String> rows(DrawerActivity d) {
        ListView list = d.findViewById(R.id.drawer_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView tv = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_drawer);
            if (tv != null) titles.add(tv.getText().toString());
        }
        return titles;
    }

    private static Intent started(DrawerActivity d) {
        // A one-element array lets the polling lambda store the intent it found; the result is
        // null if nothing starts within 3000 ms.
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(d).getNextStartedActivity()) != null, 3000);
        return next[0];
    }

    private static Intent open(DrawerActivity d, String row) {
        // Fails at once if no row with that title exists, instead of waiting in vain for an
        // intent.
        assertTrue(ShopHost.tapRow(d, row));
        return started(d);
    }

    @Test
    public void aVerifiedShopOwnersDrawerListsItsRowsAndOpensTheirScreens() throws Exception {
        shop.is_premium = "1";
        ShopHost.login(me, shop);
        // A pending customer with status "1" stored locally before the drawer starts should make
        // the "Pelanggan Saya" row show its right-hand indicator.
        PendingCustomer pending = new PendingCustomer();
        pending.id = "p1";
        pending.status = "1";
        pending.created_date = "2026-12-18 10:00:00AM";
        new MyCustomerSqlHelper(ShopHost.app()).insertPendingCustomer(Collections.singletonList(pending));
        DrawerActivity d = ShopHost.start(new Intent());

        // The full ordered title list of a premium shop owner; an added, removed or reordered row
        // breaks this string comparison.
        assertEquals("[Cari Produk, Produk Unggulan, Kategori, Produk Favorit, Toko yang Diikuti, Toko Ani, Pesanan, "
                + "Giro / Cek, Resi Pengiriman, Pelanggan Saya, Undang Pelanggan, Pengaturan Profil, Bagikan Aplikasi, "
                + "Apa yang Baru, Kirim Masukan, Bantuan, Kebijakan Privasi]", rows(d).toString());
        ListView list = d.findViewById(R.id.drawer_list);
        // The +1 turns the title index back into an adapter position, offset by one untitled entry
        // above this row.
        View customers = list.getAdapter().getView(rows(d).indexOf("Pelanggan Saya") + 1, null, list);
        assertEquals(View.VISIBLE, customers.findViewById(R.id.iv_drawer_right).getVisibility());

        // Share and feedback start a chooser, so the real send intent is read from its
        // EXTRA_INTENT.
        Intent share = open(d, "Bagikan Aplikasi").getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://get.storeapp.example"));
        Intent feedback = open(d, "Kirim Masukan").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@storeapp.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The feedback text includes the logged-in user's phone number.
        assertTrue(feedback.getStringExtra(Intent.EXTRA_TEXT).contains("Phone: 6281100000401"));
        assertEquals(HelpListActivity.class.getName(), open(d, "Bantuan").getComponent().getClassName());
        assertEquals(PolicyActivity.class.getName(), open(d, "Kebijakan Privasi").getComponent().getClassName());
        // Clearing recorded dialogs makes sure the title read next belongs to the dialog opened by
        // "Apa yang Baru".
        ShadowAlertDialog.reset();
        ShopHost.tapRow(d, "Apa yang Baru");
        assertEquals("Whats New", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aCartWithItemsAddsMyCartWhichOpensTheCart() throws Exception {
        ShopHost.login(me, null);
        // With an empty cart the row is absent; a fresh drawer started after the insert must list
        // it, which shows the rows are read from the local cart table at start.
        assertFalse(rows(ShopHost.start(new Intent())).contains("Keranjang Saya"));
        Cart cart = new Cart();
        cart.setProduct_id("i1");
        cart.setProduct_name("Kemeja Batik");
        cart.setShop_id("s1");
        cart.setShop_name("Toko Budi");
        cart.setPrice("150000");
        cart.setQuantity("2");
        new BoleciCartSqlHelper(ShopHost.app()).insert(cart);

        DrawerActivity d = ShopHost.start(new Intent());
        assertEquals(CartDetailActivity.class.getName(), open(d, "Keranjang Saya").getComponent().getClassName());
    }

    @Test
    public void inviteCustomersSharesTheFollowLinkOfMyShop() throws Exception {
        ShopHost.login(me, shop);
        DrawerActivity d = ShopHost.start(new Intent());
        ShopHost.tapRow(d, "Undang Pelanggan");
        AlertDialog steps = ShadowAlertDialog.getLatestAlertDialog();
        // The instructions dialog ends with a follow link built from this shop's id, and the
        // shared text ends with the same link.
        assertTrue(shadowOf(steps).getMessage().toString().endsWith("2. Open this link:\nhttps://api.storeapp.example/follow/shop/" + shop.shop_id));
        steps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent share = started(d).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://api.storeapp.example/follow/shop/" + shop.shop_id));
    }

    @Test
    public void theBeaconServicesShopNearbyBroadcastOpensThePopupForThatShop() throws Exception {
        ShopHost.login(me, null);
        DrawerActivity d = ShopHost.start(new Intent());
        // The broadcast uses the beacon service's action and passes the shop under "shopid"; the
        // popup receives it under "shop_id".
        LocalBroadcastManager.getInstance(d).sendBroadcast(
                new Intent(BackgroundBeaconScan.Companion.getActivityReceiver()).putExtra("shopid", shop.shop_id));
        Intent popup = started(d);
        assertEquals(PopUpActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals(shop.shop_id, popup.getStringExtra("shop_id"));
    }
}
