package son.paydigital;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1-3: open the store, browse, search. */
public class StoreTest extends AppTest {

    @Test
    public void storeListsMainMenu() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView tv1 = activity.findViewById(R.id.tv1);
        ListView list = activity.findViewById(R.id.list);
        waitUntil(() -> list.getCount() == 3);
        assertEquals("Hiện có 3 danh mục", tv1.getText().toString());
    }
}
