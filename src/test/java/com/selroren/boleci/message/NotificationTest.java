/*
 * Robolectric tests of the notification list, fed with notifications that Chats puts on the
 * server: type "1" names a shop's new item and type "2" a message sender. The first test checks
 * the text of each row, that loading the list marks the notifications read on the server, which
 * screen a tap opens, and that a long press deletes a notification. The second test seeds 25
 * notifications and scrolls to the end twice, checking that rows come in pages of 20 behind a
 * footer row that goes away once nothing is left.
 */
package com.selroren.boleci.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.MessageListActivity;
import com.selroren.boleci.activity.NotificationListActivity;
import com.selroren.boleci.activity.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The notification centre: the server's notifications in pages, read state, opening and deleting. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Reads under the store lock, as Chats does. It is true when the user has no notifications at
     * all.
     */
    private static boolean allRead(Store.User u) {
        synchronized (Chats.store()) {
            return Chats.store().notifications.stream().filter(n -> n.user_id.equals(u.user_id)).allMatch(n -> n.read.equals("1"));
        }
    }

    @Test
    public void notificationsShowMarkReadOpenTheirScreenAndDelete() throws Exception {
        Store.User me = Chats.user("ani");
        // 120 seconds old, shown as "2 Menit yang lalu"; the message notice at 60 seconds shows "1
        // Menit yang lalu".
        Store.Notification item = Chats.notification(me, "1", "Kemeja Flanel", "Toko Budi", "5f0item", 120);
        Chats.notification(me, "2", "budi", null, null, 60);
        Chats.signIn(me);

        NotificationListActivity centre = AppHost.launch(NotificationListActivity.class, new Intent());
        ListView list = centre.findViewById(R.id.list_notification);
        // Newest first: child 0 is budi's message notice and child 1 is the item notice, and the
        // taps below depend on that.
        assertTrue(AppHost.waitFor(() -> list.getChildCount() >= 2, 5000));
        String screen = AppHost.screenText(centre);
        // The screen text is passed as the failure message.
        assertTrue(screen, screen.contains("budi Mengirimkan pesan kepada anda"));
        assertTrue(screen.contains("Toko Budi menambahkan item Kemeja Flanel kedalam toko | 2 Menit yang lalu"));
        // Just displaying the list sets read to "1" on the server.
        assertTrue(AppHost.waitFor(() -> allRead(me), 5000));

        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent opened = shadowOf(centre).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The item id travels to the product screen under "detail_item_key".
        assertEquals("5f0item", opened.getStringExtra("detail_item_key"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(MessageListActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Exact equality shows that only the header and budi's row are left after deleting the
        // item row.
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(centre).equals("Notifikasi | budi Mengirimkan pesan kepada anda | 1 Menit yang lalu |"), 5000));
        synchronized (Chats.store()) {
            assertFalse(Chats.store().notifications.contains(item));
        }
    }

    @Test
    public void theListGrowsByPagesOfTwentyWhileScrollingToTheEnd() throws Exception {
        Store.User me = Chats.user("ani");
        // Produk i is 1000 - i seconds old, so Produk 24 is the newest and Produk 0 the oldest.
        for (int i = 0; i < 25; i++) Chats.notification(me, "1", "Produk " + i, "Toko Budi", "item" + i, 1000 - i);
        Chats.signIn(me);

        NotificationListActivity centre = AppHost.launch(NotificationListActivity.class, new Intent());
        ListView list = centre.findViewById(R.id.list_notification);
        // At least 21 adapter entries means 20 rows plus the footer.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 21, 10000));
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertTrue(AppHost.screenText(centre).contains("Produk 24 kedalam"));
        // Position 20 is the footer, and tapping it starts nothing.
        list.performItemClick(null, 20, 0);
        assertNull(shadowOf(centre).getNextStartedActivity());

        // First 15 plus 6 visible reaches the total of 21, which asks for the next page.
        shadowOf(list).getOnScrollListener().onScroll(list, 15, 6, 21);
        // 26 is all 25 rows plus the footer, which is still there.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 26, 5000));
        // Position 24 is the oldest notification; the regex pulls the item name out of the bold
        // tags in the message.
        assertEquals("Produk 0", ((com.selroren.boleci.data.BoleciNotification) list.getItemAtPosition(24)).GetNotificationMessage().replaceAll(".*item <b>(.*)</b>.*", "$1"));

        // 20 + 6 reaches 26; the server has nothing more, so the footer is removed.
        shadowOf(list).getOnScrollListener().onScroll(list, 20, 6, 26);
        assertTrue(AppHost.waitFor(() -> list.getFooterViewsCount() == 0, 5000));
        assertEquals(25, list.getAdapter().getCount());
    }
}
