/*
 * Opens CreateItemActivity from the storefront's add tile and fills it through the ProductHost
 * helpers that type into fields, pick gallery photos and choose from lists. One test uploads a
 * full product and checks the Store item and the follower notification. The other presses save
 * after each field in turn and reads the alert, while asserting that no upload service started.
 * Waits use AppHost.settle after each UI step, and AppHost.waitFor where work finishes
 * asynchronously.
 */
package com.selroren.boleci.product;

import static com.selroren.boleci.product.ProductHost.ATASAN;
import static com.selroren.boleci.product.ProductHost.LUSIN;
import static com.selroren.boleci.product.ProductHost.PCS;
import static com.selroren.boleci.product.ProductHost.chooseInList;
import static com.selroren.boleci.product.ProductHost.grantCameraAndStorage;
import static com.selroren.boleci.product.ProductHost.pickFromGallery;
import static com.selroren.boleci.product.ProductHost.runUpload;
import static com.selroren.boleci.product.ProductHost.seller;
import static com.selroren.boleci.product.ProductHost.store;
import static com.selroren.boleci.product.ProductHost.text;
import static com.selroren.boleci.product.ProductHost.type;
import static com.selroren.boleci.product.ProductHost.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.CreateItemActivity;
import com.selroren.boleci.activity.OfflineDisplayOwnShop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

/** Adding a product from the storefront's add tile, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class CreateItemTest {

    /**
     * Position 0 of the grid is the add tile, and it is clicked with no view. The form is the next
     * activity started, taken within 5 seconds.
     */
    private static CreateItemActivity openForm() throws Exception {
        OfflineDisplayOwnShop own = AppHost.launch(OfflineDisplayOwnShop.class, new Intent());
        GridViewWithHeaderAndFooter grid = own.findViewById(R.id.list_display_item_new);
        // Clicking before the adapter exists would do nothing, so the test waits for it first.
        assertTrue(AppHost.waitFor(() -> grid.getOriginalAdapter() != null, 10000));
        grid.performItemClick(null, 0, 0);
        return (CreateItemActivity) AppHost.next(own, 5000);
    }

    /**
     * Position 0 of the strip is the picker preview; each pick adds one entry, so the wait looks
     * for the count plus 1.
     */
    private static void addPhoto(CreateItemActivity form) throws Exception {
        RecyclerView strip = form.findViewById(R.id.recycler_view_image);
        int before = strip.getAdapter().getItemCount();
        pickFromGallery(form, strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.preview_image_create_item));
        assertTrue(AppHost.waitFor(() -> strip.getAdapter().getItemCount() == before + 1, 10000));
        AppHost.settle();
    }

    /**
     * Opens the price popup, types the quantity and price, chooses the unit from the dropdown list
     * and submits; the popup's own decor view is used for typing.
     */
    private static void addPrice(Activity form, String qty, String unit, String price) {
        form.findViewById(R.id.ll_add_price).performClick();
        AppHost.settle();
        Dialog popup = ShadowDialog.getLatestDialog();
        type(popup.getWindow().getDecorView(), R.id.textboxpopup_jumlah, qty);
        type(popup.getWindow().getDecorView(), R.id.textboxpopup_price, price);
        popup.findViewById(R.id.jenis_priceDropdown).performClick();
        AppHost.settle();
        chooseInList(unit);
        popup.findViewById(R.id.submit_price).performClick();
        AppHost.settle();
    }

    @Test
    public void newProductIsUploadedWithItsPricesAndPictures() throws Exception {
        Store.Shop shop = seller();
        Store.User follower = user();
        // The follower follows the shop, so publishing the item should notify them.
        store().follows(follower.user_id).add(shop.shop_id);
        grantCameraAndStorage();
        CreateItemActivity form = openForm();
        addPhoto(form);
        addPhoto(form);
        View root = form.getWindow().getDecorView();
        type(root, R.id.namaProdukTextbox, "Blus Renda");
        type(root, R.id.kodeProdukTextbox, "BR-01");
        type(root, R.id.stock_product, "40");
        type(root, R.id.stock_boleci, "30");
        // Typed as "0200" and stored as "200", with the leading zero dropped.
        type(root, R.id.weight_barang, "0200");
        type(root, R.id.keteranganTextbox, "Blus renda putih");
        form.findViewById(R.id.category_dropdown).performClick();
        AppHost.settle();
        chooseInList("Atasan Wanita");
        addPrice(form, "1", "Satuan", "25000");
        addPrice(form, "12", "Lusin", "270000");

        form.findViewById(R.id.btn_execute_create_item).performClick();
        AppHost.settle();
        // runUpload runs the upload the form started; the form then finishes with
        // RESULT_FIRST_USER.
        runUpload(form);
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(form).getResultCode());

        Store.Item saved = null;
        // Takes the shop's item from the store; the shop is new, so the upload is its only item.
        for (Store.Item it : store().items.values()) if (it.shop_id.equals(shop.shop_id)) saved = it;
        assertNotNull(saved);
        assertEquals("Blus Renda", saved.nama);
        // hargamultiple holds "price,unit id" pairs joined by ";" in the order they were added.
        assertEquals("25000," + PCS + ";270000," + LUSIN, saved.hargamultiple);
        assertEquals(ATASAN, saved.subcategory_id);
        // min_jumlah comes from the stock_boleci field, 30, not the total stock of 40.
        assertEquals("30", saved.min_jumlah);
        assertEquals("200", saved.weight);
        assertNotNull(saved.pict);
        assertEquals(1, saved.pictures.size());
        String itemId = saved.item_id;
        // The notification is written asynchronously, so the test polls for up to 5 seconds.
        assertTrue("the follower is told", AppHost.waitFor(() -> store().notifications.stream()
                .anyMatch(n -> n.user_id.equals(follower.user_id) && n.item_id.equals(itemId)), 5000));
    }

    /**
     * Presses save, asserts that no service was started, and returns the message of the latest
     * alert.
     */
    private static String check(Activity form) {
        form.findViewById(R.id.btn_execute_create_item).performClick();
        AppHost.settle();
        assertNull("nothing uploaded", shadowOf(form).getNextStartedService());
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void formChecksItsFieldsInOrderBeforeUploading() throws Exception {
        seller();
        grantCameraAndStorage();
        CreateItemActivity form = openForm();
        View root = form.getWindow().getDecorView();
        assertEquals("Kolom Gambar Item tidak boleh kosong", check(form));
        addPhoto(form);
        assertEquals("Kolom Nama Produk tidak boleh kosong", check(form));
        type(root, R.id.namaProdukTextbox, "Rok Plisket");
        assertEquals("Kolom Kategori tidak boleh kosong", check(form));
        form.findViewById(R.id.category_dropdown).performClick();
        AppHost.settle();
        chooseInList("Bawahan Wanita");
        type(root, R.id.stock_product, "10");
        // A boleci stock of 0 is refused; with 6 of 10, the warehouse field shows 10 − 6 = 4.
        type(root, R.id.stock_boleci, "0");
        assertEquals("Stok Item tidak boleh 0", check(form));
        type(root, R.id.stock_boleci, "6");
        assertEquals("4", text(form, R.id.stock_gudang));
        // "0." counts as zero weight.
        type(root, R.id.weight_barang, "0.");
        assertEquals("Berat Item tidak boleh 0", check(form));
        type(root, R.id.weight_barang, "300");
        type(root, R.id.keteranganTextbox, "Rok plisket panjang");
        assertEquals("Kolom Harga tidak boleh kosong", check(form));

        form.findViewById(R.id.ll_add_price).performClick();
        AppHost.settle();
        Dialog popup = ShadowDialog.getLatestDialog();
        type(popup.getWindow().getDecorView(), R.id.textboxpopup_jumlah, "1");
        type(popup.getWindow().getDecorView(), R.id.textboxpopup_price, "90000");
        // Submitting without a unit shows "Silahkan pilih satuan"; the unit is then chosen from
        // the form's satuan_dropdown.
        popup.findViewById(R.id.submit_price).performClick();
        AppHost.settle();
        assertEquals("Silahkan pilih satuan", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        form.findViewById(R.id.satuan_dropdown).performClick();
        AppHost.settle();
        chooseInList("Kodi");
        assertEquals("the form's unit button shows the chosen unit", "Kodi", text(form, R.id.satuan_dropdown));

        // A quantity of 0 is refused, and no row is added to price_container.
        addPrice(form, "0", "Satuan", "90000");
        assertEquals("Jumlah Satuan tidak boleh 0", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals("no price row for a zero quantity", 0, ((ViewGroup) form.findViewById(R.id.price_container)).getChildCount());
    }
}
