/*
 * Drives the seller's MyShop screen under Robolectric for the account sonnguyen and checks both
 * the list on screen and the server tables and files it changes. Each test first calls open(),
 * which fills the shop, tv1 and list fields that the rest of the test reads. Row actions go
 * through swipeMenu, which drags a row to the left and clicks a menu button by its text. The
 * confirm or edit AlertDialog that follows is taken from ShadowAlertDialog. Server rows are read
 * with SellTest.find and stored files through SellTest.FILES.
 */
package son.paydigital;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static son.paydigital.SellTest.FILES;
import static son.paydigital.SellTest.find;
import static son.paydigital.SellTest.pick;

import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;

/** The seller's own shop: list, search, delete, edit. */
public class MyShopTest extends AppTest {
    /**
     * Set by open(); JUnit makes a new instance for each test, so these fields never carry a
     * screen over from another test.
     */
    MyShop shop;
    TextView tv1;
    ListView list;

    @Test
    public void myShopListsSearchesAndDeletes() throws Exception {
        open();
        assertEquals("Gian hàng của bạn có 3 sản phẩm", tv1.getText().toString());
        // findView walks the decor view tree to the first SearchView. A query of "t" with submit
        // false only changes the text, and the list is expected to filter down to 2 of the 3
        // products.
        findView(shop.getWindow().getDecorView(), SearchView.class).setQuery("t", false);
        waitUntil(() -> tv1.getText().toString().equals("Gian hàng của bạn có 2 sản phẩm") && list.getChildCount() == 2);
        // Position 1 is an adapter position in the filtered list. In the dialog that follows,
        // button_deleteall is the one that commits the delete.
        swipeMenu(list, 1, "Xóa");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_deleteall).performClick();
        waitUntil(() -> "0".equals(find("menu", "Id", "3").optString("Amount")) && Files.exists(FILES.resolve("delete_maytinh.png")));
        assertEquals(null, find("product", "Title", "Máy tính mini"));
        assertTrue(Files.exists(FILES.resolve("delete_maytinh.txt")) && !Files.exists(FILES.resolve("maytinh.txt")));
        assertTrue(ShadowToast.showedToast("Xóa thành công"));
        oneRequestQueue();
    }

    @Test
    public void editKeepsAnExternalLinkAndCameraNeedsItsFolder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        open();
        swipeMenu(list, 1, "Chỉnh sửa");
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        // sp2 gets its entries only after open returns, so the test waits for both before touching
        // the dialog.
        waitUntil(() -> ((Spinner) edit.findViewById(R.id.sp2)).getCount() == 2);
        edit.findViewById(R.id.button_uploadimage).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_exit).performClick(); // camera
        // The camera choice must start no activity for result, even with storage permission
        // granted.
        assertNull(shadowOf(shop).getNextStartedActivityForResult());
        edit.findViewById(R.id.button_linkproduct).performClick();
        AlertDialog link = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) link.findViewById(R.id.ed1)).setText("https://example.com/dac-nhan-tam.pdf");
        link.findViewById(R.id.button_insertlink).performClick();
        // checkRules is clicked before button_edit in every save that succeeds in this class.
        edit.findViewById(R.id.checkRules).performClick();
        edit.findViewById(R.id.button_edit).performClick();
        waitUntil(() -> ShadowToast.showedToast("Bổ sung thông tin thành công!"));
        // The typed external URL is stored as Productlink exactly as entered, with no server
        // prefix added.
        assertEquals("https://example.com/dac-nhan-tam.pdf", find("product", "Id", "2").getString("Productlink"));
    }

    /**
     * Walks the edit dialog through its refusals, then through one save that changes category,
     * price, product file and image together.
     */
    @Test
    public void editRefusesThenSavesChangesFilesAndCounts() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        open();
        swipeMenu(list, 1, "Chỉnh sửa");
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        Spinner sp2 = edit.findViewById(R.id.sp2);
        TextView warning = edit.findViewById(R.id.tv7);
        waitUntil(() -> sp2.getCount() == 2);
        // The product starts in "Kỹ năng sống". After the save, menu row Id 1 must read Amount 3
        // and Id 2 Amount 0, so the category change moves the count between those rows.
        assertEquals("Kỹ năng sống", sp2.getSelectedItem());
        edit.findViewById(R.id.button_edit).performClick();
        // Saving with nothing changed is refused with a toast.
        assertEquals("Bạn chưa cập nhật nội dung nào của sản phẩm", ShadowToast.getTextOfLatestToast());
        EditText title = edit.findViewById(R.id.ed1);
        title.setText("");
        edit.findViewById(R.id.button_edit).performClick();
        // An empty title is refused with warning8 shown in tv7 rather than in a toast.
        assertEquals(shop.getString(R.string.warning8), warning.getText().toString());
        title.setText("Đắc nhân tâm");
        sp2.setSelection(0);
        ((EditText) edit.findViewById(R.id.ed2)).setText("9000");
        edit.findViewById(R.id.button_edit).performClick();
        // With the title, category and price set, the save is still refused with warning22 at this
        // point. It only succeeds after the file, image and checkRules steps below.
        assertEquals(shop.getString(R.string.warning22), warning.getText().toString());
        edit.findViewById(R.id.button_upload).performClick();
        // compareMimeTypes lets the intent's type be a pattern that matches application/pdf, so
        // the check accepts more than one exact type string.
        assertTrue(ClipDescription.compareMimeTypes("application/pdf", shadowOf(shop).peekNextStartedActivityForResult().intent.getType()));
        // SellTest.pick answers the picker started above. The file upload counts as done once tv2
        // shows R.string.success.
        pick(shop, "new", 1000);
        waitUntil(() -> ((TextView) edit.findViewById(R.id.tv2)).getText().toString().equals(shop.getString(R.string.success)));
        edit.findViewById(R.id.button_uploadimage).performClick();
        // In the image source dialog, button_deleteall is the choice that pick then answers, not
        // the camera one.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_deleteall).performClick();
        pick(shop, "new.png", 100);
        waitUntil(() -> ((TextView) edit.findViewById(R.id.tv5)).getText().toString().equals(shop.getString(R.string.success)));
        edit.findViewById(R.id.checkRules).performClick();
        edit.findViewById(R.id.button_edit).performClick();

        waitUntil(() -> "3".equals(find("menu", "Id", "1").optString("Amount")) && "0".equals(find("menu", "Id", "2").optString("Amount"))
                && ShadowToast.showedToast("Bổ sung thông tin thành công!"));
        JSONObject p = find("product", "Id", "2");
        // Price and Oricost both become 9000 from the single ed2 field, while Code and Click keep
        // their old values.
        assertEquals("Tiểu thuyết|9000|9000|2436101502|30|Không rõ", String.join("|", p.getString("Category"), p.getString("Price"),
                p.getString("Oricost"), p.getString("Code"), p.getString("Click"), p.getString("Format")));
        // The pattern fixes the order of the changed parts: category, product file, image, price.
        // The leading date and hour vary, so only their shape is matched.
        assertTrue(p.getString("Updatecontent"), p.getString("Updatecontent")
                .matches("- Ngày \\d+/\\d+/\\d{4}, \\d+h\\d+ cập nhật: chuyên mục, file sản phẩm, ảnh sản phẩm, giá sản phẩm"));
        assertTrue(p.getString("Updatetime").startsWith("- Update lúc: "));
        // Productlink is stored as a full URL under BASE + "Account/sonnguyen/". Stripping that
        // prefix leaves the file name, which must exist in FILES.
        String file = p.getString("Productlink").replace(BASE + "Account/sonnguyen/", "");
        assertTrue(file, file.startsWith("update_product_Dac_nhan_tam_") && Files.exists(FILES.resolve(file)));
        assertTrue(p.getString("Linkanh").startsWith("update_image_") && Files.exists(FILES.resolve(p.getString("Linkanh"))));
        // The replaced PDF and image are kept under oldfilesp_ and oldimage_ names rather than
        // removed.
        assertTrue(Files.exists(FILES.resolve("oldfilesp_dacnhantam.pdf")) && Files.exists(FILES.resolve("oldimage_dacnhantam.png")));
    }

    void open() {
        shop = Robolectric.buildActivity(MyShop.class, new Intent().putExtra("username", "sonnguyen").putExtra("type", 1)).setup().get();
        tv1 = shop.findViewById(R.id.tv1);
        list = shop.findViewById(R.id.list);
        // Waits for all 3 products and for at least 2 rows to be laid out, because swipeMenu
        // reaches a row through getChildAt and needs row 1 to exist.
        waitUntil(() -> list.getCount() == 3 && list.getChildCount() > 1);
    }

    /** Swipes a row of a swipe-menu list to the left and clicks the menu button with that title. */
    static void swipeMenu(ListView lv, int position, String title) {
        // Only visible items have child views, so the adapter position becomes a child index by
        // subtracting the first visible position.
        View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
        // The touch point is at 90% of the list width, halfway down the row. For a 480 px list,
        // DOWN lands at x 432 and MOVE and UP at 432/3 = 144, a 288 px drag to the left.
        float x = lv.getWidth() * 0.9f, y = row.getTop() + row.getHeight() / 2f;
        // All three events use this one value for both down time and event time.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_MOVE, 3}, {MotionEvent.ACTION_UP, 3}})
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], x / e[1], y, 0));
        ArrayList<View> found = new ArrayList<>();
        // The row is looked up again after the swipe. findViewsWithText matches case-insensitively
        // on a substring, so several views may match; the last match is the one clicked.
        lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
    }

    /**
     * Depth-first search that checks v itself and then its children in order. It returns the first
     * view of the type, or null if none is found. The loop condition re-checks ViewGroup, so a
     * leaf view ends the loop at once.
     */
    static <T> T findView(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = findView(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}
