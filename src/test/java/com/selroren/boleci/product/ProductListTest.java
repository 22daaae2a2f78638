/*
 * Robolectric tests that seed the fake backend through ProductHost, sign a user in, and open
 * ProductListActivity with a list type carried in its intent. Lists fill in after launch, so every
 * check first polls the adapter with AppHost.waitFor. It then looks for the seeded item by id
 * through indexOf. The featured test also switches the grid to the list layout; the category test
 * drives the category spinner. The favourites test unlikes through the item's heart button and a
 * confirmation dialog.
 */
package com.selroren.boleci.product;

import static com.selroren.boleci.product.ProductHost.PCS;
import static com.selroren.boleci.product.ProductHost.app;
import static com.selroren.boleci.product.ProductHost.item;
import static com.selroren.boleci.product.ProductHost.shop;
import static com.selroren.boleci.product.ProductHost.signIn;
import static com.selroren.boleci.product.ProductHost.store;
import static com.selroren.boleci.product.ProductHost.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.ProductListActivity;
import com.selroren.boleci.activity.ProductListActivity.ProductListType;
import com.selroren.boleci.model.Product;
import com.selroren.boleci.storage.UserStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/** The product lists the drawer opens: featured (newest), by category, and my favourites. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    /**
     * Passes the list type under PRODUCT_LIST_TYPE_KEY, which is the only thing that picks
     * featured, category or favourites for the same activity.
     */
    private static ProductListActivity open(ProductListType type) {
        return AppHost.launch(ProductListActivity.class,
                new Intent(app(), ProductListActivity.class).putExtra(ProductListActivity.PRODUCT_LIST_TYPE_KEY, type));
    }

    /** Position of the product in the list, -1 when it is not shown. */
    private static int indexOf(ListAdapter list, Store.Item item) {
        // Matches on Product.ID against the store's item_id and returns the first hit, so a
        // duplicate id later in the list is never reported.
        for (int i = 0; i < list.getCount(); i++) if (((Product) list.getItem(i)).ID.equals(item.item_id)) return i;
        return -1;
    }

    @Test
    public void featuredListsTheNewestProductsInGridOrList() throws Exception {
        // The price string carries 70000, which the screen check below expects to be shown as "IDR
        // 70.000", with a dot as the thousands separator.
        Store.Item tunik = item(shop(user(), "Toko Tunik"), "Tunik Linen", "70000," + PCS, 0);
        signIn(user());
        ProductListActivity list = open(ProductListType.FEATURED);
        GridView grid = list.findViewById(R.id.gv_product_list);
        // Index 0, not merely present: the featured list must put this newest item first.
        assertTrue(AppHost.waitFor(() -> indexOf(grid.getAdapter(), tunik) == 0, 10000));
        String screen = AppHost.screenText(list);
        assertTrue(screen, screen.contains("Produk Unggulan") && screen.contains("Tunik Linen") && screen.contains("IDR 70.000"));

        // Switching to the vertical layout must show the ListView and hide the grid; both are
        // checked, not just one.
        list.findViewById(R.id.btn_product_list_vertical).performClick();
        ListView rows = list.findViewById(R.id.lv_product_list);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void categoryListsTheProductsOfTheChosenSubCategory() throws Exception {
        Store.Item batik = item(shop(user(), "Toko Batik"), "Kemeja Batik Parang", "150000," + PCS, 0);
        // The item's subcategory id must be the one that category entry 7 ("Batik") requests; the
        // loop at the end depends on this pairing.
        batik.subcategory_id = "558a5c94ee5da8e971000007";
        signIn(user());
        ProductListActivity list = open(ProductListType.CATEGORY);
        Spinner categories = list.findViewById(R.id.spinner_category);
        // Waits for more than 7 entries so that position 7 exists before it is read and selected.
        assertTrue(AppHost.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 7, 5000));
        assertEquals("Batik", categories.getAdapter().getItem(7));
        categories.setSelection(7);
        GridView grid = list.findViewById(R.id.gv_product_list);
        assertTrue(AppHost.waitFor(() -> indexOf(grid.getAdapter(), batik) >= 0, 10000));
        // Every shown product must carry the chosen subcategory, so the list holds nothing outside
        // that category as well as containing the batik item.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            assertEquals(batik.subcategory_id, ((Product) grid.getAdapter().getItem(i)).subID);
    }

    @Test
    public void favouritesListMyLikedProductsAndUnlikingRemovesOne() throws Exception {
        Store.Item gamis = item(shop(user(), "Toko Gamis"), "Gamis Syari", "180000," + PCS, 0);
        Store.User buyer = user();
        // The like is written straight into the store before sign-in, so the favourites list
        // fetched on open already includes it.
        store().likes(buyer.user_id).add(gamis.item_id);
        signIn(buyer);
        ProductListActivity list = open(ProductListType.FAVORITE_PRODUCT);
        GridView grid = list.findViewById(R.id.gv_product_list);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() == 1, 10000));
        // Loading favourites also copies the liked ids into UserStorage, checked here as a
        // one-element list.
        assertEquals(Collections.singletonList(gamis.item_id), UserStorage.getStorage(list).getProductLikedIDs());

        // Lets pending UI work run so the grid has a child at position 0 before its heart button
        // is clicked.
        AppHost.settle();
        grid.getChildAt(0).findViewById(R.id.ib_item_product_loved).performClick();
        AppHost.settle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive button of the confirmation dialog carries the unlike; the dialog is
        // the latest one Robolectric recorded.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() == 0, 10000));
        // The unlike must reach the store, not just drop the row locally; the empty list then
        // shows the placeholder view.
        assertFalse(store().likes(buyer.user_id).contains(gamis.item_id));
        assertEquals(View.VISIBLE, list.findViewById(R.id.view_placeholder).getVisibility());
    }
}
