/*
 * Tests the product page, ProductDetailActivity, as seen by a signed-in buyer looking at another
 * user's product. One test reaches the page from the featured product list and checks the details,
 * the price rows, the picture pager and the zoom preview. The others launch the page directly with
 * the item id extra and check several things. Like and follow must reach both UserStorage and the
 * server. The shop and chat buttons must start their screens with the right extras. A product
 * removed from the server must bring up a toast. Each test starts with buyerAndProduct(), which
 * fills the three fields below.
 */
package com.selroren.boleci.product;

import static com.selroren.boleci.product.ProductHost.LUSIN;
import static com.selroren.boleci.product.ProductHost.PCS;
import static com.selroren.boleci.product.ProductHost.app;
import static com.selroren.boleci.product.ProductHost.item;
import static com.selroren.boleci.product.ProductHost.shop;
import static com.selroren.boleci.product.ProductHost.signIn;
import static com.selroren.boleci.product.ProductHost.store;
import static com.selroren.boleci.product.ProductHost.text;
import static com.selroren.boleci.product.ProductHost.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.MessageDetailActivity;
import com.selroren.boleci.activity.ProductDetailActivity;
import com.selroren.boleci.activity.ProductListActivity;
import com.selroren.boleci.activity.ShopDetailActivity;
import com.selroren.boleci.component.TouchImageView;
import com.selroren.boleci.fragment.FragmentImageDetailProduct;
import com.selroren.boleci.storage.UserStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A product's page: its details and pictures with zoom, like, follow its shop, open the shop, chat. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    /**
     * These are set by buyerAndProduct(), so the tests can compare ids against what the server
     * holds.
     */
    private Store.User owner;
    private Store.Shop shop;
    private Store.Item kulot;

    /** A product of another user's shop, and a signed-in buyer. */
    private Store.User buyerAndProduct() throws Exception {
        // The owner is created but never signed in, so the device holds only the buyer, who has no
        // shop.
        owner = user();
        shop = shop(owner, "Toko Kulot");
        // Two extra pictures plus the main picture give the three pages of the picture pager.
        kulot = item(shop, "Celana Kulot Linen", "15000," + PCS + ";12000," + LUSIN, 2);
        Store.User buyer = user();
        signIn(buyer);
        return buyer;
    }

    private ProductDetailActivity open(String itemId) {
        ProductDetailActivity detail = AppHost.launch(ProductDetailActivity.class, new Intent(app(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.PRODUCT_DETAIL_ITEM_KEY, itemId));
        // The view_shop view becoming visible marks the page as loaded; the tests that call this
        // helper rely on that.
        assertTrue(AppHost.waitFor(() -> detail.findViewById(R.id.view_shop).getVisibility() == View.VISIBLE, 10000));
        return detail;
    }

    @Test
    public void productOpenedFromAListShowsItsDetailsAndZoomsItsPictures() throws Exception {
        buyerAndProduct();
        ProductListActivity list = AppHost.launch(ProductListActivity.class, new Intent(app(), ProductListActivity.class)
                .putExtra(ProductListActivity.PRODUCT_LIST_TYPE_KEY, ProductListActivity.ProductListType.FEATURED));
        GridView grid = list.findViewById(R.id.gv_product_list);
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() > 0, 10000));
        grid.getChildAt(0).performClick();
        ProductDetailActivity detail = (ProductDetailActivity) AppHost.next(list, 5000);
        assertTrue(AppHost.waitFor(() -> detail.findViewById(R.id.view_shop).getVisibility() == View.VISIBLE, 10000));

        assertEquals("Celana Kulot Linen", text(detail, R.id.tv_detail_product_title));
        // The single price line shows the 12000 tier, not the 15000 one.
        assertEquals("IDR 12.000", text(detail, R.id.tv_single_product_price));
        // Twenty is the min_jumlah that item() stores, not its jumlah of 50.
        assertEquals("20", text(detail, R.id.stokBarang));
        assertEquals("250 gr", text(detail, R.id.weightBarang));
        assertEquals("Toko Kulot", text(detail, R.id.btn_detail_product_shop));
        LinearLayout prices = detail.findViewById(R.id.priceContainer);
        // Each tier gets one TextView, in the order of the tier string. The PCS unit is shown by
        // its description "Satuan".
        assertEquals("Satuan = IDR 15.000", String.valueOf(((TextView) prices.getChildAt(0)).getText()));
        assertEquals("Lusin = IDR 12.000", String.valueOf(((TextView) prices.getChildAt(1)).getText()));
        ViewPager pictures = detail.findViewById(R.id.vp_images_detail_product);
        assertEquals(3, pictures.getAdapter().getCount());

        // A tap on the first picture opens the zoom preview. Its holder turns visible and shows
        // the same three pictures in a separate pager.
        pictures.getChildAt(0).performClick();
        AppHost.settle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bigpicPreviewFragmentHolder).getVisibility());
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.bigpicPreviewFragmentHolder) instanceof FragmentImageDetailProduct);
        assertTrue(detail.findViewById(R.id.ivDetailPreview) instanceof TouchImageView);
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.vpImagePreview)).getAdapter().getCount());
    }

    @Test
    public void likingTheProductAndFollowingItsShop() throws Exception {
        Store.User buyer = buyerAndProduct();
        ProductDetailActivity detail = open(kulot.item_id);
        detail.findViewById(R.id.btn_detail_product_like).performClick();
        // The liked id reaches UserStorage asynchronously. Once it is there, the server's likes
        // for the buyer are checked as well.
        assertTrue(AppHost.waitFor(() -> UserStorage.getStorage(detail).getProductLikedIDs().contains(kulot.item_id), 10000));
        assertTrue(store().likes(buyer.user_id).contains(kulot.item_id));

        detail.findViewById(R.id.ib_detail_product_follow).performClick();
        // Following works the same way as liking, but with the shop's id and the followed-shops
        // lists.
        assertTrue(AppHost.waitFor(() -> UserStorage.getStorage(detail).getShopFollowedIDs().contains(shop.shop_id), 10000));
        assertTrue(store().follows(buyer.user_id).contains(shop.shop_id));
    }

    @Test
    public void openingTheShopAndChattingWithTheSeller() throws Exception {
        Store.User buyer = buyerAndProduct();
        ProductDetailActivity detail = open(kulot.item_id);
        detail.findViewById(R.id.btn_detail_product_shop).performClick();
        // The shop button starts ShopDetailActivity directly, and the intent carries the shop id
        // under "shop_id".
        Intent shopPage = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shopPage.getComponent().getClassName());
        assertEquals(shop.shop_id, shopPage.getStringExtra("shop_id"));

        detail.findViewById(R.id.contactSellerButton).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), chat.getComponent().getClassName());
        // In this intent, "senderid" carries the shop owner and "receiverid" carries the signed-in
        // buyer.
        assertEquals(owner.user_id, chat.getStringExtra("senderid"));
        assertEquals(buyer.user_id, chat.getStringExtra("receiverid"));
        // The chat opens with the product name after "Barang: " already filled in.
        assertEquals("Barang: Celana Kulot Linen", chat.getStringExtra("PreTextMessage"));
        assertEquals(kulot.item_id, chat.getStringExtra("product_id"));
    }

    @Test
    public void aProductThatIsGoneSaysSo() throws Exception {
        buyerAndProduct();
        // The item is removed from the server after setup, so the page loads an id that no longer
        // exists.
        store().items.remove(kulot.item_id);
        // The page is launched without open(), because open() waits for the loaded page that is
        // not expected here.
        AppHost.launch(ProductDetailActivity.class, new Intent(app(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.PRODUCT_DETAIL_ITEM_KEY, kulot.item_id));
        assertTrue(AppHost.waitFor(() -> "Produk sudah tidak tersedia".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
