/*
 * Tests searching the seller's own products from the storefront. Three items are seeded, two of
 * them named "Gamis", and the storefront is launched before its search icon opens
 * OfflineDisplayOwnSearch. A key typed in lowercase with a trailing space finds both Gamis items.
 * A tap on the footer opens nothing, and a tap on a result opens the edit screen. A key that
 * matches nothing then shows the no-result view and empties the grid.
 */
package com.selroren.boleci.product;

import static com.selroren.boleci.product.ProductHost.PCS;
import static com.selroren.boleci.product.ProductHost.item;
import static com.selroren.boleci.product.ProductHost.seller;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.EditItemActivity;
import com.selroren.boleci.activity.OfflineDisplayOwnSearch;
import com.selroren.boleci.activity.OfflineDisplayOwnShop;
import com.selroren.boleci.data.BoleciProductNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

/** Searching the seller's own products from the storefront's search icon. */
@RunWith(RobolectricTestRunner.class)
public class OwnSearchTest {

    @Test
    public void searchFindsMyMatchingProductsAndSaysWhenNoneMatch() throws Exception {
        Store.Shop shop = seller();
        item(shop, "Gamis Katun", "80000," + PCS, 0);
        item(shop, "Gamis Sifon", "95000," + PCS, 1);
        item(shop, "Celana Kulot", "60000," + PCS, 0);
        OfflineDisplayOwnShop own = AppHost.launch(OfflineDisplayOwnShop.class, new Intent());
        // Waits until the storefront shows its products before leaving it for the search screen.
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(own).contains("Gamis Sifon"), 10000));
        own.findViewById(R.id.btn_search_my_shop).performClick();
        OfflineDisplayOwnSearch search = (OfflineDisplayOwnSearch) AppHost.next(own, 5000);
        EditText key = search.findViewById(R.id.et_product_search);
        GridViewWithHeaderAndFooter grid = search.findViewById(R.id.gv_product);

        key.setText("gamis ");
        // The search runs on the keyboard's search action, not while the text is typed.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both "Gamis" items match, even though the key is lowercase and ends with a space;
        // "Celana Kulot" is left out.
        assertTrue(AppHost.waitFor(() -> grid.getOriginalAdapter().getCount() == 2, 10000));
        // Gamis Sifon, the item created second, is listed first.
        assertEquals("Gamis Sifon", ((BoleciProductNew) grid.getOriginalAdapter().getItem(0)).getProductName());
        // Position 2 lies past the two results and lands on the grid's footer.
        grid.performItemClick(null, 2, 0);
        assertNull("a tap on the loading footer opens nothing", shadowOf(search).getNextStartedActivity());
        grid.performItemClick(null, 0, 0);
        EditItemActivity edit = (EditItemActivity) AppHost.next(search, 5000);
        // Gamis Sifon was created with one extra picture, which is why the strip counts three
        // entries.
        assertEquals("add tile, main photo, one more", 3, ((RecyclerView) edit.findViewById(R.id.recycler_view_image)).getAdapter().getItemCount());

        key.setText("batik");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The no-result view is the signal that the second search has finished, and only then is
        // the grid count checked.
        assertTrue(AppHost.waitFor(() -> search.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, grid.getOriginalAdapter().getCount());
    }
}
