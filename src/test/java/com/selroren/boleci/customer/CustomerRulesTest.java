/*
 * Drives MyCustomerActivity over seeded followers and reads the list back through its adapter. One
 * test seeds seven followers with spaced follow times and statuses, then checks the main tab's
 * order, the header, the search hint, the favourite and blocked tabs and a search. Another checks
 * that the new-customer block follows each follow time. The third checks that refresh loads only
 * changes after the stored last_update, while a long press reloads everything.
 */
package com.selroren.boleci.customer;

import static com.selroren.boleci.customer.CustomerHost.follow;
import static com.selroren.boleci.customer.CustomerHost.follower;
import static com.selroren.boleci.customer.CustomerHost.myCustomers;
import static com.selroren.boleci.customer.CustomerHost.seller;
import static com.selroren.boleci.customer.CustomerHost.store;
import static com.selroren.boleci.customer.CustomerHost.tap;
import static com.selroren.boleci.customer.CustomerHost.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.MyCustomerActivity;
import com.selroren.boleci.sql.MyCustomerSqlHelper;
import com.selroren.boleci.storage.MyCustomerStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of MyCustomerActivity's lists: which statuses each tab shows, and the delta load by last_update. */
@RunWith(RobolectricTestRunner.class)
public class CustomerRulesTest {

    @Test
    public void tabsFilterByStatus() throws Exception {
        Store.Shop shop = seller();
        long now = System.currentTimeMillis();
        // Status "1" lands on the favourite tab and "2" on the blocked tab, so fani is the only
        // favourite and cahya the only blocked customer.
        String[][] customers = {{"agus", "0"}, {"bayu", "0"}, {"cici", "0"}, {"dani", "0"}, {"euis", "0"}, {"fani", "1"}, {"cahya", "2"}};
        // Follow times step by one minute: agus (i = 0) followed 7 × 60000 ms ago and cahya (i =
        // 6) 1 minute ago. Among the non-blocked, fani at 2 minutes is newest and agus is oldest.
        for (int i = 0; i < customers.length; i++)
            follower(shop, customers[i][0], "628140000" + i, customers[i][1], now - (customers.length - i) * 60000L);
        MyCustomerActivity activity = myCustomers();

        // the five newest of those not blocked first, then all not blocked by name
        assertEquals("fani euis dani cici bayu agus bayu cici dani euis fani", names(activity));
        // The first row carries the header of the new-customer block.
        assertEquals("New Customer", section(activity));
        // Six in the hint: the seven seeded minus the one blocked.
        assertEquals("Search from 6 Customers", ((EditText) activity.findViewById(R.id.et_costumer_search)).getHint().toString());
        tap(activity, R.id.tab_favorite);
        assertEquals("fani", names(activity));
        tap(activity, R.id.tab_bloked);
        assertEquals("cahya", names(activity));
        tap(activity, R.id.tab_customer);
        ((EditText) activity.findViewById(R.id.et_costumer_search)).setText("c");
        // Only cici matches "c" among the non-blocked, with no second copy from the new block;
        // cahya also matches but stays out because it is blocked.
        assertEquals("cici", names(activity));
    }

    /** The "New Customer" block goes by when each customer began to follow, not by when the shop first asked. */
    @Test
    public void newCustomersGoByTheirFollow() throws Exception {
        Store.Shop shop = seller();
        long hourAgo = System.currentTimeMillis() - 3600000L;
        String[] earlier = {"agus", "bayu", "cici"};
        for (int i = 0; i < earlier.length; i++) follower(shop, earlier[i], "628160000" + i, "0", hourAgo);
        // eka is added by follow() rather than seeded with a time, so its follow time is when this
        // call runs.
        assertTrue(follow(user("eka", "6281600005"), shop));
        // After the two-second sleep, dani's time of now minus 1000 ms lies about a second after
        // eka's follow, so dani must lead and eka come next.
        Thread.sleep(2000);
        follower(shop, "dani", "6281600004", "0", System.currentTimeMillis() - 1000);
        MyCustomerActivity activity = myCustomers();
        assertTrue(names(activity), names(activity).startsWith("dani eka "));
    }

    @Test
    public void deltaLoadByLastUpdate() throws Exception {
        Store.Shop shop = seller();
        follower(shop, "agus", "6281500001", "0", System.currentTimeMillis());
        Store.User bayu = follower(shop, "bayu", "6281500002", "0", System.currentTimeMillis());
        MyCustomerActivity activity = myCustomers();
        // The last_update saved by the first full load; a later refresh must ask only for changes
        // after it.
        String first = MyCustomerStorage.getStorage(activity).getLastUpdateMyCs();
        MyCustomerSqlHelper sql = new MyCustomerSqlHelper(activity);
        // Renames bayu only in the local table, so the refresh shows whether unchanged rows are
        // fetched again.
        sql.updateRename("bayu lokal", bayu.user_id);
        Store.User cici = user("cici", "6281500003");
        // cici follows on the server alone, a change newer than the saved last_update.
        store().follows(cici.user_id).add(shop.shop_id);

        tap(activity, R.id.btn_refresh_follower_list);
        // The wait's result is not asserted; the list check below reports any failure.
        AppHost.waitFor(() -> activity.findViewById(R.id.btn_refresh_follower_list).isEnabled(), 10000);
        // only what changed after the stored last_update came: the new follower, not the others again
        assertEquals("agus bayu lokal cici", names(activity));
        assertNotEquals(first, MyCustomerStorage.getStorage(activity).getLastUpdateMyCs());

        // A long press reloads the whole list, so the server's name for bayu replaces the local
        // rename.
        activity.findViewById(R.id.btn_refresh_follower_list).performLongClick();
        assertTrue(AppHost.waitFor(() -> names(activity).equals("agus bayu cici"), 10000));
    }

    /** The names of the list's entries, as its adapter holds them. */
    private static String names(MyCustomerActivity activity) {
        // Runs pending work first so the adapter reflects the latest load.
        AppHost.settle();
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lv_follower)).getAdapter();
        StringBuilder s = new StringBuilder();
        // Names are joined with single spaces, so a customer in both the new block and the full
        // list appears twice.
        for (int i = 0; i < adapter.getCount(); i++)
            s.append(i == 0 ? "" : " ").append(((MyCustomerStorage) adapter.getItem(i)).getName());
        return s.toString();
    }

    private static String section(MyCustomerActivity activity) {
        ListView list = activity.findViewById(R.id.lv_follower);
        // Needs the list laid out: child 0 is the first visible row, and its section view holds
        // the header.
        return ((TextView) list.getChildAt(0).findViewById(R.id.section_mycustomer)).getText().toString();
    }
}
