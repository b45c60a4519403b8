/*
 * Exercises the person tab of MainActivity: registering, logging in and out, storing the device
 * token, changing the password, account details and avatar upload. person opens the tab, open
 * clicks a view and returns the dialog it raised, and type and text write and read that dialog's
 * fields. Two stores are checked side by side. The server's useraccount and token tables are read
 * through row and table. The local session rows are read through local, which gives "" when logged
 * out and holds "td:<user> - cd:<password>" text after a login.
 */
package son.paydigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import son.paydigital.Database.Database_user;

/** The person tab (Fragment_person) and its dialogs. */
public class PersonTest extends AppTest {

    @Test
    public void registerCreatesAccountAndLogsIn() throws Exception {
        MainActivity a = person();
        AlertDialog d = open(a, R.id.button_registry);
        type(d, R.id.ed0, "lan@example.com");
        // Typing the email fills ed1 with the part before the @ as the user name.
        assertEquals("lan", text(d, R.id.ed1));
        type(d, R.id.ed2, "lan12345");
        d.findViewById(R.id.button_login).performClick();
        assertEquals("", local()); // the session waits for the server to create the account
        // A new account shows 15.000 xu and 0 points once the server answers.
        waitUntil(() -> text(a, R.id.tv3).equals("Bạn có 15.000 xu và 0 điểm"));
        assertEquals("Xin chào lan!", text(a, R.id.tv1));
        JSONObject r = row("useraccount", "User", "lan");
        assertEquals("lan@example.com lan12345", r.getString("Email") + " " + r.getString("Pass"));
        assertTrue(local().contains("td:lan - cd:lan12345"));
        oneRequestQueue();
    }

    @Test
    public void sessionOfAnAccountNotOnTheServer() {
        loggedIn("ghost", "ghost123");
        MainActivity a = person();
        // With a session for a user the server does not have, tv3 still fills, showing 0 xu and 0
        // points.
        assertEquals("Bạn có 0 xu và 0 điểm", text(a, R.id.tv3));
    }

    @Test
    public void registerRefusesBadOrTakenAccounts() throws Exception {
        MainActivity a = person();
        AlertDialog d = open(a, R.id.button_registry);
        // Each case is a typed email, user name and password, plus the message expected in tv3.
        // The first two fail on the email, the next two on length, and the last two on an email or
        // user name already in useraccount.
        String[][] cases = {{"lan.example.com", "lan", "lan12345", "Email không hợp lệ"},
                {"a@b.vn", "a", "lan12345", "Email không hợp lệ"},
                {"x@example.com", "x", "lan12345", "Tên đăng nhập phải có ít nhất 2 ký tự"},
                {"lan@example.com", "lan", "12345", "Mật khẩu phải có ít nhất 6 ký tự"},
                {"minhanh@example.com", "lan", "lan12345", "Email đã được sử dụng"},
                {"lan@example.com", "sonnguyen", "lan12345", "Tên đăng nhập đã tồn tại"}};
        for (String[] c : cases) {
            type(d, R.id.ed0, c[0]);
            type(d, R.id.ed1, c[1]);
            type(d, R.id.ed2, c[2]);
            d.findViewById(R.id.button_login).performClick();
            // The email is the assertion message, so a failing case can be told apart.
            assertEquals(c[0], c[3], text(d, R.id.tv3));
        }
        // After all the refusals, no account was added (still 3) and no session was stored.
        settle();
        assertEquals(3, table("useraccount").length());
        assertEquals("", local());
    }

    @Test
    public void loginShowsProfileAndLogoutClearsIt() {
        MainActivity a = person();
        login(a, "sonnguyen", "son123456");
        assertEquals("Bạn có 50.000 xu và 1.200 điểm", text(a, R.id.tv3));
        assertTrue(text(a, R.id.tv2).startsWith("Đăng nhập lần cuối: "));
        ImageView avatar = a.findViewById(R.id.imageView);
        // The avatar arrives after the profile, so the test waits until the ImageView holds a
        // BitmapDrawable.
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
        assertTrue(local().contains("td:sonnguyen - cd:son123456"));
        logout(a);
        assertEquals("", local());
    }

    @Test
    public void loginRefusalsAndLoginByEmail() {
        MainActivity a = person();
        AlertDialog d = open(a, R.id.button_login);
        // The refusals, each shown in tv3, are a 1-character user name, a 5-character password, a
        // wrong password and an unknown user.
        String[][] cases = {{"s", "son123456", "Tên đăng nhập phải có ít nhất 2 ký tự"},
                {"sonnguyen", "12345", "Mật khẩu phải có ít nhất 6 ký tự"},
                {"sonnguyen", "minhanh1", "Sai mật khẩu"}, {"nobody", "son123456", "Tài khoản không tồn tại"}};
        for (String[] c : cases) {
            type(d, R.id.ed1, c[0]);
            type(d, R.id.ed2, c[1]);
            d.findViewById(R.id.button_login).performClick();
            assertEquals(c[2], text(d, R.id.tv3));
        }
        assertEquals("", local());
        // ed1 also accepts an email; the greeting then uses the account's user name, minhanh.
        type(d, R.id.ed1, "minhanh@example.com");
        type(d, R.id.ed2, "minhanh1");
        d.findViewById(R.id.button_login).performClick();
        waitUntil(() -> text(a, R.id.tv1).equals("Xin chào minhanh!"));
        assertTrue(local().contains("td:minhanh - cd:minhanh1"));
    }

    @Test
    public void deviceTokenReplacedOrInserted() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        loggedIn("sonnguyen", "son123456");
        MainActivity a = person();
        // The token FirebaseInstanceId returns must be stored for the logged-in user. After
        // switching to minhanh, that same token sits under minhanh and the token table keeps 3
        // rows.
        waitUntil(() -> token.equals(row("token", "Username", "sonnguyen").optString("TokenID")));
        logout(a);
        login(a, "minhanh", "minhanh1");
        waitUntil(() -> token.equals(row("token", "Username", "minhanh").optString("TokenID")));
        assertEquals(3, table("token").length());
    }

    @Test
    public void changePasswordAfterNewLogin() throws Exception {
        loggedIn("sonnguyen", "son123456");
        MainActivity a = person();
        // Logs out and back in through the dialog before the password change, rather than using
        // only the stored session.
        logout(a);
        login(a, "sonnguyen", "son123456");
        AlertDialog d = open(a, R.id.button_changepass);
        // ed0 is the old password, and ed1 and ed2 are the new one typed twice.
        type(d, R.id.ed0, "son123456");
        type(d, R.id.ed1, "moi123456");
        type(d, R.id.ed2, "moi123456");
        d.findViewById(R.id.button_setpass).performClick();
        waitUntil(() -> row("useraccount", "User", "sonnguyen").optString("Pass").equals("moi123456"));
        // Both the server row and the local session take the new password, and the next lines log
        // in with it.
        assertTrue(local().contains("td:sonnguyen - cd:moi123456"));
        logout(a);
        login(a, "sonnguyen", "moi123456");
    }

    @Test
    public void changePasswordRefusals() throws Exception {
        loggedIn("sonnguyen", "son123456");
        MainActivity a = person();
        AlertDialog d = open(a, R.id.button_changepass);
        // Each case is refused in tv4: new passwords that differ, a wrong old password, and a
        // 5-character new password.
        String[][] cases = {{"son123456", "moi123456", "moi654321", "Mật khẩu mới không khớp"},
                {"sai123456", "moi123456", "moi123456", "Mật khẩu cũ không đúng"},
                {"son123456", "moi12", "moi12", "Mật khẩu mới phải có ít nhất 6 ký tự"}};
        for (String[] c : cases) {
            type(d, R.id.ed0, c[0]);
            type(d, R.id.ed1, c[1]);
            type(d, R.id.ed2, c[2]);
            d.findViewById(R.id.button_setpass).performClick();
            assertEquals(c[3], text(d, R.id.tv4));
        }
        settle();
        // After settle, neither the server password nor the local session has changed.
        assertEquals("son123456", row("useraccount", "User", "sonnguyen").getString("Pass"));
        assertTrue(local().contains("cd:son123456"));
    }

    @Test
    public void accountInfoSaved() throws Exception {
        loggedIn("sonnguyen", "son123456");
        AlertDialog d = open(person(), R.id.button_update_accountinfo);
        // The dialog opens with the stored full name already in ed1.
        assertEquals("Nguyễn Văn Sơn", text(d, R.id.ed1));
        type(d, R.id.ed1, "Nguyễn Thị Sơn");
        type(d, R.id.ed2, "son@example.vn");
        type(d, R.id.ed3, "Đà Nẵng");
        type(d, R.id.ed4, "0900000001");
        // rb2 selects "Nữ", which is what ends up in Gioitinh.
        d.findViewById(R.id.rb2).performClick();
        d.findViewById(R.id.button_save).performClick();
        waitUntil(() -> "Bổ sung thông tin thành công!".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject r = row("useraccount", "User", "sonnguyen");
        assertEquals("Nguyễn Thị Sơn Nữ son@example.vn Đà Nẵng 0900000001", r.getString("Hoten") + " " + r.getString("Gioitinh")
                + " " + r.getString("Email") + " " + r.getString("Diachi") + " " + r.getString("Dienthoai"));
    }

    @Test
    public void accountInfoKeepsGenderNotTouched() throws Exception {
        loggedIn("minhanh", "minhanh1");
        AlertDialog d = open(person(), R.id.button_update_accountinfo);
        // Only the phone number changes and no gender button is clicked, yet the stored "Nữ" must
        // survive.
        type(d, R.id.ed4, "0900000002");
        d.findViewById(R.id.button_save).performClick();
        waitUntil(() -> row("useraccount", "User", "minhanh").optString("Dienthoai").equals("0900000002"));
        assertEquals("Nữ", row("useraccount", "User", "minhanh").getString("Gioitinh"));
    }

    @Test
    public void avatarUploadedAndShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        // A 6 by 4 PNG is written to the cache dir. Its width later identifies it in the
        // ImageView.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        loggedIn("sonnguyen", "son123456");
        MainActivity a = person();
        open(a, R.id.imageView).findViewById(R.id.button_exit).performClick(); // camera, with no camera folder to save in
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        open(a, R.id.imageView).findViewById(R.id.button_deleteall).performClick();
        // The gallery choice (button_deleteall) starts ACTION_OPEN_DOCUMENT for result, which is
        // answered with the file's Uri.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitUntil(() -> row("useraccount", "User", "sonnguyen").optString("Avatarlink").startsWith("avatar_sonnguyen_"));
        String file = row("useraccount", "User", "sonnguyen").getString("Avatarlink");
        // The stored avatar name starts with avatar_sonnguyen_ and keeps the picked file's .png
        // extension.
        assertTrue(file, file.endsWith(".png"));
        waitUntil(() -> {
            Object img = ((ImageView) a.findViewById(R.id.imageView)).getDrawable();
            // A width of 6 ties the displayed bitmap to the picked file.
            return img instanceof BitmapDrawable && ((BitmapDrawable) img).getBitmap().getWidth() == 6;
        });
    }

    /** MainActivity switched to the person tab once the store has loaded; when logged in, until the profile has loaded. */
    static MainActivity person() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        waitUntil(() -> ((ListView) a.findViewById(R.id.list)).getCount() == 3);
        a.findViewById(R.id.navigation_person).performClick();
        // button_logout exists once the person tab is inflated. The wait on tv3 applies only when
        // a local session exists, since only then is a profile loaded.
        waitUntil(() -> a.findViewById(R.id.button_logout) != null);
        if (!local().isEmpty()) waitUntil(() -> text(a, R.id.tv3).startsWith("Bạn có"));
        return a;
    }

    /** Clicks a view of the tab and returns the dialog it opened, after its data request has been answered. */
    static AlertDialog open(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void login(Activity a, String user, String pass) {
        AlertDialog d = open(a, R.id.button_login);
        type(d, R.id.ed1, user);
        type(d, R.id.ed2, pass);
        d.findViewById(R.id.button_login).performClick();
        // The greeting and the "Bạn có" line must both appear, so the profile has loaded before
        // the caller continues.
        waitUntil(() -> text(a, R.id.tv1).equals("Xin chào " + user + "!") && text(a, R.id.tv3).startsWith("Bạn có"));
    }

    static void logout(Activity a) {
        a.findViewById(R.id.button_logout).performClick();
        // "Bạn chưa đăng nhập" in tv1 marks the logged-out state.
        waitUntil(() -> text(a, R.id.tv1).equals("Bạn chưa đăng nhập"));
    }

    static void type(AlertDialog d, int id, String s) {
        ((TextView) d.findViewById(id)).setText(s);
    }

    static String text(AlertDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // A missing view reads as "", so waits can poll before the tab's views exist.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** The local session rows (Database_user), "" when logged out. */
    static String local() {
        Database_user db = new Database_user(RuntimeEnvironment.getApplication());
        db.open();
        String s = db.getData();
        db.close();
        return s;
    }

    /** The server row whose column has the value, or an empty object. */
    static JSONObject row(String name, String column, String value) {
        try {
            JSONArray t = table(name);
            for (int i = 0; i < t.length(); i++)
                if (t.getJSONObject(i).getString(column).equals(value)) return t.getJSONObject(i);
            // Returning an empty object lets callers use optString in waits and get "" until the
            // row appears.
            return new JSONObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
