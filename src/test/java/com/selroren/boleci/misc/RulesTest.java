/*
 * Checks small helpers on their own, without screens: the like-status task and its listener, the
 * paging scroll listener, the price and date formatting in Utils, and the CurrencyUtil text
 * watcher. Each test drives one helper with chosen inputs and checks the exact output.
 */
package com.selroren.boleci.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.ImageButton;

import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.asynctask.ProductLikeStatusListener;
import com.selroren.boleci.asynctask.ProductLikeStatusTask;
import com.selroren.boleci.listener.ScrollListenerPaging;
import com.selroren.boleci.model.Product;
import com.selroren.boleci.storage.UserStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The rules that the missing classes carry: task hand-on, paging trigger, price/date text, grouping. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void baseTaskHandsStartAndResultToItsListener() {
        // The liked ids hold "abc" while the product's id is "ABC", so the test expects the match
        // to ignore case.
        UserStorage.getStorage(app).setProductLikedIDs(Arrays.asList("abc"));
        Product product = new Product();
        product.ID = "ABC";
        ImageButton like = new ImageButton(app);
        ProductLikeStatusTask task = new ProductLikeStatusTask(app, new ProductLikeStatusListener(like), product);
        task.execute();
        // The listener disables the button as soon as the task starts.
        assertFalse(like.isEnabled());

        // When the result arrives, the button is enabled again, shows the like-on drawable and the
        // product is marked liked.
        assertTrue(AppHost.waitFor(like::isEnabled, 3000));
        assertEquals(R.drawable.btn_like_on, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertTrue(product.isLiked());
    }

    @Test
    public void pagingAsksOnceAtTheBottomUntilFetchingEnds() {
        int[] asked = {0};
        ScrollListenerPaging paging = new ScrollListenerPaging(false, new ScrollListenerPaging.ScrollListenerInterface() {
            public void onScroll(int first, int visible, int total) {
            }

            public void onGetToBottom() {
                asked[0]++;
            }
        });
        // 0 + 5 is short of 20, so nothing is asked.
        paging.onScroll(null, 0, 5, 20);
        assertEquals(0, asked[0]);
        paging.onScroll(null, 15, 5, 20);
        // 15 + 5 reaches 20; the repeat at the same spot does not ask again, because a fetch is
        // still running.
        paging.onScroll(null, 15, 5, 20);
        assertEquals(1, asked[0]);
        // Passing false allows the next request.
        paging.changeFetchState(false);
        paging.onScroll(null, 15, 5, 20);
        assertEquals(2, asked[0]);
        // Passing true stops every request, even at 0 + 0 of 0.
        paging.changeFetchState(true);
        paging.onScroll(null, 15, 5, 20);
        paging.onScroll(null, 0, 0, 0);
        assertEquals(2, asked[0]);
    }

    @Test
    public void priceAndDateTextMatchWhatTheParsersRead() {
        assertEquals("IDR 1.500.000", Utils.priceForLong(1500000L));
        assertEquals("1.500", Utils.priceForLongwithoutIDR(1500));
        assertEquals("IDR 999", Utils.priceForInt(999));
        // Removing "IDR", spaces, commas and dots gives back the original number.
        assertEquals(1500000L, Long.parseLong(Utils.priceForLong(1500000L).replaceAll("[IDR $,.]", "")));
        // yyyy-MM-dd HH:mm:ss becomes dd-MM-yyyy HH:mm, and the seconds are dropped.
        assertEquals("05-03-2017 14:07", Utils.stringToTimestamp("2017-03-05 14:07:09"));
        assertEquals("05-03-2017", Utils.stringToTimestampWithoutTime("2017-03-05"));
    }

    @Test
    public void currencyFieldGroupsThousandsWhileTyping() {
        EditText field = new EditText(app);
        field.addTextChangedListener(new CurrencyUtil(field));
        // Leading zeros are removed and thousands are grouped with dots.
        field.setText("0012500");
        assertEquals("12.500", field.getText().toString());
        // Adding a digit regroups the whole value: 1250 followed by 0 gives 125000, shown as
        // "125.000".
        field.append("0");
        assertEquals("125.000", field.getText().toString());
    }
}
