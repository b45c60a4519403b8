/*
 * Opens MainActivity, waits for the first rows of its list and prints the action bar title, the
 * header line and the title and price of each shown row.
 */
package son.paydigital;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start command of README: the backend stand-in, then MainActivity, printing its first screen. */
public class Start extends AppTest {

    @Test
    public void run() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.list);
        waitUntil(() -> list.getCount() > 0);
        TextView title = activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_textview);
        System.out.println("Action bar: " + title.getText());
        System.out.println(((TextView) activity.findViewById(R.id.tv1)).getText());
        // getChildCount counts only the rows laid out on screen, not every row the adapter holds.
        for (int i = 0; i < list.getChildCount(); i++)
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.tvtieude)).getText()
                    + " - " + ((TextView) list.getChildAt(i).findViewById(R.id.tvprice)).getText());
    }
}
