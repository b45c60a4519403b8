/*
 * Drives the product detail screen the way a user reaches it, through a seller's shop list, and
 * checks on the server what each download or report press does. The helpers open a detail screen
 * and wait for its account data, read JSON tables and the push log over HTTP, and compare rows as
 * sets of joined fields, so the server's row order does not matter. The cases cover a wallet
 * purchase, a guest download of a free or a paid product, registering from the buy dialog,
 * products the user owns or has already bought, a short wallet that leads to deposit or pay-now,
 * and violation reports.
 */
package son.paydigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

/** Get or buy a product from the detail screen; report a violation. */
public class BuyTest extends AppTest {
    /**
     * Expected download links are this folder plus the seller's name and the file name.
     */
    static final String FILES = "https://localhost:" + PORT + "/PayDigitalProduct/Account/";
    /**
     * Holds the controller of the latest detail screen opened by detail(), so a test can stop and
     * later resume that same activity. Each call to detail() overwrites it.
     */
    static ActivityController<Activity_Detail> shown;

    /** Activity_Detail as the app opens it: the seller's shop, then a tap on a product row. */
    static Activity_Detail detail(String seller, int row) {
        // The shop is opened with the seller's username and type 1, and the row index then picks
        // one of that shop's products.
        Intent shop = new Intent().putExtra("username", seller).putExtra("type", 1);
        SellerShop s = Robolectric.buildActivity(SellerShop.class, shop).setup().get();
        ListView lv = s.findViewById(R.id.list);
        // Waits until the list from the server has loaded far enough for the row to exist.
        waitUntil(() -> lv.getCount() > row);
        shadowOf(lv).performItemClick(row);
        // The detail screen is built from the intent the shop really started, so it receives the
        // app's own extras.
        shown = Robolectric.buildActivity(Activity_Detail.class, shadowOf(s).getNextStartedActivity()).setup();
        Activity_Detail d = shown.get();
        // arrayUserAccount is filled from a server reply. Pressing download before then would run
        // against an empty account list.
        waitUntil(() -> !d.arrayUserAccount.isEmpty());
        return d;
    }

    /**
     * Fetches any JSON path under BASE, such as the push log. Checked failures are rethrown
     * unchecked so the method can be called inside waitUntil lambdas.
     */
    static JSONArray read(String path) {
        try (Scanner s = new Scanner(new URL(BASE + path).openStream(), "UTF-8")) {
            return new JSONArray(s.useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Rows from index {@code from} on, each as its values of {@code keys} joined by "|". */
    static Set<String> rows(JSONArray a, int from, String... keys) throws JSONException {
        Set<String> s = new HashSet<>();
        for (int i = from; i < a.length(); i++) {
            StringBuilder b = new StringBuilder();
            // The separator is added only once b has content, so the first value has none;
            // getString throws JSONException on a missing key.
            for (String k : keys) b.append(b.length() > 0 ? "|" : "").append(a.getJSONObject(i).getString(k));
            s.add(b.toString());
        }
        return s;
    }

    /**
     * Waits for a dialog other than old, because a press may show its dialog only after a server
     * reply. Passing null accepts the first dialog shown.
     */
    static AlertDialog dialogAfter(AlertDialog old) {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != old);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void walletBuysProduct() throws Exception {
        loggedIn("minhanh", "minhanh1");
        Activity_Detail d = detail("sonnguyen", 1); // Đắc nhân tâm, 20.000 xu: all of minhanh's wallet
        d.findViewById(R.id.btdownload).performClick();
        // The push record is the last effect waited for. settle then lets the remaining answers
        // arrive before any table is read.
        waitUntil(() -> read("pushes").length() == 1);
        settle();
        // The file opens only after the charge has gone through.
        assertEquals(FILES + "sonnguyen/dacnhantam.pdf", shadowOf(d).getNextStartedActivity().getDataString());
        JSONArray users = table("useraccount");
        assertEquals("0", users.getJSONObject(2).getString("Wallet"));
        // 21200 is the seller's score after the 20,000-point reward named in the notification.
        assertEquals("21200", users.getJSONObject(1).getString("Score"));
        assertEquals(9, table("product").getJSONObject(1).getInt("Download"));
        String sold = "minhanh đã mua sản phẩm \"Đắc nhân tâm\" của bạn. Bạn được thưởng 20.000 điểm";
        // Rows from index 3 on are the two new notifications, one for each side of the sale.
        assertEquals(Set.of("minhanh|Bạn đã mua sản phẩm \"Đắc nhân tâm\" với số tiền là 20.000 xu", "sonnguyen|" + sold),
                rows(table("notifi"), 3, "User", "Title"));
        // Only the seller's device token gets a push; the buyer gets only a stored notification.
        assertEquals(Set.of("token-sonnguyen-0001|Thông tin đơn hàng|" + sold), rows(read("pushes"), 0, "TokenID", "Title", "Body"));
        // The buy table's single fixture row is skipped. The new row records the product code,
        // buyer, payment method and amount.
        assertEquals(Set.of("2436101502|minhanh|Tiền trong tài khoản|20000"), rows(table("buy"), 1, "Code", "User", "Method", "Amount"));
    }

    @Test
    public void guestGetsFreeProductOrIsAskedToLogInOrPayNow() {
        // Row 0 is free, so a guest opens the file directly and no dialog is shown.
        Activity_Detail free = detail("sonnguyen", 0);
        free.findViewById(R.id.btdownload).performClick();
        assertEquals(FILES + "sonnguyen/nhagiakim.pdf", shadowOf(free).getNextStartedActivity().getDataString());

        Activity_Detail paid = detail("sonnguyen", 2); // Máy tính mini, 15.000 xu
        paid.findViewById(R.id.btdownload).performClick();
        // A guest pressing download on a paid product gets the login prompt. There,
        // button_deleteall is the login button and button_exit leads to pay-now.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bạn chưa đăng nhập", shadowOf(dialog).getTitle().toString());
        assertEquals("Đăng nhập", ((Button) dialog.findViewById(R.id.button_deleteall)).getText().toString());
        dialog.findViewById(R.id.button_exit).performClick();
        Intent pay = shadowOf(paid).getNextStartedActivity();
        assertEquals(Activity_Paynow.class.getName(), pay.getComponent().getClassName());
        // The six string extras are joined so one assertion checks them all. The guest's username
        // is empty, so the joined text starts with the separator.
        assertEquals("|sonnguyen|0|Máy tính mini|2436143052|" + FILES + "sonnguyen/maytinh.txt", String.join("|", pay.getStringExtra("username"),
                pay.getStringExtra("usefor"), pay.getStringExtra("money_bag"), pay.getStringExtra("title"), pay.getStringExtra("codeSP"), pay.getStringExtra("productlink")));
        assertEquals(15000, pay.getIntExtra("price", -1));
        assertEquals(0, pay.getIntExtra("id", -1));
    }

    @Test
    public void guestRegistersFromTheBuyDialog() throws Exception {
        Activity_Detail paid = detail("sonnguyen", 2);
        paid.findViewById(R.id.btdownload).performClick();
        // The login button opens a second dialog, and that dialog's button_exit brings up the
        // registration form used below.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_deleteall).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_exit).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Lets requests started by the dialogs finish before the form is filled in.
        settle();
        ((EditText) form.findViewById(R.id.ed0)).setText("lan@example.com");
        ((EditText) form.findViewById(R.id.ed2)).setText("lan12345");
        form.findViewById(R.id.button_login).performClick();
        assertEquals("", PersonTest.local()); // the session waits for the server to create the account
        // The form closes at once, before the server has answered.
        assertFalse(form.isShowing());
        waitUntil(() -> PersonTest.local().contains("td:lan - cd:lan12345"));
        // The new account row must carry the typed email and a wallet of 0.
        assertEquals("lan@example.com|0", PersonTest.row("useraccount", "User", "lan").getString("Email") + "|" + PersonTest.row("useraccount", "User", "lan").getString("Wallet"));
        // Registration must have gone through the shared Volley queue, not a queue with its own
        // threads.
        oneRequestQueue();
    }

    @Test
    public void ownOrBoughtProductOpensWithoutCharge() throws Exception {
        // The user logs in as the seller, so the first product opened is the user's own.
        loggedIn("sonnguyen", "son123456");
        Activity_Detail own = detail("sonnguyen", 2);
        own.findViewById(R.id.btdownload).performClick();
        // The user's own product opens with no wait.
        assertEquals(FILES + "sonnguyen/maytinh.txt", shadowOf(own).getNextStartedActivity().getDataString());

        Activity_Detail bought = detail("minhanh", 0); // Cờ caro, in sonnguyen's buy records
        bought.findViewById(R.id.btdownload).performClick();
        // Unlike the user's own product, this one opens only after a server answer, so the test
        // waits for it.
        waitUntil(() -> shadowOf(bought).peekNextStartedActivity() != null);
        assertEquals(FILES + "minhanh/cocaro.txt", shadowOf(bought).getNextStartedActivity().getDataString());
        settle();
        // Nothing is charged: the wallet, the score, the buy and notification counts keep their
        // fixture values, and no push is sent.
        assertEquals("50000", table("useraccount").getJSONObject(1).getString("Wallet"));
        assertEquals("300", table("useraccount").getJSONObject(2).getString("Score"));
        assertEquals(1, table("buy").length());
        assertEquals(3, table("notifi").length());
        assertEquals(0, read("pushes").length());
    }

    @Test
    public void shortWalletOffersDepositOrPayNow() throws Exception {
        loggedIn("ShopAdmin", "admin123");
        Activity_Detail d = detail("minhanh", 0); // Cờ caro, 10.000 xu; bought by sonnguyen, not by ShopAdmin
        d.findViewById(R.id.btdownload).performClick();
        // dialogAfter(null) waits for the first dialog, which appears only after a server reply.
        AlertDialog dialog = dialogAfter(null);
        assertEquals("Số dư không đủ", shadowOf(dialog).getTitle().toString());
        assertEquals("Ví của bạn chưa đủ tiền mua sản phẩm này. Vui lòng nạp tiền vào ví", ShadowToast.getTextOfLatestToast());
        // Nothing is started until one of the dialog's buttons is pressed.
        assertNull(shadowOf(d).peekNextStartedActivity());
        // button_deleteall on this dialog leads to the deposit screen for the logged-in user.
        dialog.findViewById(R.id.button_deleteall).performClick();
        Intent deposit = shadowOf(d).getNextStartedActivity();
        assertEquals(Activity_Deposit.class.getName(), deposit.getComponent().getClassName());
        assertEquals("ShopAdmin|0", deposit.getStringExtra("username") + "|" + deposit.getStringExtra("money_bag"));
        assertEquals(1, deposit.getIntExtra("id", -1));

        d.findViewById(R.id.btdownload).performClick();
        // A second press shows a new dialog. Passing the old one makes the test wait for the new
        // dialog, whose exit button leads to pay-now.
        dialogAfter(dialog).findViewById(R.id.button_exit).performClick();
        Intent pay = shadowOf(d).getNextStartedActivity();
        assertEquals(Activity_Paynow.class.getName(), pay.getComponent().getClassName());
        assertEquals("ShopAdmin|minhanh|0|Cờ caro|243782093|" + FILES + "minhanh/cocaro.txt", String.join("|", pay.getStringExtra("username"),
                pay.getStringExtra("usefor"), pay.getStringExtra("money_bag"), pay.getStringExtra("title"), pay.getStringExtra("codeSP"), pay.getStringExtra("productlink")));
        assertEquals(10000, pay.getIntExtra("price", -1));
        assertEquals(1, pay.getIntExtra("id", -1));
        // Opening the deposit and pay-now screens charges nothing and adds no rows.
        settle();
        assertEquals("0", table("useraccount").getJSONObject(0).getString("Wallet"));
        assertEquals(1, table("buy").length());
        assertEquals(3, table("notifi").length());

        // back from a 1 USD deposit, the next download pays from the new wallet
        shown.pause().stop();
        Activity_Deposit depositScreen = Robolectric.buildActivity(Activity_Deposit.class, deposit).setup().get();
        ((EditText) depositScreen.findViewById(R.id.ed1)).setText("1");
        // After the 1 USD payment the test waits for the wallet to read 23000 on the server.
        PaymentTest.pay(depositScreen, true);
        waitUntil(() -> PaymentTest.user(1, "Wallet").equals("23000"));
        shown.restart().start().resume();
        // Waits until arrayUserAccount holds three entries before pressing download again.
        waitUntil(() -> d.arrayUserAccount.size() == 3);
        d.findViewById(R.id.btdownload).performClick();
        // 23000 minus the 10,000 price leaves 13000, and a second buy row is added.
        waitUntil(() -> PaymentTest.user(1, "Wallet").equals("13000") && PaymentTest.rows("buy").length() == 2);
        assertEquals(FILES + "minhanh/cocaro.txt", PaymentTest.started(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void violationReportGoesToShopAdmin() throws Exception {
        // The first report is sent as a guest. Logging in before the second one makes that report
        // carry the user's name.
        Activity_Detail d = detail("sonnguyen", 1);
        report(d, 1, "Trùng với sách khác");
        loggedIn("minhanh", "minhanh1");
        report(d, 3, "Sai nội dung");
        waitUntil(() -> read("pushes").length() == 2);
        settle();
        String guest = "Khách báo vi phạm của sản phẩm Đắc nhân tâm của sonnguyen: Đăng sản phẩm trùng lặp, cụ thể: Trùng với sách khác";
        String user = "minhanh báo vi phạm của sản phẩm Đắc nhân tâm của sonnguyen: Vi phạm khác, cụ thể: Sai nội dung";
        // Both reports go to the admin account as notifications and as pushes to its token.
        assertEquals(Set.of("ShopAdmin|" + guest, "ShopAdmin|" + user), rows(table("notifi"), 3, "User", "Title"));
        assertEquals(Set.of("token-shopadmin-0001|Báo cáo vi phạm|" + guest, "token-shopadmin-0001|Báo cáo vi phạm|" + user),
                rows(read("pushes"), 0, "TokenID", "Title", "Body"));
    }

    /**
     * Keeps the latest dialog first so that dialogAfter waits for the report dialog, not an
     * earlier one. The spinner index picks the reason text that appears in the report.
     */
    static void report(Activity_Detail d, int reason, String text) {
        AlertDialog old = ShadowAlertDialog.getLatestAlertDialog();
        d.findViewById(R.id.btviolate).performClick();
        AlertDialog dialog = dialogAfter(old);
        ((Spinner) dialog.findViewById(R.id.sp1)).setSelection(reason);
        ((EditText) dialog.findViewById(R.id.ed1)).setText(text);
        dialog.findViewById(R.id.bt_sent_report).performClick();
        // The thanks toast is checked right after the press, without waiting for a server reply.
        assertEquals("Cảm ơn bạn đã báo cáo vi phạm!", ShadowToast.getTextOfLatestToast());
    }
}
