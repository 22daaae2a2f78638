/*
 * Marks one of two seeded followers as favourite and blocks the other through each row's option
 * view, confirming each choice in its dialog. The server's status for each customer is polled
 * until it reads "1" for the favourite and "2" for the blocked one. Then each tab's visible rows
 * are read as name|phone| pairs.
 */
package com.selroren.boleci.customer;

import static com.selroren.boleci.customer.CustomerHost.follower;
import static com.selroren.boleci.customer.CustomerHost.myCustomers;
import static com.selroren.boleci.customer.CustomerHost.option;
import static com.selroren.boleci.customer.CustomerHost.seller;
import static com.selroren.boleci.customer.CustomerHost.store;
import static com.selroren.boleci.customer.CustomerHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.MyCustomerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Marking a customer as favourite or blocking it on MyCustomerActivity. */
@RunWith(RobolectricTestRunner.class)
public class CustomerStatusTest {

    @Test
    public void favouriteAndBlock() throws Exception {
        Store.Shop shop = seller();
        Store.User budi = follower(shop, "budi", "6281200001", "0", System.currentTimeMillis());
        Store.User citra = follower(shop, "citra", "6281200002", "0", System.currentTimeMillis());
        MyCustomerActivity activity = myCustomers();

        // The favourite button sits in the view option() returns for that name; its dialog must be
        // confirmed before the server changes.
        option(activity, "budi").findViewById(R.id.btnFav).performClick();
        confirm();
        assertTrue(AppHost.waitFor(() -> "1".equals(store().customers.get(shop.shop_id).get(budi.user_id).status), 10000));
        option(activity, "citra").findViewById(R.id.btnBlock).performClick();
        confirm();
        assertTrue(AppHost.waitFor(() -> "2".equals(store().customers.get(shop.shop_id).get(citra.user_id).status), 10000));
        // Lets the list pick up both changes before the tabs are read.
        AppHost.settle();

        tap(activity, R.id.tab_favorite);
        assertEquals("budi|6281200001|", names(activity));
        tap(activity, R.id.tab_bloked);
        assertEquals("citra|6281200002|", names(activity));
        tap(activity, R.id.tab_customer);
        // Once blocked, the second customer no longer shows on the main tab.
        assertEquals("budi|6281200001|", names(activity));
    }

    private static void confirm() {
        // Settles first so the confirmation dialog is showing before it is looked up.
        AppHost.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The names and numbers the list shows. */
    private static String names(MyCustomerActivity activity) {
        AppHost.settle();
        StringBuilder s = new StringBuilder();
        ListView list = activity.findViewById(R.id.lv_follower);
        // Reads child views, so only rows laid out on screen count, each adding name|phone|.
        for (int i = 0; i < list.getChildCount(); i++)
            s.append(((TextView) list.getChildAt(i).findViewById(R.id.item_follower_name)).getText()).append('|')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.item_follower_phone)).getText()).append('|');
        return s.toString();
    }
}
