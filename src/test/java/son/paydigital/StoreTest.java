/*
 * Tests the store tab of MainActivity: browsing from menu to category to products and back with
 * the floating button, search across all products, opening at a category from intent extras, and
 * leaving for other tabs before the list has loaded. The static helpers read the header tv1, build
 * list rows, find the SearchView in the view tree and type queries; SellerShopTest reuses them.
 */
package son.paydigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import son.paydigital.fragment.Fragment_notifi;
import son.paydigital.fragment.Fragment_person;

/** Open the store, browse, search. */
public class StoreTest extends AppTest {

    @Test
    public void storeListsMainMenu() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.list);
        // The main menu loads asynchronously; 3 rows means it has arrived.
        waitUntil(() -> list.getCount() == 3);
        assertEquals("Hiện có 3 danh mục", tv1(activity));
        assertEquals("Phần mềm", text(list, 1, R.id.tvtieude));
        BottomNavigationView nav = activity.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.navigation_notifi);
        // Idling lets the tab's fragment transaction commit before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Fragment_notifi);
        nav.setSelectedItemId(R.id.navigation_person);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Fragment_person);
    }

    @Test
    public void browseItemCategoryProductsAndBack() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.list);
        waitUntil(() -> list.getCount() == 3);
        shadowOf(list).performItemClick(0);
        // Menu row 0 lists its 2 categories, and each category row's price field shows its product
        // count.
        waitUntil(() -> tv1(activity).equals("Danh mục này có 2 chuyên mục"));
        assertEquals("Kỹ năng sống", text(list, 1, R.id.tvtieude));
        assertEquals("1 sản phẩm", text(list, 1, R.id.tvprice));
        shadowOf(list).performItemClick(1);
        waitUntil(() -> tv1(activity).equals("Chuyên mục này hiện có 1 sản phẩm"));
        assertEquals("Đắc nhân tâm", text(list, 0, R.id.tvtieude));
        // The discount is (30000 - 20000) / 30000 = 33.3%, shown as -33%.
        assertEquals("Giá: 20.000 xu", text(list, 0, R.id.tvprice));
        assertEquals("30.000 xu (-33%)", text(list, 0, R.id.tvoricost));
        Spanned oricost = (Spanned) row(list, 0).<TextView>findViewById(R.id.tvoricost).getText();
        // The strike covers the first 9 characters, 30.000 xu, and not the percentage.
        assertEquals(9, oricost.getSpanEnd(oricost.getSpans(0, oricost.length(), StrikethroughSpan.class)[0]));
        View fab = activity.findViewById(R.id.fab);
        // Each click goes back one level: products to categories, then categories to the menu.
        fab.performClick();
        waitUntil(() -> tv1(activity).equals("Danh mục này có 2 chuyên mục"));
        fab.performClick();
        waitUntil(() -> tv1(activity).equals("Hiện có 3 danh mục"));
    }

    @Test
    public void searchFindsTitlesOfAllProducts() {
        // nh matches titles across every product, not just one category.
        MainActivity activity = search("nh");
        ListView list = activity.findViewById(R.id.list);
        assertEquals("Tìm kiếm được 3 sản phẩm", tv1(activity));
        assertEquals("Máy tính mini", text(list, 2, R.id.tvtieude));
        search(activity, "XYZ");
        waitUntil(() -> tv1(activity).equals("Không tìm thấy sản phẩm"));
        assertEquals(0, list.getCount());
        oneRequestQueue();
    }

    @Test
    public void categoryFromExtrasComesBackAfterSearch() {
        // Extras ch 2 with an item and a category open the activity straight at that category's
        // product list.
        Intent level2 = new Intent().putExtra("ch", "2").putExtra("item", "Ebook").putExtra("category", "Kỹ năng sống");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, level2).setup().get();
        waitUntil(() -> tv1(activity).equals("Chuyên mục này hiện có 1 sản phẩm"));
        SearchView searchView = (SearchView) find(activity.getWindow().getDecorView(), SearchView.class);
        searchView.setQuery("nh", false);
        waitUntil(() -> tv1(activity).equals("Tìm kiếm được 3 sản phẩm"));
        searchView.setQuery("", false);
        // An empty query lists all 6 products.
        waitUntil(() -> tv1(activity).equals("Tìm kiếm được 6 sản phẩm"));
        // Closing the search returns to the category the activity opened at, its title upper-cased
        // in the action bar.
        searchView.setIconified(true);
        waitUntil(() -> tv1(activity).startsWith("Chuyên mục"));
        assertEquals("Chuyên mục này hiện có 1 sản phẩm", tv1(activity));
        assertEquals("KỸ NĂNG SỐNG", ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_textview)).getText().toString());
    }

    @Test
    public void tabsLeftBeforeTheirListsLoad() {
        loggedIn("sonnguyen", "son123456");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        BottomNavigationView nav = activity.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.navigation_notifi); // before the store's list has come
        // Runs the switch at once, so the notification tab is shown before the store's reply comes
        // in.
        activity.getSupportFragmentManager().executePendingTransactions();
        waitUntil(() -> tv1(activity).equals("Bạn có 2 thông báo"));
        ((SearchView) find(activity.getWindow().getDecorView(), SearchView.class)).setIconified(true); // reloads the list
        nav.setSelectedItemId(R.id.navigation_person);
        activity.getSupportFragmentManager().executePendingTransactions();
        // Once pending work settles, the header must hold the person tab's greeting, whatever
        // loaded late.
        settle();
        assertEquals("Xin chào sonnguyen!", tv1(activity));
    }

    /** The store tab after the query is typed in its search box. */
    static MainActivity search(String query) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A non-empty header means the store has loaded and its SearchView exists.
        waitUntil(() -> !tv1(activity).isEmpty());
        search(activity, query);
        // The header takes the search result text once results arrive.
        waitUntil(() -> tv1(activity).startsWith("Tìm kiếm"));
        return activity;
    }

    /** Taps a row of the activity's list and gives the intent it started. */
    static Intent tap(Activity activity, int row) {
        shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(row);
        // Returns null when the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String tv1(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv1)).getText().toString();
    }

    static View row(ListView list, int row) {
        // A null convertView makes the adapter build a fresh row, so any position can be read,
        // even rows not laid out on screen.
        return list.getAdapter().getView(row, null, list);
    }

    static String text(ListView list, int row, int id) {
        return row(list, row).<TextView>findViewById(id).getText().toString();
    }

    /** The first view in the tree that is a SearchView, or that shows the text. */
    static View find(View view, Object searchViewOrText) {
        // searchViewOrText is either SearchView.class, matched by type, or a String matched
        // against a TextView's whole text; the tree is walked depth-first and the first match
        // wins.
        if (searchViewOrText == SearchView.class ? view instanceof SearchView
                : view instanceof TextView && ((TextView) view).getText().toString().equals(searchViewOrText)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), searchViewOrText);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * The query is set without submitting, so results come from the screen reacting to the text
     * change; if the window has no SearchView, find returns null and setQuery throws.
     */
    static void search(Activity activity, String query) {
        ((SearchView) find(activity.getWindow().getDecorView(), SearchView.class)).setQuery(query, false);
    }
}
