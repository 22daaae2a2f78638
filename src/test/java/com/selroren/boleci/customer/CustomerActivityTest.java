/*
 * Opens CustomerActivity with a plain intent for a logged-in seller who has one follower, and
 * checks how that follower's row is filled. It then checks that the invite button starts a chooser
 * whose shared text names the shop and ends in the shop's follow path.
 */
package com.selroren.boleci.customer;

import static com.selroren.boleci.customer.CustomerHost.follower;
import static com.selroren.boleci.customer.CustomerHost.seller;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.CustomerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CustomerActivity as the drawer's invite row starts it: the shop's followers and the invitation to follow. */
@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest {

    @Test
    public void seeFollowersAndInvite() throws Exception {
        Store.Shop shop = seller();
        follower(shop, "budi", "6281200001", "0", System.currentTimeMillis()).alamat = "Jl. Mawar 1";

        CustomerActivity activity = AppHost.launch(CustomerActivity.class, new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class));
        ListView list = activity.findViewById(R.id.lv_follower);
        // Waits for both the adapter count and the drawn children, so the row views exist before
        // they are read.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1, 10000));
        // The row's name view shows the phone number, its phone view the username, and its email
        // view the address.
        assertEquals("6281200001", ((TextView) list.getChildAt(0).findViewById(R.id.item_follower_name)).getText().toString());
        assertEquals("budi", ((TextView) list.getChildAt(0).findViewById(R.id.item_follower_phone)).getText().toString());
        assertEquals("Jl. Mawar 1", ((TextView) list.getChildAt(0).findViewById(R.id.item_follower_email)).getText().toString());

        activity.findViewById(R.id.btn_follower_invite).performClick();
        Intent chooser;
        // Other activities may start before the chooser, so started intents are drained until one
        // with ACTION_CHOOSER appears or none remain.
        do {
            chooser = shadowOf(activity).getNextStartedActivity();
        } while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        assertNotNull(chooser);
        // The shared text sits in the chooser's wrapped intent, under EXTRA_TEXT.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(shop.nama_toko) && text.endsWith("/follow/shop/" + shop.shop_id));
    }
}
