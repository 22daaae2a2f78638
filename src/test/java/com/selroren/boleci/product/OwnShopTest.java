/*
 * Tests the seller's storefront, OfflineDisplayOwnShop. It loads the shop's items from the fake
 * server into a grid that starts with an add tile, and it caches the items in the local product
 * and image tables. It loads further pages as the grid reaches its bottom and reloads when the add
 * screen returns. It also uploads a cover photo picked from the gallery. The last test calls
 * OfflineShopSaveLocal.saveToLocal directly with a hand-built JSON page, to check how each price
 * tier becomes a local row.
 */
package com.selroren.boleci.product;

import static com.selroren.boleci.product.ProductHost.LUSIN;
import static com.selroren.boleci.product.ProductHost.PCS;
import static com.selroren.boleci.product.ProductHost.app;
import static com.selroren.boleci.product.ProductHost.grantCameraAndStorage;
import static com.selroren.boleci.product.ProductHost.item;
import static com.selroren.boleci.product.ProductHost.pickFromGallery;
import static com.selroren.boleci.product.ProductHost.seller;
import static com.selroren.boleci.product.ProductHost.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.test.platform.app.InstrumentationRegistry;
import in.srain.cube.views.GridViewWithHeaderAndFooter;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.OfflineDisplayOwnShop;
import com.selroren.boleci.asynctask.OfflineShopSaveLocal;
import com.selroren.boleci.data.BoleciProductNew;
import com.selroren.boleci.data.BoleciProductPrice;
import com.selroren.boleci.sql.BoleciProductImageSqlHelper;
import com.selroren.boleci.sql.BoleciProductSqlHelperNew;
import com.selroren.boleci.storage.ShopStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The seller's storefront: his items from the server, kept on the device, paged; and the cover photo. */
@RunWith(RobolectricTestRunner.class)
public class OwnShopTest {

    @Test
    public void storefrontShowsTheShopsItemsAndKeepsThemOnTheDevice() throws Exception {
        Store.Shop shop = seller();
        // Two tiers and one extra picture, so the grid count of 2 below is the add tile plus this
        // item.
        Store.Item kemeja = item(shop, "Kemeja Flanel", "15000," + PCS + ";12000," + LUSIN, 1);
        OfflineDisplayOwnShop own = AppHost.launch(OfflineDisplayOwnShop.class, new Intent());
        GridViewWithHeaderAndFooter grid = own.findViewById(R.id.list_display_item_new);
        assertTrue(AppHost.waitFor(() -> grid.getOriginalAdapter() != null && grid.getOriginalAdapter().getCount() == 2, 10000));
        AppHost.settle();

        String screen = AppHost.screenText(own);
        // The tile shows the 12000 tier rather than the 15000 one, with a dot as the thousands
        // separator.
        assertTrue(screen, screen.contains(shop.nama_toko) && screen.contains("Kemeja Flanel") && screen.contains("IDR 12.000"));
        BoleciProductNew local = new BoleciProductSqlHelperNew(own).getSingleBoleciProduct(kemeja.item_id);
        // The local row keeps the whole tier string exactly as the server sent it.
        assertEquals("15000," + PCS + ";12000," + LUSIN, local.getProductPrice());
        // The item's one extra picture is saved as the first local image, and its server path is
        // stored as the image URL.
        assertEquals(kemeja.pictures.get(0).path, new BoleciProductImageSqlHelper(own).getMultipleImage(kemeja.item_id).get(0).getImageUrl());
    }

    @Test
    public void coverPhotoIsUploadedAndShown() throws Exception {
        Store.Shop shop = seller();
        grantCameraAndStorage();
        OfflineDisplayOwnShop own = AppHost.launch(OfflineDisplayOwnShop.class, new Intent());

        pickFromGallery(own, own.findViewById(R.id.pickImageButton));
        // The photo is processed in the background and then uploaded, so the test waits until the
        // server's cover path is set and matches the banner kept in ShopStorage.
        assertTrue(AppHost.waitFor(() -> shop.cover != null && shop.cover.equals(ShopStorage.getStorage(own).getShopBanner()), 15000));
        // The part of the cover path after its last slash names an image the server store has
        // saved.
        assertNotNull(store().image(shop.cover.substring(shop.cover.lastIndexOf('/') + 1)));
    }

    @Test
    public void gridLoadsTheNextPageAtTheBottomUntilAnEmptyPage() throws Exception {
        Store.Shop shop = seller();
        // Twenty-three items make one full page of 20 and a second page of 3, with an empty page
        // after that.
        for (int i = 1; i <= 23; i++) item(shop, "Kaos " + i, "10000," + PCS, 0);
        OfflineDisplayOwnShop own = AppHost.launch(OfflineDisplayOwnShop.class, new Intent());
        GridViewWithHeaderAndFooter grid = own.findViewById(R.id.list_display_item_new);
        assertTrue(AppHost.waitFor(() -> grid.getOriginalAdapter() != null && grid.getOriginalAdapter().getCount() > 1, 10000));
        AppHost.settle();
        // The first page holds 20 items, and the add tile makes 21.
        assertEquals("add tile, first page", 1 + 20, grid.getOriginalAdapter().getCount());

        // getAdapter is the wrapping adapter, so its last position is the footer. Selecting it
        // scrolls to the bottom, which triggers loading the next page.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        assertTrue(AppHost.waitFor(() -> grid.getOriginalAdapter().getCount() == 1 + 23, 10000));
        // A second scroll to the bottom fetches an empty page, and after that the loading footer
        // is taken off.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        assertTrue("footer removed after the empty page", AppHost.waitFor(() -> grid.getFooterViewCount() == 0, 10000));
    }

    @Test
    public void aProductAddedFromTheAddTileShowsOnceAfterTheReload() throws Exception {
        Store.Shop shop = seller();
        for (int i = 1; i <= 3; i++) item(shop, "Kaos " + i, "10000," + PCS, 0);
        OfflineDisplayOwnShop own = AppHost.launch(OfflineDisplayOwnShop.class, new Intent());
        GridViewWithHeaderAndFooter grid = own.findViewById(R.id.list_display_item_new);
        assertTrue(AppHost.waitFor(() -> grid.getOriginalAdapter() != null && grid.getOriginalAdapter().getCount() == 1 + 3, 10000));
        AppHost.settle();

        // Position 0 is the add tile, which starts the add screen for a result.
        grid.performItemClick(null, 0, 0);
        // The storefront is paused while the add screen is in front. The new item is placed on the
        // server only then, so it reaches the grid through the reload on return.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(own);
        item(shop, "Kaos Baru", "10000," + PCS, 0);
        // Returns result code 1 for the request the add tile started, and resumes the storefront
        // after that.
        shadowOf(own).receiveResult(shadowOf(own).getNextStartedActivityForResult().intent, 1, null);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(own);
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(own).contains("Kaos Baru"), 10000));
        AppHost.settle();
        // Four products plus the add tile show that the new item appears once, not twice, after
        // the reload.
        assertEquals("add tile and four products", 1 + 4, grid.getOriginalAdapter().getCount());
    }

    @Test
    public void savedProductsKeepOneLocalPriceRowPerTierWithItsUnit() throws Exception {
        seller();
        // The third tier, "9000", has no unit, and listpict is empty, so no image rows are
        // expected.
        JSONArray page = new JSONArray().put(new JSONObject().put("item_id", "a1").put("nama", "Kaos Polos")
                .put("hargamultiple", "15000," + PCS + ";12000," + LUSIN + ";9000").put("listpict", new JSONObject()));
        boolean[] saved = new boolean[1];
        OfflineShopSaveLocal.saveToLocal(app(), page, () -> saved[0] = true);
        // saveToLocal finishes asynchronously and reports through the callback, which sets the
        // flag.
        assertTrue(AppHost.waitFor(() -> saved[0], 5000));

        List<BoleciProductPrice> tiers = new BoleciProductSqlHelperNew(app()).GetPrice("a1");
        assertEquals(3, tiers.size());
        // The PCS tier is stored with its price, its unit id, the description "Satuan" and a
        // quantity of 1.
        assertEquals(Arrays.asList("15000", PCS, "Satuan", "1"), Arrays.asList(tiers.get(0).getProductPrice(),
                tiers.get(0).getSatuanId(), tiers.get(0).getSatuanDesc(), tiers.get(0).getJumlahSatuan()));
        assertEquals(Arrays.asList("12000", "Lusin"), Arrays.asList(tiers.get(1).getProductPrice(), tiers.get(1).getSatuanDesc()));
        // A tier that has no unit is stored with a null unit id.
        assertEquals(Arrays.asList("9000", null), Arrays.asList(tiers.get(2).getProductPrice(), tiers.get(2).getSatuanId()));
    }
}
