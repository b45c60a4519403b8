/*
 * Exercises the favourites screen end to end: saving products from detail screens, the list order,
 * deleting one row by swipe, search, deleting all, and the local Database_hobby contents after
 * each step. A second case checks getidmax on the three local tables while they are empty.
 */
package son.paydigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import son.paydigital.Database.Database_color;
import son.paydigital.Database.Database_hobby;
import son.paydigital.Database.Database_user;

/** Favourites. */
public class HobbyTest extends AppTest {

    @Test
    public void favouritesListSearchDeleteOneAndAll() {
        MainActivity store = StoreTest.search("nh");
        // Both detail intents are taken from one store search before either detail screen is
        // opened.
        Intent nhaGiaKim = StoreTest.tap(store, 0), mayTinh = StoreTest.tap(store, 2);
        Activity_Detail detail = Robolectric.buildActivity(Activity_Detail.class, mayTinh).setup().get();
        detail.findViewById(R.id.fab).performClick();
        // Runs the posted main-thread work so the confirmation text is in the view tree.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(StoreTest.find(detail.getWindow().getDecorView(), "Đã thêm vào mục yêu thích"));
        // saved after Máy tính mini and twice, listed first
        detail = Robolectric.buildActivity(Activity_Detail.class, nhaGiaKim).setup().get();
        detail.findViewById(R.id.fab).performClick();
        detail.findViewById(R.id.fab).performClick();
        shadowOf(detail).clickMenuItem(R.id.hobby);
        Activity_Hobby hobby = Robolectric.buildActivity(Activity_Hobby.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView list = hobby.findViewById(R.id.list);
        // Waits for both the count text and two child views, so the row checks below have rows to
        // read.
        waitUntil(() -> StoreTest.tv1(hobby).equals("Bạn có 2 sản phẩm yêu thích") && list.getChildCount() == 2);
        assertEquals("Nhà giả kim", StoreTest.text(list, 0, R.id.tvtieude));

        View row = list.getChildAt(0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == 0 ? list.getWidth() - 10 : 10, row.getTop() + 10, 0));
        StoreTest.find(row, "Xóa").performClick();
        // button_deleteall confirms the deletion.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_deleteall).performClick();
        waitUntil(() -> StoreTest.tv1(hobby).equals("Bạn có 1 sản phẩm yêu thích"));
        assertEquals("Máy tính mini", StoreTest.text(list, 0, R.id.tvtieude));
        // getData returns the remaining rows as text, and only one row is left.
        assertEquals(" 1 - cd:Máy tính mini - item:2436143052\n", favourites());

        // Search covers only the remaining favourite, so the deleted product no longer matches.
        StoreTest.search(hobby, "nhà");
        waitUntil(() -> StoreTest.tv1(hobby).equals("Không tìm thấy sản phẩm"));
        StoreTest.search(hobby, "máy");
        waitUntil(() -> StoreTest.tv1(hobby).equals("Tìm kiếm được 1 sản phẩm"));

        shadowOf(hobby).clickMenuItem(R.id.delete_all);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_deleteall).performClick();
        // After delete-all is confirmed, both the screen and the table are empty.
        waitUntil(() -> StoreTest.tv1(hobby).equals("Bạn không có sản phẩm yêu thích nào"));
        assertEquals("", favourites());
        // The screen's requests must have gone through the shared queue.
        oneRequestQueue();
    }

    @Test
    public void emptyLocalTablesHaveNoLastRow() {
        Database_hobby hobby = new Database_hobby(RuntimeEnvironment.getApplication());
        Database_color color = new Database_color(RuntimeEnvironment.getApplication());
        Database_user user = new Database_user(RuntimeEnvironment.getApplication());
        hobby.open();
        color.open();
        user.open();
        // The three results are joined so one assertion shows all of them.
        assertEquals("0 0 0", hobby.getidmax() + " " + color.getidmax() + " " + user.getidmax());
        hobby.close();
        color.close();
        user.close();
    }

    /**
     * Opens, reads and closes the table on each call, so each check sees the current rows.
     */
    static String favourites() {
        Database_hobby db = new Database_hobby(RuntimeEnvironment.getApplication());
        db.open();
        String data = db.getData();
        db.close();
        return data;
    }
}
