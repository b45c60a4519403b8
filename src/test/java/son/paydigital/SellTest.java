/*
 * Sells products as the seller sonnguyen through the sell dialog on the person tab, using either
 * an uploaded PDF or an external link, plus an uploaded cover. openSellForm grants storage
 * permissions, logs in, opens MainActivity, switches to the person tab and calls openForm, which
 * keeps the dialog in form; click and both text helpers act on that dialog, so openForm must run
 * before them. pick answers the file picker that the last click started, and find reads the server
 * tables to check what a save wrote.
 */
package son.paydigital;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** Sell a product from the person tab. */
public class SellTest extends AppTest {
    /**
     * Directory where the test server keeps the files uploaded for sonnguyen; stored file names
     * are resolved against it.
     */
    static final Path FILES = Path.of("target/stub-server/files/Account/sonnguyen");
    /**
     * Set by openSellForm and openForm and read by every helper below.
     */
    MainActivity activity;
    AlertDialog form;

    @Test
    public void sellUploadsFileAndImageThenSaves() throws Exception {
        openSellForm();
        sell("Sách mới");
        // Saving raises the product count of menu row 1 to 3; waiting on it means the save has
        // reached the server.
        waitUntil(() -> "3".equals(find("menu", "Id", "1").optString("Amount")));
        assertTrue(ShadowToast.showedToast("Đăng bán sản phẩm thành công! Bạn được thưởng 500 điểm."));
        JSONObject p = find("product", "Title", "Sách mới");
        // Price and original cost are both the typed 7000, the seller is the logged-in user, and
        // the format PDF follows from the uploaded file.
        assertEquals("7000|7000|sonnguyen|Ebook|Tiểu thuyết|PDF", String.join("|", p.getString("Price"), p.getString("Oricost"),
                p.getString("Usefor"), p.getString("Item"), p.getString("Category"), p.getString("Format")));
        // Productlink is a full address under BASE; stripping the account prefix leaves the stored
        // file name, which carries the title without accents and with underscores, so Sách mới
        // gives Sach_moi.
        String file = p.getString("Productlink").replace(BASE + "Account/sonnguyen/", "");
        assertTrue(file, file.startsWith("first_product_Sach_moi_") && Files.exists(FILES.resolve(file)));
        assertTrue(p.getString("Linkanh").startsWith("first_image_Sach_moi_") && Files.exists(FILES.resolve(p.getString("Linkanh"))));
        // The 500-point reward comes after the save: the score goes from 1200 to 1700 and a
        // notification naming the product is added.
        waitUntil(() -> "1700".equals(find("useraccount", "User", "sonnguyen").optString("Score"))
                && find("notifi", "Title", "Bạn được thưởng 500 điểm vì đã đăng sản phẩm \"Sách mới\"") != null);
        // a second sale in the same visit of the tab earns 500 more
        openForm();
        // Only the dialog was reopened, since the person tab is still shown; 1700 + 500 = 2200 is
        // awaited below.
        sell("Sách hai");
        waitUntil(() -> "2200".equals(find("useraccount", "User", "sonnguyen").optString("Score")));
    }

    /** Fills the open form with a title, a PDF and a cover, accepts the rules and saves. */
    void sell(String title) {
        // The upload button refuses to work before a title is typed, so the fields are filled
        // first.
        text(R.id.ed1, title);
        text(R.id.ed2, "7000");
        text(R.id.ed3, "Giới thiệu");
        click(R.id.button_upload);
        // peek leaves the picker request pending for pick to answer; the picker must ask for PDF
        // files.
        assertTrue(ClipDescription.compareMimeTypes("application/pdf", shadowOf(activity).peekNextStartedActivityForResult().intent.getType()));
        pick(activity, "book.pdf", 3000);
        // The upload is asynchronous; tv2 shows the success string once the server has the file.
        waitUntil(() -> text(R.id.tv2).equals(activity.getString(R.string.success)));
        click(R.id.button_uploadimage);
        // The image button first opens a choice dialog; its button_deleteall button starts the
        // picker that pick answers.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_deleteall).performClick();
        pick(activity, "cover.png", 200);
        waitUntil(() -> text(R.id.tv5).equals(activity.getString(R.string.success)));
        // Without the rules box checked, save is refused with warning22.
        click(R.id.checkRules);
        click(R.id.button_save);
    }

    @Test
    public void sellFormWarningsThenExternalLink() throws Exception {
        openSellForm();
        // The form's checks fire on save in a fixed order, title, price, description, file, image,
        // rules, and each step here fills one more field to reach the next warning.
        click(R.id.button_save);
        assertEquals(activity.getString(R.string.warning8), text(R.id.tv7));
        click(R.id.button_upload);
        assertEquals(activity.getString(R.string.warning14), text(R.id.tv2));
        text(R.id.ed1, "Phim hay");
        click(R.id.button_save);
        assertEquals(activity.getString(R.string.warning9), text(R.id.tv7));
        // A price of 0 passes the price check; only an empty price gets warning9, and the product
        // is later saved at price 0.
        text(R.id.ed2, "0");
        click(R.id.button_save);
        assertEquals(activity.getString(R.string.warning10), text(R.id.tv7));
        text(R.id.ed3, "Mô tả");
        click(R.id.button_save);
        assertEquals(activity.getString(R.string.warning11), text(R.id.tv7));
        // Before a file or link is set, the image button shows warning13 as a toast instead of
        // opening its dialog.
        click(R.id.button_uploadimage);
        assertEquals(activity.getString(R.string.warning13), ShadowToast.getTextOfLatestToast());
        click(R.id.button_upload); // a file without extension uploads too; the link below replaces it
        pick(activity, "notes", 100);
        waitUntil(() -> text(R.id.tv2).equals(activity.getString(R.string.success)));

        click(R.id.button_linkproduct);
        AlertDialog link = ShadowAlertDialog.getLatestAlertDialog();
        // The valid values for the link dialog's address, format and size fields, in the order the
        // dialog checks them.
        String[] typed = {"https://drive.example/phim.mp4", "MP4", "2.5"};
        int[] warnings = {R.string.warning15, R.string.warning17, R.string.warning18};
        // Each pass clicks insert with field i still empty, expects that field's warning in tv4,
        // then fills it; the address gets the malformed http:/ so that after the loop only the
        // address format check is left.
        for (int i = 0; i < 3; i++) {
            link.findViewById(R.id.button_insertlink).performClick();
            assertEquals(activity.getString(warnings[i]), ((TextView) link.findViewById(R.id.tv4)).getText().toString());
            ((EditText) link.findViewById(new int[]{R.id.ed1, R.id.ed2, R.id.ed3}[i])).setText(i == 0 ? "http:/" : typed[i]);
        }
        link.findViewById(R.id.button_insertlink).performClick();
        // With every field filled, the malformed address gets warning16, shown in tv3 rather than
        // tv4.
        assertEquals(activity.getString(R.string.warning16), ((TextView) link.findViewById(R.id.tv3)).getText().toString());
        ((EditText) link.findViewById(R.id.ed1)).setText(typed[0]);
        link.findViewById(R.id.button_insertlink).performClick();
        // A valid link closes the dialog and takes the place of the uploaded file in tv2.
        assertTrue(!link.isShowing() && text(R.id.tv2).startsWith("Link: " + typed[0]));
        click(R.id.button_save);
        // File or link is now set, so the next missing piece is the cover image.
        assertEquals(activity.getString(R.string.warning12), text(R.id.tv7));

        click(R.id.button_uploadimage);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_deleteall).performClick();
        // A 6 MiB image is refused by size with no upload, so tv5 holds the refusal at once and no
        // wait is needed.
        pick(activity, "big.png", 6 * 1024 * 1024);
        assertEquals(activity.getString(R.string.notuploadbysize5), text(R.id.tv5));
        click(R.id.button_uploadimage);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_deleteall).performClick();
        pick(activity, "small.png", 200);
        waitUntil(() -> text(R.id.tv5).equals(activity.getString(R.string.success)));
        click(R.id.button_save);
        assertEquals(activity.getString(R.string.warning22), text(R.id.tv7));
        click(R.id.checkRules);
        click(R.id.button_save);
        waitUntil(() -> find("product", "Title", "Phim hay") != null);
        JSONObject p = find("product", "Title", "Phim hay");
        // The saved product keeps the link, format and size typed in the dialog, and the price 0.
        assertEquals(typed[0] + "|MP4|2.5|0", p.getString("Productlink") + "|" + p.getString("Format") + "|" + p.getString("Size") + "|" + p.getString("Price"));
        assertTrue(Files.exists(FILES.resolve(p.getString("Linkanh"))));
    }

    void openSellForm() {
        // Storage permissions are granted first, as the upload buttons read files from the device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        loggedIn("sonnguyen", "son123456");
        activity = Robolectric.setupActivity(MainActivity.class);
        // The store list's 3 rows show MainActivity has loaded before the tab is switched.
        waitUntil(() -> ((ListView) activity.findViewById(R.id.list)).getCount() == 3);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_person);
        // The person tab is ready once tv3 exists and shows the score text.
        waitUntil(() -> activity.findViewById(R.id.tv3) != null && ((TextView) activity.findViewById(R.id.tv3)).getText().toString().contains("điểm"));
        openForm();
    }

    void openForm() {
        activity.findViewById(R.id.button_sell).performClick();
        form = ShadowAlertDialog.getLatestAlertDialog();
        // The sp2 spinner fills asynchronously; the form is used only after it has entries.
        waitUntil(() -> ((Spinner) form.findViewById(R.id.sp2)).getCount() > 0);
    }

    void click(int id) {
        form.findViewById(id).performClick();
    }

    void text(int id, String s) {
        ((EditText) form.findViewById(id)).setText(s);
    }

    String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Answers the file picker that the last click opened with a new local file of that size. */
    static void pick(Activity activity, String name, int bytes) {
        try {
            // The file is zero-filled to the given size in the cache directory, so size checks see
            // exactly that many bytes.
            File f = new File(activity.getCacheDir(), name);
            Files.write(f.toPath(), new byte[bytes]);
            ShadowActivity sa = shadowOf(activity);
            // getNextStartedActivityForResult consumes the pending picker request; if the last
            // click started none it returns null, the dereference throws, and the error is
            // rethrown below.
            sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The last row of a server table whose key has that value, or null. */
    static JSONObject find(String table, String key, String value) {
        try {
            JSONArray rows = table(table);
            // Scanning from the end returns the newest matching row; getString throws when a row
            // lacks the key, which surfaces as a RuntimeException.
            for (int i = rows.length() - 1; i >= 0; i--)
                if (rows.getJSONObject(i).getString(key).equals(value)) return rows.getJSONObject(i);
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
