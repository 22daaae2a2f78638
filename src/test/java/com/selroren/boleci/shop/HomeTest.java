/*
 * Robolectric tests of the home pager, which pages through shops from ShopHost's store with the
 * user logged in and no shop of their own. The first test checks the first load, the notification
 * and message badges, and both refresh choices offered in the refresh dialog. It then idles the
 * main looper past a minute so the notification poll clears the badge. The second test opens
 * twelve shops and scrolls the pager to trigger more loads until the server returns no more.
 */
package com.selroren.boleci.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.DrawerActivity;
import com.selroren.boleci.storage.NotificationStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The home screen: shops newest first in pages, refresh, the notification poll and the badges. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Store.User owner, me;

    @Before
    public void setUp() throws Exception {
        ShopHost.reset();
        owner = ShopHost.user("6281100000101", "budi");
        me = ShopHost.user("6281100000102", "ani");
        ShopHost.login(me, null);
    }

    private static ViewPager pager(DrawerActivity d) {
        return d.findViewById(R.id.vp_home_merchant);
    }

    /**
     * The refresh button opens a list dialog; the choice index selects which kind of refresh runs.
     */
    private static void refresh(DrawerActivity d, int choice) {
        d.findViewById(R.id.btn_refresh).performClick();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        list.performItemClick(list, choice, 0);
    }

    @Test
    public void homeShowsTheShopsNewestFirstRefreshesThemAndPollsTheNotifications() throws Exception {
        ShopHost.shop(owner, "Toko Lama", 1000);
        Store.Shop newest = ShopHost.shop(owner, "Toko Baru", 2000);
        Store.Notification n = new Store.Notification();
        n.notif_id = "n1";
        n.user_id = me.user_id;
        ShopHost.store().notifications.add(n);
        // The message badge is driven by this stored flag and the notification badge by the unread
        // notification added for the user.
        NotificationStorage.getStorage(ShopHost.app()).setismessageexist("1");

        DrawerActivity d = ShopHost.start(new Intent());
        // Two shops give 3 pages, so the pager holds one page more than the shops loaded at this
        // point.
        assertTrue(AppHost.waitFor(() -> pager(d).getAdapter().getCount() == 3, 5000));
        assertTrue(AppHost.screenText(d).contains("Toko Baru | Jl. Toko Baru"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.notification_flag).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.message_flag).getVisibility());

        newest.nama_toko = "Toko Baru Sekali";
        // Choice 0 reloads the pages already shown, so the renamed shop appears without a new
        // count; choice 1 picks up the newly opened shop, taking the count to 4.
        refresh(d, 0);
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(d).contains("Toko Baru Sekali"), 5000));
        ShopHost.shop(owner, "Toko Terbaru", 3000);
        refresh(d, 1);
        assertTrue(AppHost.waitFor(() -> pager(d).getAdapter().getCount() == 4, 5000));

        n.read = "1";
        // Marking the notification read and idling the main looper 61 seconds lets the periodic
        // poll run and hide the badge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(AppHost.waitFor(() -> d.findViewById(R.id.notification_flag).getVisibility() != View.VISIBLE, 5000));
    }

    @Test
    public void pagingLoadsOlderShopsUntilTheServerHasNoMore() throws Exception {
        // Each owner gets a distinct phone number from 10 + i, so twelve separate users each open
        // one shop.
        for (int i = 0; i < 12; i++) ShopHost.open(ShopHost.user("62811000002" + (10 + i), "pemilik" + i), "Toko " + i);
        DrawerActivity d = ShopHost.start(new Intent());
        ViewPager pager = pager(d);
        // The traced counts are 11 pages at first, 13 after scrolling to page 9 and 12 after page
        // 11. The last count equals the twelve shops once the server has no more, with the oldest
        // shop, "Toko 0", on screen.
        assertTrue(AppHost.waitFor(() -> pager.getAdapter().getCount() == 11, 5000));

        pager.setCurrentItem(9);
        assertTrue(AppHost.waitFor(() -> pager.getAdapter().getCount() == 13, 5000));
        pager.setCurrentItem(11);
        assertTrue(AppHost.waitFor(() -> pager.getAdapter().getCount() == 12, 5000));
        assertTrue(AppHost.screenText(d).contains("Toko 0"));
    }
}
