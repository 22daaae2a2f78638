/*
 * Seeds follow requests for a seller's shop and answers them on MyCustomerActivity's pending tab.
 * It checks the tab's badge count, the server's follows and pendingFollows, and the customers tab.
 * A second test opens the drawer and checks that a pending request shows the customers row's
 * right-hand icon, while another row keeps it invisible.
 */
package com.selroren.boleci.customer;

import static com.selroren.boleci.customer.CustomerHost.drawer;
import static com.selroren.boleci.customer.CustomerHost.follow;
import static com.selroren.boleci.customer.CustomerHost.myCustomers;
import static com.selroren.boleci.customer.CustomerHost.request;
import static com.selroren.boleci.customer.CustomerHost.row;
import static com.selroren.boleci.customer.CustomerHost.rowView;
import static com.selroren.boleci.customer.CustomerHost.seller;
import static com.selroren.boleci.customer.CustomerHost.store;
import static com.selroren.boleci.customer.CustomerHost.tap;
import static com.selroren.boleci.customer.CustomerHost.texts;
import static com.selroren.boleci.customer.CustomerHost.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.DrawerActivity;
import com.selroren.boleci.activity.MyCustomerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Requests to follow the shop: accepted or refused on the pending tab, and the drawer's badge for them. */
@RunWith(RobolectricTestRunner.class)
public class PendingCustomerTest {

    @Test
    public void acceptOrRefusePendingCustomer() throws Exception {
        Store.Shop shop = seller();
        // A limit of one with agus already following; dodi and eka are added as requests, not
        // follows.
        shop.customer_limit = 1;
        assertTrue(follow(user("agus", "6281300000"), shop));
        Store.User dodi = request(shop, "dodi", "6281300001");
        Store.User eka = request(shop, "eka", "6281300002");
        MyCustomerActivity activity = myCustomers();
        // The pending tab's badge counts the two requests.
        assertEquals("2", ((TextView) activity.findViewById(R.id.textview_pending_tab)).getText().toString());

        tap(activity, R.id.tab_pending);
        String list = texts(activity.findViewById(R.id.lv_follower));
        // The pending list starts with a "Pending" header and puts the name's first letter before
        // each name and phone.
        assertTrue(list, list.contains("Pending|D|dodi|6281300001") && list.contains("E|eka|6281300002"));
        // Accepts the first row, dodi, who must then follow the shop on the server.
        answer(activity, 0, R.id.iconAcceptCustomer);
        assertTrue(AppHost.waitFor(() -> store().follows(dodi.user_id).contains(shop.shop_id), 10000));
        // Once dodi leaves the pending list only eka's row is left, so position 0 is now eka.
        AppHost.waitFor(() -> ((ListView) activity.findViewById(R.id.lv_follower)).getAdapter().getCount() == 1, 5000);
        answer(activity, 0, R.id.iconRejectCustomer);
        // A refused request stays in pendingFollows with status "2" rather than being removed.
        assertTrue(AppHost.waitFor(() -> store().pendingFollows.stream().anyMatch(p -> p.user_id.equals(eka.user_id) && p.status.equals("2")), 10000));
        AppHost.waitFor(() -> activity.findViewById(R.id.textview_pending_tab).getVisibility() == View.GONE, 5000);
        // With no request left, the badge is hidden with GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.textview_pending_tab).getVisibility());

        tap(activity, R.id.tab_customer);
        assertTrue(AppHost.waitFor(() -> texts(activity.findViewById(R.id.lv_follower)).contains("dodi|6281300001"), 10000));
    }

    @Test
    public void drawerShowsPendingBadge() throws Exception {
        Store.Shop shop = seller();
        shop.customer_limit = 0;
        request(shop, "dodi", "6281300001");
        DrawerActivity drawer = drawer();
        String customers = drawer.getString(R.string.customers);
        // The customers row's right-hand icon shows for the pending request.
        assertTrue(AppHost.waitFor(() -> rowView(drawer, row(drawer, customers)).findViewById(R.id.iv_drawer_right).getVisibility() == View.VISIBLE, 10000));
        // A row without pending work keeps the icon INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, rowView(drawer, row(drawer, drawer.getString(R.string.profile_settings))).findViewById(R.id.iv_drawer_right).getVisibility());
    }

    /** Taps the accept or refuse icon of the pending row and confirms. */
    private static void answer(MyCustomerActivity activity, int position, int icon) {
        ListView list = activity.findViewById(R.id.lv_follower);
        // Settles so the list has child views before the row is looked up.
        AppHost.settle();
        list.getChildAt(position).findViewById(icon).performClick();
        // Settles again so the confirmation shows. It is an androidx AlertDialog, not an
        // android.app.AlertDialog, so ShadowAlertDialog's lookup cannot return it and ShadowDialog
        // is used.
        AppHost.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
