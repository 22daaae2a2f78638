/*
 * Sends a broadcast chat message from a seller to followers picked on MyCustomerActivity, then
 * checks what lands in the server Store. CustomerHost seeds the seller's shop and followers and
 * logs the seller in. send fills and submits the broadcast dialog, and sent waits for the expected
 * number of server messages with the text. One test selects all customers on the screen opened
 * from the drawer; the other starts the screen with a product's extras and selects one row.
 */
package com.selroren.boleci.customer;

import static com.selroren.boleci.customer.CustomerHost.follower;
import static com.selroren.boleci.customer.CustomerHost.myCustomers;
import static com.selroren.boleci.customer.CustomerHost.seller;
import static com.selroren.boleci.customer.CustomerHost.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.MyCustomerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/** A chat message broadcast to the customers chosen on MyCustomerActivity, without and with a product. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {

    @Test
    public void broadcastToChosenCustomers() throws Exception {
        Store.Shop shop = seller();
        Store.User budi = follower(shop, "budi", "6281200001", "0", System.currentTimeMillis());
        // Followers with status "0" and "1" are both seeded, and both must receive the broadcast.
        Store.User citra = follower(shop, "citra", "6281200002", "1", System.currentTimeMillis());
        MyCustomerActivity activity = myCustomers();

        activity.findViewById(R.id.btn_customer_broadcast).performClick();
        ((CheckBox) activity.findViewById(R.id.selectAllText)).setChecked(true);
        send(activity, "Stok baru sudah datang");

        List<Store.Message> sent = sent("Stok baru sudah datang", 2);
        assertEquals(new HashSet<>(Arrays.asList(budi.user_id, citra.user_id)), sent.stream().map(m -> m.id_tujuan).collect(Collectors.toSet()));
        for (Store.Message m : sent) {
            assertEquals(shop.user_id, m.id_pengirim);
            // Without a product, the message carries an empty product_id.
            assertEquals("", m.product_id);
            // each in that pair's own thread, with the receiver's chat notification
            assertTrue(store().notifications.stream().anyMatch(n -> n.user_id.equals(m.id_tujuan) && n.type.equals("2")));
        }
        // Different parent ids show that each receiver got a thread of its own rather than one
        // shared thread.
        assertNotEquals(sent.get(0).parent_id, sent.get(1).parent_id);
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("Chat Broadcast berhasil dikirim"), 5000));
    }

    /** The screen as EditItemActivity's broadcast button starts it, with the product's extras. */
    @Test
    public void broadcastAboutProduct() throws Exception {
        Store.Shop shop = seller();
        follower(shop, "budi", "6281200001", "0", System.currentTimeMillis());
        Store.User citra = follower(shop, "citra", "6281200002", "0", System.currentTimeMillis());
        // The extras describe a product: id, name, price, stock, image URL from the Store,
        // description and unit.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCustomerActivity.class)
                .putExtra("product_id", "6b0000000000000000000abc").putExtra("product_name", "Kemeja Batik")
                .putExtra("product_price", "150.000").putExtra("product_stock", "7").putExtra("img_url", store().imageUrl("kemeja.jpg"))
                .putExtra("product_desc", "Katun").putExtra("prod_satuan", "pcs");
        MyCustomerActivity activity = AppHost.launch(MyCustomerActivity.class, intent);
        ListView list = activity.findViewById(R.id.lv_follower);
        // The wait's result is ignored; it holds the test until both followers are drawn as rows.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2, 10000);
        // When opened with a product, the screen hides the invite button.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_follower_invite).getVisibility());

        // The second row is expected to be citra, the follower added later, and the recipient
        // assertion below relies on that.
        list.getChildAt(1).findViewById(R.id.item_follower_checkbox).performClick();
        AlertDialog dialog = send(activity, "Ada model baru");

        // The dialog returned by send shows the product name.
        assertTrue(((TextView) dialog.findViewById(R.id.broadcastProdName)).getText().toString().contains("Kemeja Batik"));
        Store.Message m = sent("Ada model baru", 1).get(0);
        assertEquals(citra.user_id, m.id_tujuan);
        assertEquals("6b0000000000000000000abc", m.product_id);
        // After sending about a product, the screen finishes itself.
        assertTrue(AppHost.waitFor(activity::isFinishing, 5000));
    }

    /** Writes the message in the broadcast dialog and sends it. */
    private static AlertDialog send(MyCustomerActivity activity, String text) {
        activity.findViewById(R.id.btn_customer_tulis_pesan).performClick();
        // The broadcast dialog is the latest one shown after tapping the write button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.bc_message)).setText(text);
        dialog.findViewById(R.id.bc_send).performClick();
        return dialog;
    }

    /** The messages with the text on the server, once there are as many as expected. */
    private static List<Store.Message> sent(String text, int count) {
        // If the count is not reached in time, the wait just returns and the filtered list still
        // goes back to the caller, whose assertions then expose a wrong count.
        AppHost.waitFor(() -> store().messages.stream().filter(m -> m.isi_pesan.equals(text)).count() == count, 10000);
        return store().messages.stream().filter(m -> m.isi_pesan.equals(text)).collect(Collectors.toList());
    }
}
