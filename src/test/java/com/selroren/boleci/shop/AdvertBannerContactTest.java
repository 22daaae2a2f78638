/*
 * Robolectric tests of three flows, each run against ShopHost's fake store after a fresh reset and
 * a new user. The advert test lowers the store's advert delay. It checks that a first drawer
 * launch only records the advert URL and next display time, and that a later launch past that time
 * opens SplashAdsActivity. The banner test goes from the drawer to the own-shop screen and the
 * banner grid. There it feeds a gallery result back by hand, confirms the upload and deletes the
 * banner. The contact test builds follow links both ways and opens a chat from the contact list.
 */
package com.selroren.boleci.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.AddBannerPremiumActivity;
import com.selroren.boleci.activity.ContactListActivity;
import com.selroren.boleci.activity.DrawerActivity;
import com.selroren.boleci.activity.MessageDetailActivity;
import com.selroren.boleci.activity.OfflineDisplayOwnShop;
import com.selroren.boleci.activity.SplashAdsActivity;
import com.selroren.boleci.data.BoleciBannerPremium;
import com.selroren.boleci.data.BoleciContact;
import com.selroren.boleci.storage.NotificationStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The full-screen advertisement, the premium banners of my shop, and starting a chat from my contacts. */
@RunWith(RobolectricTestRunner.class)
public class AdvertBannerContactTest {

    private Store.User me;

    /**
     * ShopHost.reset runs before each test so shops, follows and logins from an earlier test do
     * not leak into this one.
     */
    @Before
    public void setUp() throws Exception {
        ShopHost.reset();
        me = ShopHost.user("6281100000501", "ani");
    }

    @Test
    public void theAdvertisementShowsFullScreenOnceItsDelayHasPassed() throws Exception {
        ShopHost.login(me, null);
        // A delay of 1 makes the next display time arrive within the test's waits; the finally
        // block restores 300 so later tests keep the longer delay.
        ShopHost.store().adv.addProperty("delay", 1);
        try {
            DrawerActivity first = ShopHost.start(new Intent());
            NotificationStorage storage = NotificationStorage.getStorage(first);
            // The first drawer start only fetches the advert and stores its URL, and it must not
            // start any activity yet, as the next assertion checks.
            assertTrue(AppHost.waitFor(() -> !storage.getAdsURL().isEmpty(), 5000));
            assertEquals(ShopHost.store().imageUrl("adv-boleci.png"), storage.getAdsURL());
            assertTrue(shadowOf(first).getNextStartedActivity() == null);

            // Waits up to 3000 ms until the clock passes the stored next display time, which the
            // delay of 1 allows.
            assertTrue(AppHost.waitFor(() -> System.currentTimeMillis() > storage.getAdsNextDisplayTime(), 3000));
            DrawerActivity again = ShopHost.start(new Intent());
            Activity ads = AppHost.next(again, 3000);
            assertTrue(ads instanceof SplashAdsActivity);
            assertEquals(storage.getAdsURL(), ads.getIntent().getStringExtra("advurl"));
            // Showing the advert must push the next display time into the future again, so it is
            // not shown on every launch.
            assertTrue(storage.getAdsNextDisplayTime() > System.currentTimeMillis());
            // A tap anywhere on the advert container closes the advert.
            ads.findViewById(R.id.container_ads).performClick();
            assertTrue(ads.isFinishing());
        } finally {
            ShopHost.store().adv.addProperty("delay", 300);
        }
    }

    @Test
    public void addAPremiumBannerFromTheGalleryThenDeleteIt() throws Exception {
        Store.Shop shop = ShopHost.shop(me, "Toko Ani", 1000);
        // The shop is marked premium before login so the session carries that flag into the
        // own-shop and banner screens.
        shop.is_premium = "1";
        ShopHost.login(me, shop);
        // Granting camera and storage permissions up front lets the gallery choice start its
        // picker without a permission prompt.
        shadowOf(ShopHost.app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(ShopHost.app().getCacheDir(), "banner.png");
        // Copies a bundled PNG into the cache directory so the faked gallery result can point at a
        // real file.
        try (InputStream in = getClass().getResourceAsStream("/boleci-images/default-pp.png")) {
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        DrawerActivity d = ShopHost.start(new Intent());
        assertTrue(ShopHost.tapRow(d, "Toko Ani"));
        Activity own = AppHost.next(d, 3000);
        assertTrue(own instanceof OfflineDisplayOwnShop);
        own.findViewById(R.id.addBannerPremium).performClick();
        Activity banners = AppHost.next(own, 3000);
        assertTrue(banners instanceof AddBannerPremiumActivity);
        GridView grid = banners.findViewById(R.id.list_display_banner);
        // The grid starts with one entry, against which the later counts of 2 and 1 are checked.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter() != null && grid.getCount() == 1, 5000));

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Choice 1 of the dialog starts an activity for result; the test takes that intent and
        // answers it itself with the file's URI and RESULT_OK.
        choices.performItemClick(choices, 1, 0);
        ShadowActivity.IntentForResult pick = shadowOf(banners).getNextStartedActivityForResult();
        shadowOf(banners).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload waits for a custom confirmation dialog, so the test polls until a dialog
        // holding the poDialogKonOK view is the latest one.
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.poDialogKonOK) != null, 5000));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.poDialogKonOK).performClick();
        assertTrue(AppHost.waitFor(() -> grid.getCount() == 2, 5000));
        String path = ((BoleciBannerPremium) grid.getAdapter().getItem(1)).getBannerPath();
        // The new banner's path ends in a file name the store must hold as an image, so the upload
        // reached the backend.
        assertTrue(ShopHost.store().image(path.substring(path.lastIndexOf('/') + 1)) != null);

        grid.getAdapter().getView(1, null, grid).findViewById(R.id.btn_delete_banner).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        // Deletion asks first; the message text is checked, and only the positive button performs
        // the removal that brings the count back to 1.
        assertEquals("Anda yakin ingin menghapus banner ini?", shadowOf(sure).getMessage().toString());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> grid.getCount() == 1, 5000));
    }

    @Test
    public void startAChatFromMyContactList() throws Exception {
        Store.Shop mine = ShopHost.shop(me, "Toko Ani", 1000);
        Store.User seller = ShopHost.user("6281100000502", "budi"), buyer = ShopHost.user("6281100000503", "citra");
        Store.Shop theirs = ShopHost.shop(seller, "Toko Budi", 1000);
        // The user follows the seller's shop, and the buyer follows the user's shop. Both people
        // become contacts, the seller shown with the shop name and the buyer by name alone.
        ShopHost.store().follows(me.user_id).add(theirs.shop_id);
        ShopHost.store().follows(buyer.user_id).add(mine.shop_id);
        ShopHost.login(me, mine);

        // as MessageListActivity's new-chat button opens it (the inbox itself is the message jobs')
        Activity contacts = AppHost.launch(ContactListActivity.class, new Intent());
        // The toast marks the end of the contact refresh, so the screen text is read only after
        // it.
        assertTrue(AppHost.waitFor(() -> "Daftar Contact DiPerbaharui".equals(ShadowToast.getTextOfLatestToast()), 5000));
        String screen = AppHost.screenText(contacts);
        assertTrue(screen, screen.contains("budi - Toko Budi") && screen.contains("citra"));

        ListView list = contacts.findViewById(R.id.boleci_listview_contact);
        // The order of the two contacts is not fixed, so the seller's row is chosen by comparing
        // its user id.
        int budi = ((BoleciContact) list.getAdapter().getItem(0)).getUser_id().equals(seller.user_id) ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(budi, null, list), budi, 0);
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen gets the tapped contact's user id under the "senderid" extra.
        assertEquals(seller.user_id, chat.getStringExtra("senderid"));
    }
}
