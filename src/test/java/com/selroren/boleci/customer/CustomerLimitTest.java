/*
 * Checks that opening the drawer copies the seller shop's customer and product limits into
 * UserStorage. The limits are set to 30 and 12 before drawer() runs, then the stored values are
 * polled for up to 10000 ms.
 */
package com.selroren.boleci.customer;

import static com.selroren.boleci.customer.CustomerHost.drawer;
import static com.selroren.boleci.customer.CustomerHost.seller;
import static org.junit.Assert.assertTrue;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.storage.UserStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawer reads the shop's customer and product limits and stores them. */
@RunWith(RobolectricTestRunner.class)
public class CustomerLimitTest {

    @Test
    public void drawerStoresShopLimits() throws Exception {
        Store.Shop shop = seller();
        shop.customer_limit = 30;
        shop.product_limit = 12;

        drawer();

        UserStorage user = UserStorage.getStorage(RuntimeEnvironment.getApplication());
        // Both values must match in one check, so a store that saved only one limit keeps the wait
        // going until it fails.
        assertTrue(AppHost.waitFor(() -> user.getCustomerLimit() == 30 && user.getProductLimit() == 12, 10000));
    }
}
