/*
 * Tests the product edit screen end to end, reached the way a seller reaches it: a seller and one
 * item are placed on the fake server, the storefront is launched, and the item's tile opens
 * EditItemActivity. The first test checks that the form is filled from the stored item. It then
 * changes the name, price tiers, minimum unit and pictures, saves, runs the upload service by hand
 * and checks the item held by the server. The second test confirms the delete dialog and checks
 * that the item is gone from both the server store and the local product table.
 */
package com.selroren.boleci.product;

import static com.selroren.boleci.product.ProductHost.LUSIN;
import static com.selroren.boleci.product.ProductHost.PCS;
import static com.selroren.boleci.product.ProductHost.chooseInList;
import static com.selroren.boleci.product.ProductHost.grantCameraAndStorage;
import static com.selroren.boleci.product.ProductHost.item;
import static com.selroren.boleci.product.ProductHost.pickFromGallery;
import static com.selroren.boleci.product.ProductHost.runUpload;
import static com.selroren.boleci.product.ProductHost.seller;
import static com.selroren.boleci.product.ProductHost.store;
import static com.selroren.boleci.product.ProductHost.text;
import static com.selroren.boleci.product.ProductHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.EditItemActivity;
import com.selroren.boleci.activity.OfflineDisplayOwnShop;
import com.selroren.boleci.sql.BoleciProductSqlHelperNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

/** Editing and deleting a product, opened from its tile on the storefront. */
@RunWith(RobolectricTestRunner.class)
public class EditItemTest {

    /**
     * Launches the storefront and opens its only product. This works only when the shop holds
     * exactly one item.
     */
    private static EditItemActivity openItem() {
        OfflineDisplayOwnShop own = AppHost.launch(OfflineDisplayOwnShop.class, new Intent());
        GridViewWithHeaderAndFooter grid = own.findViewById(R.id.list_display_item_new);
        // A count of 2 means the add tile at position 0 plus the single product at position 1. The
        // wait covers the background load, during which the adapter may still be null.
        assertTrue(AppHost.waitFor(() -> grid.getOriginalAdapter() != null && grid.getOriginalAdapter().getCount() == 2, 10000));
        grid.performItemClick(null, 1, 1);
        // Returns the activity the tile click started, waiting up to 5 seconds for it.
        return (EditItemActivity) AppHost.next(own, 5000);
    }

    @Test
    public void editShowsTheStoredProductAndSendsTheChanges() throws Exception {
        Store.Shop shop = seller();
        // The item has two price tiers and two extra pictures, so the picture strip holds the add
        // tile, the main photo and both extras.
        Store.Item kemeja = item(shop, "Kemeja Flanel", "15000," + PCS + ";12000," + LUSIN, 2);
        // The second extra picture is the one that must survive the edit, because the first extra
        // is deleted below.
        String mainPicture = kemeja.pict, keptPicture = kemeja.pictures.get(1).pict_id;
        grantCameraAndStorage();
        EditItemActivity edit = openItem();
        assertEquals("Kemeja Flanel", text(edit, R.id.namaProdukTextbox));
        // The item() helper stores a min_jumlah of 20 and a weight of 250; the form shows these
        // stored values.
        assertEquals("20", text(edit, R.id.stock_boleci));
        assertEquals("30", text(edit, R.id.stock_gudang));
        assertEquals("250", text(edit, R.id.weight_barang));
        // The category name can be resolved from the ATASAN sub-category id only because seller()
        // loaded the master data.
        assertEquals("Atasan Wanita", text(edit, R.id.category_dropdown));
        LinearLayout prices = edit.findViewById(R.id.price_container);
        // The form holds one row per tier of the stored string, so two tiers give two rows.
        assertEquals(2, prices.getChildCount());

        type(edit.getWindow().getDecorView(), R.id.namaProdukTextbox, "Kemeja Flanel Kotak");
        // Removes the first row, which is the 15000 tier in PCS, so only the 12000 tier in LUSIN
        // is kept.
        prices.getChildAt(0).findViewById(R.id.delete_price).performClick();
        edit.findViewById(R.id.ll_add_price).performClick();
        // The popup is created after the click is handled, so the looper must settle before
        // getLatestDialog can return it.
        AppHost.settle();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The quantity of 20 typed here does not appear in the tier string asserted later; only
        // the price and the unit are checked.
        type(popup.getWindow().getDecorView(), R.id.textboxpopup_jumlah, "20");
        type(popup.getWindow().getDecorView(), R.id.textboxpopup_price, "200000");
        popup.findViewById(R.id.jenis_priceDropdown).performClick();
        AppHost.settle();
        chooseInList("Kodi");
        popup.findViewById(R.id.submit_price).performClick();
        AppHost.settle();
        // Sets the minimum unit separately from the tiers; this is checked through min_satuan
        // after the save.
        edit.findViewById(R.id.satuan_dropdown).performClick();
        AppHost.settle();
        chooseInList("Lusin");
        RecyclerView strip = edit.findViewById(R.id.recycler_view_image);
        // findViewHolderForAdapterPosition returns only holders that are laid out, so the strip is
        // scrolled and settled before each lookup.
        strip.scrollToPosition(2);
        AppHost.settle();
        // Position 2 is the first extra picture, counting the add tile at 0 and the main photo at
        // 1.
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.delete_preview_image).performClick();
        AppHost.settle();
        strip.scrollToPosition(0);
        AppHost.settle();
        // Position 0 is the add tile, which opens the picker.
        pickFromGallery(edit, strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.preview_image_create_item));
        // The picker processes the photo in the background, so the test waits for the strip to
        // reach its new count instead of checking it at once.
        assertTrue(AppHost.waitFor(() -> strip.getAdapter().getItemCount() == 5, 10000));

        edit.findViewById(R.id.btn_execute_edit_item).performClick();
        AppHost.settle();
        // The save only starts SaveItemService, so runUpload drives the service and waits until
        // the activity finishes with its answer.
        runUpload(edit);
        assertEquals(1, shadowOf(edit).getResultCode());
        assertEquals("Kemeja Flanel Kotak", kemeja.nama);
        // The kept LUSIN tier comes first and the added tier follows it, each written as price
        // then unit id.
        assertEquals("12000," + LUSIN + ";200000,558a5b30ee5da8e971000003", kemeja.hargamultiple);
        // The main picture was never touched, so its path on the server stays the same.
        assertEquals(mainPicture, kemeja.pict);
        assertEquals("the minimum unit is sent with the main picture unchanged", LUSIN, kemeja.min_satuan);
        assertEquals(2, kemeja.pictures.size());
        // After the first extra is deleted, the kept picture moves to index 0, and the newly
        // picked photo makes up the second entry.
        assertEquals(keptPicture, kemeja.pictures.get(0).pict_id);
    }

    @Test
    public void deleteRemovesTheProductAfterConfirming() throws Exception {
        Store.Shop shop = seller();
        // This item has no extra pictures, so only the main picture goes with it.
        Store.Item rok = item(shop, "Rok Span", "30000," + PCS, 0);
        EditItemActivity edit = openItem();
        edit.findViewById(R.id.btn_delete_item).performClick();
        AppHost.settle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Anda akan menghapus produk ini. Apakah Anda yakin?", String.valueOf(shadowOf(confirm).getMessage()));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete request runs asynchronously, so the test waits for the activity to finish
        // rather than checking right after the click.
        assertTrue(AppHost.waitFor(edit::isFinishing, 10000));
        assertEquals(1, shadowOf(edit).getResultCode());
        assertFalse(store().items.containsKey(rok.item_id));
        // getSingleBoleciProduct returns an object even for an id it does not hold, and its
        // product id is null in that case. That is why the id is compared here instead of the
        // object.
        assertEquals(null, new BoleciProductSqlHelperNew(edit).getSingleBoleciProduct(rok.item_id).getProductId());
    }
}
