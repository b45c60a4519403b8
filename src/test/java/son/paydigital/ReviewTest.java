/*
 * Drives the review screen of a product end to end: review opens it from the detail screen that
 * BuyTest.detail reaches, and each test clicks the floating button, dialog buttons and list rows,
 * then checks the screen and the server tables. The tests cover adding a first review, editing
 * one's own review, and the rules on who may review and who may reply. The product averages they
 * check are the mean of the stars of that product's reviews.
 */
package son.paydigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Reviews of a product. */
public class ReviewTest extends AppTest {

    /** Activity_Review opened from the product's detail screen, its reviews and accounts loaded. */
    static Activity_Review review(String seller, int row) {
        Activity_Detail d = BuyTest.detail(seller, row);
        d.findViewById(R.id.btreview).performClick();
        // The review button only starts an intent, so the activity is built from the intent the
        // detail screen started.
        Activity_Review r = Robolectric.buildActivity(Activity_Review.class, shadowOf(d).getNextStartedActivity()).setup().get();
        // Reviews and accounts load asynchronously, and callers click the floating button and rows
        // right after this returns, so both must be present first.
        waitUntil(() -> r.data_review != null && !r.arrayUserAccount.isEmpty());
        return r;
    }

    /**
     * Reads a TextView by id under any view, such as a built list row or a dialog's decor view.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void addReview() throws Exception {
        loggedIn("ShopAdmin", "admin123");
        Activity_Review r = review("minhanh", 0); // Cờ caro: sonnguyen's 3 stars
        ListView lv = r.findViewById(R.id.list);
        TextView count = r.findViewById(R.id.tv1);
        assertEquals("Sản phẩm này có 1 đánh giá", count.getText().toString());
        r.findViewById(R.id.fab).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping the fourth star sets the rating to 4 and the label under the stars to that
        // rating's word.
        dialog.findViewById(R.id.imagestar4).performClick();
        assertEquals("Tốt", text(dialog.getWindow().getDecorView(), R.id.tv0));
        ((EditText) dialog.findViewById(R.id.ed0)).setText("Trò chơi vui");
        dialog.findViewById(R.id.bt_sent_review).performClick();
        // The list reloads only after the server stores the review, so waiting on its count keeps
        // the header from being read early.
        waitUntil(() -> lv.getCount() == 2);
        assertEquals("Sản phẩm này có 2 đánh giá", count.getText().toString());
        // getView with a null convertView builds row 0 fresh; the new review is listed on top.
        View top = lv.getAdapter().getView(0, null, lv);
        assertEquals("ShopAdmin: Trò chơi vui", text(top, R.id.tvusername) + ": " + text(top, R.id.tvcomment));
        // Product row 3 averages the earlier 3 stars and the new 4: (3 + 4) / 2 = 3.5.
        assertEquals(3.5, table("product").getJSONObject(3).getDouble("Star"), 0);
        // The review table held rows 0 to 2, so the new review is appended as row 3; its Reply is
        // empty, which is why the joined string ends with a bar.
        JSONObject added = table("review").getJSONObject(3);
        assertEquals("243782093|ShopAdmin|4|Trò chơi vui|", String.join("|", added.getString("Code"), added.getString("Username"),
                added.getString("Star"), added.getString("Comment"), added.getString("Reply")));
        oneRequestQueue();
    }

    @Test
    public void editOwnReviewUpdatesAverage() throws Exception {
        loggedIn("minhanh", "minhanh1");
        Activity_Review r = review("sonnguyen", 0); // Nhà giả kim: ShopAdmin 4, minhanh 5 stars
        r.findViewById(R.id.fab).performClick();
        AlertDialog rated = ShadowAlertDialog.getLatestAlertDialog();
        // minhanh has already reviewed this product, so the button opens a dialog saying so
        // instead of the rating form.
        assertEquals("Bạn đã đánh giá sản phẩm này", shadowOf(rated).getTitle().toString());
        rated.findViewById(R.id.button_deleteall).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        EditText comment = edit.findViewById(R.id.ed0);
        // The edit form comes prefilled with the stored comment and the label for the stored 5
        // stars.
        assertEquals("Sách rất hay|Tuyệt vời", comment.getText() + "|" + text(edit.getWindow().getDecorView(), R.id.tv0));
        edit.findViewById(R.id.imagestar1).performClick();
        comment.setText("Đọc lại thấy chán");
        edit.findViewById(R.id.bt_sent_review).performClick();
        // Waits until the review list the app fetches holds the new comment, then lets pending
        // work finish before the tables are read.
        waitUntil(() -> BuyTest.read("getdata_review.php").toString().contains("Đọc lại thấy chán"));
        settle();
        JSONObject own = table("review").getJSONObject(0);
        // Row 0 is minhanh's review: star and comment are replaced while the seller's reply stays.
        assertEquals("1|Đọc lại thấy chán|Cảm ơn bạn!", own.getString("Star") + "|" + own.getString("Comment") + "|" + own.getString("Reply"));
        assertTrue(own.getString("Date").startsWith("Cập nhật: "));
        // With ShopAdmin's 4 stars kept and minhanh's now 1, the average is (4 + 1) / 2 = 2.5.
        assertEquals(2.5, table("product").getJSONObject(0).getDouble("Star"), 0);
        // Editing rewrites the existing row, so the table keeps its 3 rows.
        assertEquals(3, table("review").length());
    }

    @Test
    public void onlySellerRepliesAndNotEmpty() throws Exception {
        // Nobody is logged in yet, so the floating button only shows a toast and a row tap opens
        // no dialog.
        Activity_Review r = review("sonnguyen", 0);
        ListView lv = r.findViewById(R.id.list);
        r.findViewById(R.id.fab).performClick();
        assertEquals("Trước khi đánh giá sản phẩm bạn cần đăng nhập và tải sản phẩm về", ShadowToast.getTextOfLatestToast());
        shadowOf(lv).performItemClick(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Logging in while the activity is open changes what the next clicks do, so the screen
        // checks the login when clicked rather than when created.
        loggedIn("sonnguyen", "son123456");
        r.findViewById(R.id.fab).performClick();
        assertEquals("Bạn không thể đánh giá sản phẩm của chính bạn", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The seller may reply: tapping list row 0, ShopAdmin's review, opens the reply dialog.
        shadowOf(lv).performItemClick(0);
        AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
        View v = reply.getWindow().getDecorView();
        assertEquals("ShopAdmin: Nội dung tốt", text(v, R.id.tvusername) + ": " + text(v, R.id.tvcomment));
        reply.findViewById(R.id.bt_reply).performClick();
        // An empty reply is refused with a toast and sends nothing.
        assertEquals("Bạn chưa nhập phản hồi!", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.edreply)).setText("Cảm ơn góp ý");
        reply.findViewById(R.id.bt_reply).performClick();
        waitUntil(() -> BuyTest.read("getdata_review.php").toString().contains("Cảm ơn góp ý"));
        // List row 0 is stored as review table row 1, the row that receives the reply.
        JSONObject replied = table("review").getJSONObject(1);
        assertEquals("Cảm ơn góp ý", replied.getString("Reply"));
        assertTrue(replied.getString("Datereply").startsWith("Trả lời: "));
    }
}
