/*
 * A Robolectric test of the search screen that types a query and drives two spinners, one for city
 * and one for whether products or shops are searched. It then waits for the matching result view
 * to become visible and filled. Two shops in different locations each carry a product whose name
 * contains the query. One search is limited to a city, one looks for shops in all cities, and a
 * last check submits the search and then changes the kind spinner while results are shown.
 */
package com.selroren.boleci.product;

import static com.selroren.boleci.product.ProductHost.PCS;
import static com.selroren.boleci.product.ProductHost.app;
import static com.selroren.boleci.product.ProductHost.item;
import static com.selroren.boleci.product.ProductHost.shop;
import static com.selroren.boleci.product.ProductHost.signIn;
import static com.selroren.boleci.product.ProductHost.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.ProductSearchActivity;
import com.selroren.boleci.model.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's search: products or shops by name, in a city or in all. */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {

    @Test
    public void searchFindsProductsInTheChosenCityAndShopsByName() throws Exception {
        Store.Shop jakarta = shop(user(), "Toko Kebaya Encim");
        Store.Shop bandung = shop(user(), "Butik Kebaya Priangan");
        // Moves the second shop to another location so that only the first shop's product falls
        // under city entry 1.
        bandung.lokasi_toko = "558a5b20ee5da8e971000007";
        item(jakarta, "Kebaya Encim Bordir", "250000," + PCS, 0);
        item(bandung, "Kebaya Modern Brokat", "300000," + PCS, 0);
        signIn(user());
        ProductSearchActivity search = AppHost.launch(ProductSearchActivity.class, new Intent(app(), ProductSearchActivity.class));
        ((EditText) search.findViewById(R.id.et_product_search)).setText("kebaya");
        Spinner city = search.findViewById(R.id.spinner_city), kind = search.findViewById(R.id.spinner_category);
        // City entry 1 must be "Jakarta Pusat"; the shop left at its default location is the one
        // whose product is expected there.
        assertEquals("Jakarta Pusat", city.getAdapter().getItem(1));
        city.setSelection(1);
        // Kind entry 1 selects a product search, shown in the grid.
        kind.setSelection(1);
        GridView products = search.findViewById(R.id.gv_product);
        // Waiting on a count above zero first, then asserting exactly 1, separates "not loaded
        // yet" from "too many found".
        assertTrue(AppHost.waitFor(() -> products.getVisibility() == View.VISIBLE && products.getAdapter().getCount() > 0, 10000));
        assertEquals(1, products.getAdapter().getCount());
        assertEquals("Kebaya Encim Bordir", ((Product) products.getAdapter().getItem(0)).name);

        // City entry 0 covers all cities and kind entry 2 searches shops, so both shops whose
        // names contain the query must appear in the list.
        city.setSelection(0);
        kind.setSelection(2);
        ListView shops = search.findViewById(R.id.lv_shop);
        assertTrue(AppHost.waitFor(() -> shops.getVisibility() == View.VISIBLE && shops.getAdapter().getCount() == 2, 10000));
        String screen = AppHost.screenText(search);
        assertTrue(screen, screen.contains("Toko Kebaya Encim") && screen.contains("Butik Kebaya Priangan"));

        ((EditText) search.findViewById(R.id.et_product_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // After the search is submitted from the keyboard, kind is set back to 0 with no
        // animation; the shop results must stay visible with both shops.
        kind.setSelection(0, false);
        assertTrue("switching the category mid-search still shows the shops found",
                AppHost.waitFor(() -> shops.getVisibility() == View.VISIBLE && shops.getAdapter().getCount() == 2, 10000));
    }
}
