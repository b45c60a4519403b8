/*
 * Runs the PayPal payment screens under Robolectric and checks the server rows they write.
 * PayPal's own screen is never shown: pay clicks the screen's button, finds the PaymentActivity
 * request with started, and feeds back RESULT_OK with Paid.result or RESULT_CANCELED. Screens are
 * either reached from MainActivity through person and then built from the intent the tab started,
 * or built directly from extras. Server state is read with rows, user and last. Amounts shown in
 * xu use a dot as the thousands separator.
 */
package son.paydigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.paypal.android.sdk.payments.Paid;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

/** Deposit through PayPal, pay now through PayPal, bonus points to the wallet. */
public class PaymentTest extends AppTest {
    /**
     * Class name of the PayPal SDK screen, which started matches against an intent's component.
     */
    static final String PAYPAL = PaymentActivity.class.getName();

    static JSONArray rows(String name) {
        try {
            // Every table except pushes is read through table. pushes is fetched as raw JSON from
            // BASE + "pushes", and the \A delimiter reads the whole body as one token.
            if (!name.equals("pushes")) return table(name);
            try (Scanner s = new Scanner(new URL(BASE + name).openStream(), "UTF-8")) {
                return new JSONArray(s.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            // Any read or parse error fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    static String user(int id, String column) {
        // Takes the row at index id - 1, so it relies on useraccount rows being ordered by Id
        // starting at 1. optString gives "" for a missing column.
        return rows("useraccount").optJSONObject(id - 1).optString(column);
    }

    static JSONObject last(String name) {
        JSONArray a = rows(name);
        // For an empty table this is optJSONObject(-1), which gives null.
        return a.optJSONObject(a.length() - 1);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next activity started (by any screen) whose class or action is the one named. */
    static Intent started(String name) {
        // Drains the application's queue of started activities. Intents that do not match are
        // consumed and lost, so a later call cannot find them. An intent with no component is
        // matched by its action, as with ACTION_VIEW.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (name.equals(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction())) return i;
        return null;
    }

    /** Taps the screen's pay button and answers PayPal's screen with the given result. */
    static void pay(Activity a, boolean approved) {
        a.findViewById(R.id.button_pay).performClick();
        Intent request = started(PAYPAL);
        // A refused payment returns an empty Intent, while an approved one returns the data
        // Paid.result builds from the same request.
        shadowOf(a).receiveResult(request, approved ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                approved ? Paid.result(request) : new Intent());
    }

    /** MainActivity's person tab (opened once the store has loaded) for a logged-in user, once the account has loaded. */
    static MainActivity person(String user, String pass) {
        loggedIn(user, pass);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView store = main.findViewById(R.id.list);
        waitUntil(() -> store.getCount() == 3);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_person);
        // tv3 holds the "Bạn có … xu và … điểm" line, so the presence of " và " means the account
        // has loaded.
        waitUntil(() -> main.findViewById(R.id.tv3) != null && text(main, R.id.tv3).contains(" và "));
        return main;
    }

    @Test
    public void depositFromPersonMenu() throws Exception {
        MainActivity main = person("minhanh", "minhanh1");
        // The money menu item only records an Activity_Deposit intent, so the screen is built here
        // from that intent.
        shadowOf(main).clickMenuItem(R.id.money);
        Activity_Deposit deposit = Robolectric.buildActivity(Activity_Deposit.class, started(Activity_Deposit.class.getName())).setup().get();
        assertEquals("Số dư ví: 20.000 xu", text(deposit, R.id.tv1));
        settle(); // the screen's own read of the wallet has come back
        ((EditText) deposit.findViewById(R.id.ed1)).setText("10");
        // 10 USD credits 230000 xu: 20000 + 230000 = 250000, which is 23000 xu per USD. The second
        // deposit of 1 USD adds 23000 more, giving 273000.
        pay(deposit, true);
        waitUntil(() -> "Nạp tiền thành công!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("250000", user(3, "Wallet"));
        assertEquals("Số dư ví: 250.000 xu", text(deposit, R.id.tv1));
        // An approved deposit also starts PaymentDetails, which shows the payment id, status and
        // amount from the PayPal result.
        PaymentDetails details = Robolectric.buildActivity(PaymentDetails.class, started(PaymentDetails.class.getName())).setup().get();
        assertEquals("PAY-1", text(details, R.id.txtId));
        assertEquals("Trạng thái: approved", text(details, R.id.txtStatus));
        assertEquals("Số tiền: 10USD", text(details, R.id.txtAmount));
        // a second deposit from the same tab starts from the wallet on the server, not the tab's old one
        shadowOf(main).clickMenuItem(R.id.money);
        Activity_Deposit again = Robolectric.buildActivity(Activity_Deposit.class, started(Activity_Deposit.class.getName())).setup().get();
        waitUntil(() -> text(again, R.id.tv1).equals("Số dư ví: 250.000 xu"));
        ((EditText) again.findViewById(R.id.ed1)).setText("1");
        pay(again, true);
        waitUntil(() -> user(3, "Wallet").equals("273000"));
    }

    @Test
    public void depositRefusedOrUnpaidLeavesWallet() throws Exception {
        // as Activity_Detail's wallet-short dialog starts it
        Activity_Deposit deposit = Robolectric.buildActivity(Activity_Deposit.class, new Intent()
                .putExtra("username", "minhanh").putExtra("money_bag", "20000").putExtra("id", 3)).setup().get();
        EditText amount = deposit.findViewById(R.id.ed1);
        // An empty amount, zero and a lone dot are each refused with a toast, and no PayPal
        // request may be started after any of them.
        String[][] refused = {{"", "Vui lòng nhập số tiền cần nạp"}, {"0", "Số tiền nạp phải lớn hơn 0"}, {".", "Số tiền nạp phải lớn hơn 0"}};
        for (String[] r : refused) {
            amount.setText(r[0]);
            deposit.findViewById(R.id.button_pay).performClick();
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
            assertNull(started(PAYPAL));
        }
        amount.setText("10");
        pay(deposit, false);
        assertEquals("Giao dịch chưa hoàn tất, ví của bạn không thay đổi", ShadowToast.getTextOfLatestToast());
        deposit.findViewById(R.id.button_pay).performClick();
        // RESULT_OK with null data gets the same toast as a cancel.
        shadowOf(deposit).receiveResult(started(PAYPAL), Activity.RESULT_OK, null);
        assertEquals("Giao dịch chưa hoàn tất, ví của bạn không thay đổi", ShadowToast.getTextOfLatestToast());
        settle();
        // After settle the wallet is still 20000 and no PaymentDetails screen was started.
        assertEquals("20000", user(3, "Wallet"));
        assertNull(started(PaymentDetails.class.getName()));
    }

    @Test
    public void payNowAsGuestFromDetail() throws Exception {
        JSONObject p = rows("product").getJSONObject(1);
        // The array holds pairs: each even entry is a Bundle key put on the intent, and the odd
        // entry after it is the product column whose value that key gets.
        String[] keys = {"id", "Id", "code", "Code", "tieude", "Title", "condition", "Price", "tempc", "Oricost", "icon", "Linkanh",
                "click", "Click", "download", "Download", "star", "Star", "updatecontent", "Updatecontent", "updatetime", "Updatetime",
                "usefor", "Usefor", "productlink", "Productlink", "content", "Content", "date", "Date", "size", "Size", "format", "Format"};
        Bundle b = new Bundle();
        for (int i = 0; i < keys.length; i += 2) b.putString(keys[i], p.getString(keys[i + 1]));
        // No loggedIn call is made, so the buyer is a guest, which the buy row later records as
        // "Khách".
        Activity_Detail detail = Robolectric.buildActivity(Activity_Detail.class, new Intent().putExtras(b).putExtra("type", 1)).setup().get();
        detail.findViewById(R.id.btdownload).performClick();
        // button_exit of the dialog raised by btdownload leads on to Activity_Paynow.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_exit).performClick();
        Activity_Paynow paynow = Robolectric.buildActivity(Activity_Paynow.class, started(Activity_Paynow.class.getName())).setup().get();
        assertEquals("Đắc nhân tâm", text(paynow, R.id.tv1));
        assertEquals("Giá: 20.000 xu", text(paynow, R.id.tv2));
        // 20000 xu at 23000 xu per USD is 0.8696, shown rounded to 0.87. The same 0.87 is the
        // amount placed in the PayPalPayment.
        assertEquals("Thành tiền: 0.87 USD", text(paynow, R.id.tv3));
        paynow.findViewById(R.id.button_pay).performClick();
        Intent request = started(PAYPAL);
        assertEquals("0.87", ((PayPalPayment) request.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT)).toJSONObject().getString("amount"));
        shadowOf(paynow).receiveResult(request, Activity.RESULT_OK, Paid.result(request));
        // Once approved, the product link is opened with ACTION_VIEW.
        assertEquals(p.getString("Productlink"), started(Intent.ACTION_VIEW).getDataString());
        // One purchase writes a buy row, a notifi row for the seller and a push to the seller's
        // token. It also adds the 20000 price to the seller's Score: 1200 + 20000 = 21200.
        waitUntil(() -> rows("pushes").length() == 1 && rows("buy").length() == 2 && rows("notifi").length() == 4
                && user(2, "Score").equals("21200"));
        JSONObject buy = last("buy");
        assertEquals(p.getString("Code") + " Khách PayPal 20000", buy.getString("Code") + " " + buy.getString("User")
                + " " + buy.getString("Method") + " " + buy.getString("Amount"));
        String told = "Khách đã mua sản phẩm \"Đắc nhân tâm\" của bạn. Bạn được thưởng 20.000 điểm";
        assertEquals("sonnguyen " + told, last("notifi").getString("User") + " " + last("notifi").getString("Title"));
        assertEquals("token-sonnguyen-0001 " + told, last("pushes").getString("TokenID") + " " + last("pushes").getString("Body"));
    }

    @Test
    public void payNowLoggedInNotifiesBuyerAndUnpaidRecordsNothing() throws Exception {
        // as Activity_Detail's wallet-short dialog starts it
        Activity_Paynow paynow = Robolectric.buildActivity(Activity_Paynow.class, new Intent().putExtra("username", "minhanh")
                .putExtra("usefor", "sonnguyen").putExtra("money_bag", "5000").putExtra("id", 3).putExtra("price", 15000)
                .putExtra("title", "Máy tính mini").putExtra("codeSP", "2436143052").putExtra("productlink", BASE + "x.txt")).setup().get();
        // A cancelled payment gives a toast, opens no link and adds no buy row.
        pay(paynow, false);
        assertEquals("Giao dịch chưa hoàn tất, bạn chưa mua sản phẩm này", ShadowToast.getTextOfLatestToast());
        assertNull(started(Intent.ACTION_VIEW));
        settle();
        assertEquals(1, rows("buy").length());
        pay(paynow, true);
        // For a logged-in buyer, two notifi rows are added, one for the buyer and one for the
        // seller, but one push is sent. Seller Score becomes 1200 + 15000 = 16200.
        waitUntil(() -> rows("buy").length() == 2 && rows("notifi").length() == 5 && rows("pushes").length() == 1
                && user(2, "Score").equals("16200"));
        assertEquals("minhanh PayPal", last("buy").getString("User") + " " + last("buy").getString("Method"));
        JSONArray n = rows("notifi");
        // The two new notifications sit at indexes 3 and 4 in either order, so the buyer's title
        // comes from whichever row belongs to minhanh.
        String mine = n.getJSONObject(3).getString("User").equals("minhanh") ? n.getJSONObject(3).getString("Title") : n.getJSONObject(4).getString("Title");
        assertEquals("Bạn đã mua sản phẩm \"Máy tính mini\" với số tiền là 15.000 xu", mine);
    }

    @Test
    public void bonusFromPersonTab() throws Exception {
        MainActivity main = person("sonnguyen", "son123456");
        main.findViewById(R.id.button_bonus_money).performClick();
        Activity_Bonus bonus = Robolectric.buildActivity(Activity_Bonus.class, started(Activity_Bonus.class.getName())).setup().get();
        assertEquals("Bạn có 1.200 điểm", text(bonus, R.id.tv1));
        settle();
        ((EditText) bonus.findViewById(R.id.ed1)).setText("200");
        bonus.findViewById(R.id.button_bonus).performClick();
        // Points convert to xu one for one: 200 points take Score from 1200 to 1000 and Wallet
        // from 50000 to 50200.
        waitUntil(() -> "Đã đổi 200 điểm thành 200 xu".equals(ShadowToast.getTextOfLatestToast()) && user(2, "Score").equals("1000"));
        assertEquals("Bạn có 1.000 điểm", text(bonus, R.id.tv1));
        assertEquals("50200", user(2, "Wallet"));
        // opened again from the same tab: the points on the server bound the exchange
        main.findViewById(R.id.button_bonus_money).performClick();
        Activity_Bonus again = Robolectric.buildActivity(Activity_Bonus.class, started(Activity_Bonus.class.getName())).setup().get();
        waitUntil(() -> text(again, R.id.tv1).equals("Bạn có 1.000 điểm"));
        ((EditText) again.findViewById(R.id.ed1)).setText("1200");
        again.findViewById(R.id.button_bonus).performClick();
        // The refusal toast appears right after the click, and after settle neither Score nor
        // Wallet has moved.
        assertEquals("Bạn không đủ điểm để đổi", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals("1000 50200", user(2, "Score") + " " + user(2, "Wallet"));
    }

    @Test
    public void bonusRefusesBadPoints() throws Exception {
        // Built directly from extras, with score as a String and id and type as ints.
        Activity_Bonus bonus = Robolectric.buildActivity(Activity_Bonus.class, new Intent().putExtra("username", "sonnguyen")
                .putExtra("score", "1200").putExtra("id", 2).putExtra("type", 1)).setup().get();
        // A non-integer and zero share one message; 1201 is one point over the 1200 available.
        String[][] refused = {{"", "Vui lòng nhập số điểm cần đổi"}, {"1.5", "Số điểm đổi phải là số nguyên lớn hơn 0"},
                {"0", "Số điểm đổi phải là số nguyên lớn hơn 0"}, {"1201", "Bạn không đủ điểm để đổi"}};
        for (String[] r : refused) {
            ((EditText) bonus.findViewById(R.id.ed1)).setText(r[0]);
            bonus.findViewById(R.id.button_bonus).performClick();
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        // settle comes before the final reads, so a request from any of the four refusals would
        // already show on the server.
        settle();
        assertEquals("Bạn có 1.200 điểm", text(bonus, R.id.tv1));
        assertEquals("1200 50000", user(2, "Score") + " " + user(2, "Wallet"));
    }
}
