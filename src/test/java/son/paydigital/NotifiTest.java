/*
 * Checks the notifications tab of MainActivity for sonnguyen: the count line in tv1, search,
 * opening a row's link, and deleting either one row or all of the user's rows. openTab logs in,
 * waits for the store list, switches tabs, and then rebinds tv1 and list to the tab's own views.
 * Server effects are read from the notifi table with SellTest.find.
 */
package son.paydigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static son.paydigital.MyShopTest.findView;
import static son.paydigital.MyShopTest.swipeMenu;
import static son.paydigital.SellTest.find;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The notifications tab. */
public class NotifiTest extends AppTest {
    MainActivity activity;
    TextView tv1;
    ListView list;

    @Test
    public void notificationsShowCountSearchAndOpenLinks() throws Exception {
        // A notification with a link is inserted for sonnguyen straight through insert_notifi.php
        // as a form body, with the link URL-encoded. That gives sonnguyen 3 notifications on the
        // tab.
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + "insert_notifi.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("Title=Khuyen+mai&Dates=1%2F1%2F2026&User=sonnguyen&Linknotifi=" + URLEncoder.encode(BASE + "rules.html", "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        openTab("Bạn có 3 thông báo");
        // Row 0 is expected to be the inserted one, since clicking it starts ACTION_VIEW with its
        // link. Clicking row 1 starts no activity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + BASE + "rules.html", view.getAction() + " " + view.getData());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        SearchView search = findView(activity.getWindow().getDecorView(), SearchView.class);
        // "cờ" matches 1 notification and "xyz" matches none. Each result changes the wording of
        // tv1, not only its number.
        search.setQuery("cờ", false);
        waitUntil(() -> tv1.getText().toString().equals("Tìm kiếm được 1 thông báo"));
        search.setQuery("xyz", false);
        waitUntil(() -> tv1.getText().toString().equals("Không tìm thấy thông báo"));
        oneRequestQueue();
    }

    @Test
    public void swipeDeletesOneThenMenuDeletesAll() {
        openTab("Bạn có 2 thông báo");
        findView(activity.getWindow().getDecorView(), SearchView.class).setQuery("cờ", false);
        // The search leaves 1 child, so swipe position 0 is that notification, Id 2.
        waitUntil(() -> tv1.getText().toString().equals("Tìm kiếm được 1 thông báo") && list.getChildCount() == 1);
        swipeMenu(list, 0, "Xóa");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_deleteall).performClick();
        waitUntil(() -> find("notifi", "Id", "2") == null);
        assertNotNull(find("notifi", "Id", "1"));
        // After the delete, the tab shows a new ListView instance, so the wait compares against
        // the old reference.
        waitUntil(() -> activity.findViewById(R.id.list) != list);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(activity).clickMenuItem(R.id.search); // the search item opens no delete dialog
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(activity).clickMenuItem(R.id.delete_all);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_deleteall).performClick();
        // Delete all removes only sonnguyen's rows; minhanh's notification Id 3 must remain.
        waitUntil(() -> find("notifi", "User", "sonnguyen") == null);
        assertEquals("minhanh", find("notifi", "Id", "3").optString("User"));
    }

    void openTab(String count) {
        loggedIn("sonnguyen", "son123456");
        activity = Robolectric.setupActivity(MainActivity.class);
        // The store list on the first tab must finish loading before the tab switch.
        waitUntil(() -> ((ListView) activity.findViewById(R.id.list)).getCount() == 3);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifi);
        // The fields are reassigned inside the condition, so each check sees the notification
        // tab's tv1 and list once they exist. tv1 stays null until then.
        waitUntil(() -> (tv1 = activity.findViewById(R.id.tv1)) != null && tv1.getText().toString().equals(count)
                && (list = activity.findViewById(R.id.list)).getChildCount() > 1);
    }
}
