/*
 * Robolectric tests of the shop form, filled through fill() and submitted from the drawer's create
 * screen or the profile's edit tab. They then read the result from the fake store and ShopStorage.
 * select() lays the spinner out after choosing so its selection takes effect before the next step.
 * check() clears earlier dialogs and returns the message of the dialog a click raises, or null if
 * none. The last test walks the validation messages in order, each fill making one more field
 * valid.
 */
package com.selroren.boleci.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.CreateShopActivity;
import com.selroren.boleci.activity.DrawerActivity;
import com.selroren.boleci.activity.OfflineDisplayOwnShop;
import com.selroren.boleci.fragment.EditShopFragment;
import com.selroren.boleci.storage.ShopStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Opening my shop and editing it, with the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class ShopFormTest {

    private Store.User me;

    @Before
    public void setUp() throws Exception {
        ShopHost.reset();
        me = ShopHost.user("6281100000301", "ani");
    }

    /** Fills the shop form found under root; a null city or location leaves that spinner as it is. */
    private static void fill(View root, String name, String phone, String address, Integer city, Integer location, String email) {
        ((EditText) root.findViewById(R.id.et_shop_name)).setText(name);
        ((EditText) root.findViewById(R.id.et_shop_phone)).setText(phone);
        ((EditText) root.findViewById(R.id.et_shop_address)).setText(address);
        ((EditText) root.findViewById(R.id.et_email)).setText(email);
        // A null position leaves the spinner untouched; the location choice comes after the city,
        // and the validation test relies on that order.
        if (city != null) select(root.findViewById(R.id.spinner_city), city);
        if (location != null) select(root.findViewById(R.id.spinner_location), location);
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Measuring and laying the spinner out lets its selection be delivered to the form; the
        // 100 ms wait that always returns false then runs pending work.
        spinner.measure(0, 0);
        spinner.layout(0, 0, 400, 100);
        AppHost.waitFor(() -> false, 100);
    }

    private static String check(View root, int button) {
        // Resetting first makes a null result mean this click raised no dialog.
        ShadowAlertDialog.reset();
        root.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private static Activity openShopForm(DrawerActivity d) {
        assertTrue(ShopHost.tapRow(d, "Buka Toko Saya"));
        Activity form = AppHost.next(d, 3000);
        assertTrue(form instanceof CreateShopActivity);
        return form;
    }

    @Test
    public void openMyShopFromTheDrawer() throws Exception {
        ShopHost.login(me, null);
        DrawerActivity d = ShopHost.start(new Intent());
        Activity form = openShopForm(d);

        View root = form.getWindow().getDecorView();
        fill(root, "Toko Ani", "081234567", "Jl. Melati 5", 1, 1, "ani@contoh.id");
        form.findViewById(R.id.btn_execute_create_shop).performClick();
        assertTrue(AppHost.waitFor(() -> ShopHost.store().shopOf(me.user_id) != null, 5000));

        Store.Shop shop = ShopHost.store().shopOf(me.user_id);
        assertEquals("Toko Ani", shop.nama_toko);
        // The leading 0 of the typed phone is replaced by 62: "081234567" is stored as
        // "6281234567".
        assertEquals("6281234567", shop.contact_no);
        // The stored location id is the one for location entry 1 under city entry 1.
        assertEquals("558a5b20ee5da8e971000001", shop.lokasi_toko);
        assertEquals("ani@contoh.id", shop.email);
        // The saved shop id reaches ShopStorage after the create call, so the test waits for it; a
        // new shop is stored as not verified ("0").
        assertTrue(AppHost.waitFor(() -> shop.shop_id.equals(ShopStorage.getStorage(form).getShopID()), 5000));
        assertEquals("0", ShopStorage.getStorage(form).getVerify());
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(OfflineDisplayOwnShop.class.getName(), next.getComponent().getClassName());
        // the drawer under it hears of the new shop (EventShopState) and lists its rows
        assertTrue(ShopHost.tapRow(d, "Toko Ani"));
        // The drawer left under the form must now list the shop and its owner rows without being
        // restarted.
        assertTrue(ShopHost.tapRow(d, "Undang Pelanggan"));
    }

    @Test
    public void editMyShopInTheProfile() throws Exception {
        Store.Shop shop = ShopHost.shop(me, "Toko Ani", 1000);
        ShopHost.login(me, shop);
        DrawerActivity d = ShopHost.start(new Intent());
        assertTrue(ShopHost.tapRow(d, "Pengaturan Profil"));
        FragmentActivity profile = (FragmentActivity) AppHost.next(d, 3000);
        ((ViewPager) profile.findViewById(R.id.pager)).setCurrentItem(1);
        // Settling lets the pager build the second tab's fragment so its view exists before the
        // loop looks for it.
        AppHost.settle();
        View root = null;
        for (Fragment f : profile.getSupportFragmentManager().getFragments())
            if (f instanceof EditShopFragment) root = f.getView();

        // City 2 with location 1 maps to a different stored location id; an empty email is
        // accepted on edit.
        fill(root, "Toko Ani Jaya", "0811223344", "Jl. Mawar 9", 2, 1, "");
        root.findViewById(R.id.btn_save).performClick();
        assertTrue(AppHost.waitFor(() -> "Your shop information has been updated.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("Toko Ani Jaya", shop.nama_toko);
        // The same phone rule applies on edit: "0811223344" becomes "62811223344".
        assertEquals("62811223344", shop.contact_no);
        assertEquals("Jl. Mawar 9", shop.alamat);
        assertEquals("558a5b20ee5da8e971000003", shop.lokasi_toko);
        // The new name is copied to ShopStorage as well as the store, and the drawer shows it too.
        assertEquals("Toko Ani Jaya", ShopStorage.getStorage(profile).getShopName());
        // the drawer hears of the change (EventShopState) and shows the new name
        assertTrue(ShopHost.tapRow(d, "Toko Ani Jaya"));
    }

    @Test
    public void theShopFormRefusesEachMissingOrWrongFieldInTurn() throws Exception {
        ShopHost.login(me, null);
        Activity form = openShopForm(ShopHost.start(new Intent()));
        View root = form.getWindow().getDecorView();
        int go = R.id.btn_execute_create_shop;

        // An empty form reports the name first; each later fill makes one more field valid, so
        // each message names the next field in the form's checking order.
        assertEquals("Tentukan nama toko Anda.", check(root, go));
        fill(root, "Toko Ani", "", "", null, null, "");
        assertEquals("Tentukan nomor kontak yang dapat dihubungi.", check(root, go));
        fill(root, "Toko Ani", "nomor?", "", null, null, "");
        // A non-numeric phone gets its own message, separate from an empty one.
        assertEquals("Tentukan nomor kontak yang valid.", check(root, go));
        fill(root, "Toko Ani", "081234567", "", null, null, "");
        assertEquals("Tentukan alamat toko Anda.", check(root, go));
        fill(root, "Toko Ani", "081234567", "Jl. Melati 5", null, null, "");
        assertEquals("Tentukan kota toko Anda.", check(root, go));
        fill(root, "Toko Ani", "081234567", "Jl. Melati 5", 1, null, "");
        assertEquals("Tentukan lokasi toko Anda.", check(root, go));
        fill(root, "Toko Ani", "081234567", "Jl. Melati 5", 1, 1, "ani@");
        // "ani@" fails the email check even with every other field valid.
        assertEquals("Tentukan alamat email yang valid.", check(root, go));
        // No refused submit may create a shop in the store.
        assertTrue(ShopHost.store().shops.isEmpty());
    }
}
