/*
 * Checks a shop's page, following and unfollowing, the followed-shops list and an invitation link,
 * using a shop on the in-process backend and a user logged in through local storage. Before each
 * test, setUp clears the server's shops, follows and notifications and makes two new users, an
 * owner with one shop and the viewer. Each test then either launches an activity directly or
 * starts the app from the splash screen. It polls AppHost.waitFor until the asynchronous server
 * calls have landed, and only then checks the store or the screen.
 */
package com.selroren.boleci.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.DrawerActivity;
import com.selroren.boleci.activity.FollowingActivity;
import com.selroren.boleci.activity.MessageDetailActivity;
import com.selroren.boleci.activity.ShopDetailActivity;
import com.selroren.boleci.storage.NotificationStorage;
import com.selroren.boleci.storage.UserStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A shop's page, following and unfollowing it, the list of followed shops, an invitation link. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {

    /**
     * owner holds the shop; me is the logged-in viewer who follows it.
     */
    private Store.User owner, me;
    private Store.Shop shop;

    @Before
    public void setUp() throws Exception {
        // Users are not cleared by reset, so each run adds two new users with fresh ids rather
        // than reusing old ones.
        ShopHost.reset();
        owner = ShopHost.user("6281100000201", "budi");
        me = ShopHost.user("6281100000202", "ani");
        shop = ShopHost.shop(owner, "Toko Budi", 1000);
        // A null shop leaves listshop out of the stored user, so the viewer owns no shop.
        ShopHost.login(me, null);
    }

    @Test
    public void shopPageShowsTheShopItsProductsTheWayThereAndAChatWithTheOwner() {
        shop.is_premium = "1";
        shop.lokasi_toko = "558a5b20ee5da8e971000001";
        shop.cover = ShopHost.store().imageUrl("adv-boleci.png");
        ShopHost.item(shop, "Kemeja Batik", "150000,1;120000,2");
        ShopHost.item(shop, "Celana Jeans", "90000,1");
        // Robolectric's package manager resolves nothing by default; this registers an activity
        // with an http VIEW filter, so the direction intent has a target to resolve to.
        shadowOf(ShopHost.app().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.google.android.apps.maps", "Maps"));
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("http");
        shadowOf(ShopHost.app().getPackageManager()).addIntentFilterForActivity(new ComponentName("com.google.android.apps.maps", "Maps"), view);

        Activity page = AppHost.launch(ShopDetailActivity.class, new Intent().putExtra(ShopDetailActivity.SHOP_ID_KEY, shop.shop_id));
        // Waiting for the second product means both items have loaded before the screen text is
        // read.
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(page).contains("Celana Jeans"), 5000));
        String screen = AppHost.screenText(page);
        // The address is "Jl. " plus the name, as ShopHost.shop builds it, and the phone is the
        // owner's number copied into contact_no.
        assertTrue(screen, screen.startsWith("Toko Budi | Toko Budi | Jl. Toko Budi | 6281100000201"));
        // 120000 is one of the prices in the first item's "150000,1;120000,2" string, and it is
        // expected shown with dot grouping.
        assertTrue(screen.contains("Kemeja Batik") && screen.contains("120.000"));
        // The verified badge follows is_premium "1", which was set above.
        assertEquals(View.VISIBLE, page.findViewById(R.id.verified_shop).getVisibility());

        page.findViewById(R.id.btn_direction).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // The maps intent is wrapped inside a chooser, so it is read from EXTRA_INTENT.
        Intent maps = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://maps.google.com/maps?daddr=-6.187,106.813", maps.getDataString());

        page.findViewById(R.id.iv_header_shop).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(owner.user_id, chat.getStringExtra("senderid"));

        // Without SHOP_ID_KEY the page finishes at once and shows an error toast.
        Activity none = AppHost.launch(ShopDetailActivity.class, new Intent());
        assertTrue(none.isFinishing());
        assertEquals("Unknown error occured.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followFromTheHomeScreenThenListTheFollowedShopsInBothViews() {
        // start follows the activities from SplashActivity until it reaches the drawer.
        DrawerActivity d = ShopHost.start(new Intent());
        assertTrue(AppHost.waitFor(() -> d.findViewById(R.id.ib_header_shop_follow) != null, 5000));
        d.findViewById(R.id.ib_header_shop_follow).performClick();
        // The follow request is asynchronous, so the server's follow set is polled rather than
        // read once.
        assertTrue(AppHost.waitFor(() -> ShopHost.store().follows(me.user_id).contains(shop.shop_id), 5000));
        assertTrue(AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Anda telah mem-follow Toko Budi"));

        assertTrue(ShopHost.tapRow(d, "Toko yang Diikuti"));
        Activity following = AppHost.next(d, 3000);
        assertTrue(following instanceof FollowingActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(following).contains("Toko Budi"), 5000));
        // Switches the following screen to its vertical list, the ListView checked below.
        following.findViewById(R.id.btn_list_vertical).performClick();
        ListView list = following.findViewById(R.id.lv_shop);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Jl. Toko Budi", ((TextView) row.findViewById(R.id.tv_subtitle)).getText().toString());
        row.performClick();
        Intent open = shadowOf(following).getNextStartedActivity();
        assertEquals(shop.shop_id, open.getStringExtra(ShopDetailActivity.SHOP_ID_KEY));
    }

    @Test
    public void theFollowButtonFollowsThenAfterConfirmingUnfollows() {
        Activity page = AppHost.launch(ShopDetailActivity.class, new Intent().putExtra(ShopDetailActivity.SHOP_ID_KEY, shop.shop_id));
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(page).contains("Jl. Toko Budi"), 5000));
        page.findViewById(R.id.ib_header_shop_follow).performClick();
        // Polling local storage waits for the follow answer, after which the server store must
        // agree.
        assertTrue(AppHost.waitFor(() -> UserStorage.getStorage(page).getShopFollowedIDs().contains(shop.shop_id), 5000));
        assertTrue(ShopHost.store().follows(me.user_id).contains(shop.shop_id));

        page.findViewById(R.id.ib_header_shop_follow).performClick();
        // The second tap only asks for confirmation, so the follow stays on the server until the
        // positive button is pressed.
        assertEquals("Unfollow Toko Budi?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(ShopHost.store().follows(me.user_id).contains(shop.shop_id));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> !UserStorage.getStorage(page).getShopFollowedIDs().contains(shop.shop_id), 5000));
        assertFalse(ShopHost.store().follows(me.user_id).contains(shop.shop_id));
    }

    @Test
    public void anInvitationLinkFollowsTheShopAndOpensItsPage() {
        // The link carries the shop id in its path, and the app handles it while starting up.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.storeapp.example/follow/shop/" + shop.shop_id));
        DrawerActivity d = ShopHost.start(link);
        Activity page = AppHost.next(d, 5000);

        assertTrue(page instanceof ShopDetailActivity);
        assertTrue(ShopHost.store().follows(me.user_id).contains(shop.shop_id));
        // Once handled, the pending invitation is emptied so it is not acted on again.
        assertEquals("", NotificationStorage.getStorage(d).getPendingInvitation());
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(page).startsWith("Toko Budi"), 5000));
    }
}
