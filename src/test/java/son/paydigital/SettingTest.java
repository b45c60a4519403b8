/*
 * Checks the five rows of the settings tab: about, colour theme, share, feedback mail and other
 * apps. Choosing a colour must close the dialog, store the choice through Database_color and
 * recolour the action bar, both in MainActivity and in an activity opened afterwards; barColour
 * reads that colour.
 */
package son.paydigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import son.paydigital.Database.Database_color;

/** The settings tab of MainActivity. */
public class SettingTest extends AppTest {

    static int barColour(Activity a) {
        // Reads the private mBackground of the action bar container by reflection; the cast fails
        // if that background is not a plain ColorDrawable.
        return ((ColorDrawable) ReflectionHelpers.getField(a.findViewById(androidx.appcompat.R.id.action_bar_container), "mBackground")).getColor();
    }

    @Test
    public void settingsRows() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView store = main.findViewById(R.id.list);
        // The store list must load before the tab is switched.
        waitUntil(() -> store.getCount() == 3);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_setting);
        // Idling the main looper commits the tab's fragment, so the settings list is in place.
        shadowOf(Looper.getMainLooper()).idle();
        // The settings tab reuses the list id, so this finds its rows, not the store's.
        ListView rows = main.findViewById(R.id.list);
        assertEquals(5, rows.getCount());
        int blue = ContextCompat.getColor(main, R.color.text_blue), green = ContextCompat.getColor(main, R.color.theme_green);
        assertEquals(blue, barColour(main));

        rows.performItemClick(null, 1, 0);
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        ((ListView) shadowOf(colours).getView()).performItemClick(null, 2, 0);
        assertFalse(colours.isShowing());
        Database_color db = new Database_color(main);
        db.open();
        // The value getcd gives for getidmax() - 1 must be the green colour resource picked as
        // item 2.
        assertEquals(R.color.theme_green, (int) db.getcd(db.getidmax() - 1));
        db.close();
        assertEquals(green, barColour(main));
        // An activity created after the choice also shows green, so the colour persists beyond
        // MainActivity.
        Activity_Hobby hobby = Robolectric.buildActivity(Activity_Hobby.class, new Intent().putExtra("type", 1)).setup().get();
        assertEquals(green, barColour(hobby));

        rows.performItemClick(null, 0, 0);
        assertEquals("PayDigital\nPhiên bản: 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        rows.performItemClick(null, 2, 0);
        // Rows 2 to 4 each start an intent: share text, a mailto address and a view link.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND + " " + main.getString(R.string.share_text), share.getAction() + " " + share.getStringExtra(Intent.EXTRA_TEXT));
        rows.performItemClick(null, 3, 0);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " mailto:feedback@paydigital.example", mail.getAction() + " " + mail.getDataString());
        rows.performItemClick(null, 4, 0);
        Intent other = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + main.getString(R.string.other_apps_link), other.getAction() + " " + other.getDataString());
    }
}
