/*
 * Opens a seller's shop from the detail screen of the first search result for cờ, then checks the
 * shop list and its header count, first for all of the seller's products and then for two searches
 * inside the shop, the last of which matches nothing.
 */
package son.paydigital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The seller's shop. */
public class SellerShopTest extends AppTest {

    @Test
    public void shopListsAndSearchesTheSellersProducts() {
        Activity_Detail detail = Robolectric.buildActivity(Activity_Detail.class, StoreTest.tap(StoreTest.search("cờ"), 0)).setup().get();
        detail.findViewById(R.id.btshopseller).performClick();
        // The shop button only starts an intent, so SellerShop is built from that intent.
        SellerShop shop = Robolectric.buildActivity(SellerShop.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView list = shop.findViewById(R.id.list);
        waitUntil(() -> StoreTest.tv1(shop).equals("Gian hàng của minhanh có 3 sản phẩm"));
        assertEquals("Mưa tháng sáu", StoreTest.text(list, 2, R.id.tvtieude));
        // the search header names the seller, not "your shop"
        StoreTest.search(shop, "t");
        // Searching narrows the list to titles containing t, and the header follows the new count.
        waitUntil(() -> list.getCount() == 2);
        assertEquals("Gian hàng của minhanh có 2 sản phẩm", StoreTest.tv1(shop));
        assertEquals("Tắt đèn", StoreTest.text(list, 0, R.id.tvtieude));
        StoreTest.search(shop, "nhà");
        waitUntil(() -> list.getCount() == 0);
        assertEquals("Gian hàng của minhanh chưa có sản phẩm nào", StoreTest.tv1(shop));
        oneRequestQueue();
    }
}
