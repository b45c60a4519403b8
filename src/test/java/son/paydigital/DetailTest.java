/*
 * Opens product details from a store search and checks the text fields, star drawable and view
 * counter that the detail screen shows, for a discounted paid product and for a free one.
 */
package son.paydigital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Product detail. */
public class DetailTest extends AppTest {

    @Test
    public void productRowOpensDetailAndCountsView() {
        MainActivity store = StoreTest.search("nh");
        Activity_Detail detail = Robolectric.buildActivity(Activity_Detail.class, StoreTest.tap(store, 1)).setup().get();
        // shown[i] is the expected text of view ids[i]. The -33% comes from a 20,000 price against
        // 30,000 (20,000 / 30,000 = 0.67, about 33% off).
        String[] shown = {"Đắc nhân tâm", "- Người đăng: sonnguyen", "- Đăng lúc: 10h15, ngày 6/3/2024", "- Định dạng file: PDF",
                "- Dung lượng file: 0.01 MB", "- Giá gốc: 30.000 xu (-33%)", "- Giá bán: 20.000 xu", "5.0/5", "30", "8"};
        int[] ids = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv3_1, R.id.tv3_2, R.id.tv4, R.id.tv5, R.id.tv10, R.id.tv11, R.id.tv12};
        for (int i = 0; i < ids.length; i++)
            assertEquals(shown[i], ((TextView) detail.findViewById(ids[i])).getText().toString());
        assertEquals(R.drawable.star_rating5, star(detail));
        // Waits until the server's Click count for product id 2 reaches 31 after the screen opens.
        waitUntil(() -> click(2) == 31);

        // free product, equal prices, half star
        detail = Robolectric.buildActivity(Activity_Detail.class, StoreTest.tap(store, 0)).setup().get();
        assertEquals("- Tải miễn phí", ((TextView) detail.findViewById(R.id.tv5)).getText().toString());
        // When both prices are equal, the original-price line is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tv4).getVisibility());
        assertEquals(R.drawable.star_rating4_5, star(detail));
    }

    /**
     * Reads which drawable resource the star ImageView was created from.
     */
    static int star(Activity_Detail detail) {
        return shadowOf(((ImageView) detail.findViewById(R.id.imagestar)).getDrawable()).getCreatedFromResId();
    }

    static int click(int id) {
        try {
            // id counts from 1, so it is shifted to the array's 0-based index.
            return table("product").getJSONObject(id - 1).getInt("Click");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
