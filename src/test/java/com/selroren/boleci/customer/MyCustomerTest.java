/*
 * Opens MyCustomerActivity over seeded followers and checks what it shows and what it stores
 * locally. It then renames a customer through the row's dialog. The list is read as text, while
 * MyCustomerSqlHelper and MyCustomerStorage show what the load saved. A rename is checked on the
 * server, in the list and in the local record.
 */
package com.selroren.boleci.customer;

import static com.selroren.boleci.customer.CustomerHost.follower;
import static com.selroren.boleci.customer.CustomerHost.myCustomers;
import static com.selroren.boleci.customer.CustomerHost.option;
import static com.selroren.boleci.customer.CustomerHost.seller;
import static com.selroren.boleci.customer.CustomerHost.store;
import static com.selroren.boleci.customer.CustomerHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.MyCustomerActivity;
import com.selroren.boleci.sql.MyCustomerSqlHelper;
import com.selroren.boleci.storage.MyCustomerStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** MyCustomerActivity from the drawer's customers row: the list and renaming a customer. */
@RunWith(RobolectricTestRunner.class)
public class MyCustomerTest {

    @Test
    public void seeMyCustomers() throws Exception {
        Store.Shop shop = seller();
        follower(shop, "budi", "6281200001", "0", System.currentTimeMillis());
        // A favourite, status "1", also appears in the main list beside the other follower.
        follower(shop, "citra", "6281200002", "1", System.currentTimeMillis());

        MyCustomerActivity activity = myCustomers();

        String list = texts(activity.findViewById(R.id.lv_follower));
        assertTrue(list, list.contains("budi|6281200001") && list.contains("citra|6281200002"));
        // The load keeps one local record per follower, two here.
        assertEquals(2, new MyCustomerSqlHelper(activity).getAllRecord().size());
        // A non-empty last_update shows where later delta loads start.
        assertFalse(MyCustomerStorage.getStorage(activity).getLastUpdateMyCs().isEmpty());
    }

    @Test
    public void renameCustomer() throws Exception {
        Store.Shop shop = seller();
        Store.User budi = follower(shop, "budi", "6281200001", "0", System.currentTimeMillis());
        MyCustomerActivity activity = myCustomers();

        // An empty name stops at a toast and leaves the name unchanged.
        rename(activity, "");
        assertEquals("Harap isi nama baru", ShadowToast.getTextOfLatestToast());
        rename(activity, "Pak Budi");

        // The server's customer_name must change first; the list and the local record are checked
        // after it.
        assertTrue(AppHost.waitFor(() -> "Pak Budi".equals(store().customers.get(shop.shop_id).get(budi.user_id).customer_name), 10000));
        // Only gives the list time to redraw; the assertion below reports any failure.
        AppHost.waitFor(() -> texts(activity.findViewById(R.id.lv_follower)).contains("Pak Budi|"), 5000);
        assertTrue(texts(activity.findViewById(R.id.lv_follower)).contains("Pak Budi|6281200001"));
        assertEquals("Pak Budi", new MyCustomerSqlHelper(activity).getOneRecord(budi.user_id).getName());
    }

    /** Renames budi through the row's "Rename Customer" item. */
    private static void rename(MyCustomerActivity activity, String name) {
        // The latest AlertDialog after this click is the rename dialog.
        shadowOf(option(activity, "budi")).clickOnItem(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_rename)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settles so the toast or the request started by the confirm has run.
        AppHost.settle();
    }
}
