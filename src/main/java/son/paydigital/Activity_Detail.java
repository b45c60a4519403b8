/*
 * Shows one digital product whose fields arrive as string extras in the launching Intent, and
 * handles favouriting, download or purchase, seller and review navigation, violation reports, and
 * login or registration dialogs. showimageview fills the views and wires every button. The
 * download button reads the local Database_user to find the logged-in name; for a paid product it
 * fetches the purchase list and, if no matching purchase exists, checks the wallet in
 * arrayUserAccount. It then posts wallet, score, notification, push and purchase requests through
 * the shared Volley queue. arrayUserAccount is filled asynchronously by onResume or the login and
 * registration dialogs, so it may still be empty when it is read. The account fields (username,
 * wallet, iduser, iduserfor, score_usefor) are shared state that these callbacks overwrite.
 */
package son.paydigital;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import son.paydigital.BinderData.BinderData_product;
import son.paydigital.Database.Database_color;
import son.paydigital.Database.Database_hobby;
import son.paydigital.Database.Database_user;
import son.paydigital.Help.VolleySingleton;
import son.paydigital.Serializable.Buy;
import son.paydigital.Serializable.Token;
import son.paydigital.Serializable.UserAccount;

public class Activity_Detail extends AppCompatActivity {
    String urlInsertAcc, urlInsertBuy, urlInsertNotifi;
    String urlGetData_useraccount, urlGetData_token, urlSentNotify, urlUpdate_clickofproduct, urlUpdate_downloadproduct, urlGetData_buy, urlUpdate_accountwallet, urlUpdate_accountscore;
    /**
     * Filled by Volley callbacks rather than returned. arrayUserAccount is replaced on every
     * onResume and by the login and registration dialogs, and is read by the purchase check and
     * both dialogs.
     */
    ArrayList<UserAccount> arrayUserAccount;
    ArrayList<Token> arrayToken;
    ArrayList<Buy> arrayBuy;
    /**
     * Recreated and opened each time a handler needs the locally stored login, then closed again
     * in the same handler.
     */
    Database_user database_user;
    String username;
    /**
     * Set by the purchase lookup from the matching account rows; when no row matches they keep
     * their previous values, and wallet starts at 0.
     */
    int wallet = 0, score_usefor, iduser, iduserfor;
    /**
     * Read from the "type" extra with a default of 0.
     */
    private int mType;
    /**
     * Built at field initialisation with this activity as context; the favourite button opens and
     * closes it around each insert.
     */
    Database_hobby database_hobby = new Database_hobby(this);
    /**
     * Extra keys for the product bundle. KEY_PRICE maps to "condition" and holds the selling
     * price, and KEY_TEMP_C holds the price shown struck through as the original. All values are
     * read with getString, so numeric ones must arrive as numeric strings.
     */
    static final String KEY_ITEM = "item";
    static final String KEY_ID = "id";
    static final String KEY_CODE = "code";
    static final String KEY_TIEUDE = "tieude";
    static final String KEY_PRICE = "condition";
    static final String KEY_TEMP_C = "tempc";
    static final String KEY_CATEGORY = "category";
    static final String KEY_ICON = "icon";
    static final String KEY_DATE = "date";
    static final String KEY_SIZE = "size";
    static final String KEY_FORMAT = "format";
    static final String KEY_USEFOR = "usefor";
    static final String KEY_CONTENT = "content";
    static final String KEY_UPDATETIME = "updatetime";
    static final String KEY_UPDATECONTENT = "updatecontent";
    static final String KEY_CLICK = "click";
    static final String KEY_DOWLOAD = "download";
    static final String KEY_PRODULINK = "productlink";
    static final String KEY_STAR = "star";
    /**
     * dbcolor supplies the saved theme colour, and colortoolbar holds the colour resource id
     * applied to the status bar and action bar.
     */
    Database_color dbcolor;
    int colortoolbar;
    /**
     * Must be assigned in onCreate before showimageview runs, because gettoolbar dereferences it.
     */
    private ActionBar abar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);
        // Every endpoint shares the host from R.string.mainlink and the PayDigitalProduct folder,
        // so changing that resource moves all server calls at once.
        urlUpdate_clickofproduct = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/" + "update_clickofproduct.php";
        urlUpdate_downloadproduct = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/" + "update_downloadproduct.php";
        urlGetData_useraccount = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/" + "getdata_useraccount.php";
        urlGetData_token = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/" + "getdata_token.php";
        urlUpdate_accountwallet = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/" + "update_accountwallet.php";
        urlUpdate_accountscore = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/" + "update_accountscore.php";
        urlInsertBuy = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/" + "insert_buy.php";
        urlGetData_buy = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/" + "getdata_buy.php";
        urlSentNotify = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/" + "sent_notify.php";
        urlInsertAcc = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/" + "insert_account.php";
        urlInsertNotifi = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/" + "insert_notifi.php";
        // Shows the up arrow; the tap is handled as android.R.id.home in onOptionsItemSelected and
        // turned into a back navigation.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only the type extra is guarded; showimageview reads getExtras without a null check, so
        // the bundle is required.
        if (getIntent() != null)
            mType = getIntent().getIntExtra("type", 0);
        // Captured here so gettoolbar, called from showimageview below, has a non-null action bar.
        abar = getSupportActionBar();
        FloatingActionButton fab = findViewById(R.id.fab);
        // Saves the product's title and code as a favourite row in the hobby database on every
        // tap, then confirms with a snackbar.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The database is opened and closed around the single insert, so no connection
                // stays open between taps.
                database_hobby.open();
                Bundle bundle = getIntent().getExtras();
                String tieude = bundle.getString(KEY_TIEUDE);
                String code = bundle.getString(KEY_CODE);
                database_hobby.createData(tieude, code);
                // The message is found by resource name at runtime; a missing "toastfavor" string
                // makes getIdentifier return 0 and getString throw.
                Snackbar.make(view, getString(getResources().getIdentifier("toastfavor", "string", getPackageName())), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                database_hobby.close();
            }
        });
        // Builds the whole screen and wires the buttons from the intent extras.
        showimageview();
    }

    /**
     * Reads every product field from the extras, fills the views, and attaches the download,
     * seller shop, review and report handlers. Numeric extras (click, download, tempc, condition,
     * star) are parsed here or in handlers, so a missing or non-numeric value throws.
     */
    public void showimageview() {
        gettoolbar("product");
        Bundle bundle = getIntent().getExtras();
        // Local rather than a field; the download handler captures it for the download counter
        // update.
        String id = bundle.getString(KEY_ID);
        final String code = bundle.getString(KEY_CODE);
        final String tieude = bundle.getString(KEY_TIEUDE);
        final String price = bundle.getString(KEY_PRICE);
        String tempc = bundle.getString(KEY_TEMP_C);
        String icon = bundle.getString(KEY_ICON);
        String click = bundle.getString(KEY_CLICK);
        final String download = bundle.getString(KEY_DOWLOAD);
        String star = bundle.getString(KEY_STAR);
        String updatecontent = bundle.getString(KEY_UPDATECONTENT);
        String usefor = bundle.getString(KEY_USEFOR);
        String productlink = bundle.getString(KEY_PRODULINK);
        String content = bundle.getString(KEY_CONTENT);
        String date = bundle.getString(KEY_DATE);
        String size = bundle.getString(KEY_SIZE);
        String format = bundle.getString(KEY_FORMAT);
        // Sends the incremented view count as an absolute value; a click extra of "41" posts "42".
        // tv11 below still shows the unincremented "41" from the extra.
        Update_clickofproduct(urlUpdate_clickofproduct, id, String.valueOf(Integer.valueOf(click) + 1));
        TextView tv1 = findViewById(R.id.tv1);
        TextView tv2 = findViewById(R.id.tv2);
        TextView tv3 = findViewById(R.id.tv3);
        TextView tv3_1 = findViewById(R.id.tv3_1);
        TextView tv3_2 = findViewById(R.id.tv3_2);
        TextView tv4 = findViewById(R.id.tv4);
        TextView tv5 = findViewById(R.id.tv5);
        TextView tv7 = findViewById(R.id.tv7);
        TextView tv9 = findViewById(R.id.tv9);
        TextView tv10 = findViewById(R.id.tv10);
        TextView tv11 = findViewById(R.id.tv11);
        TextView tv12 = findViewById(R.id.tv12);
        tv1.setText(tieude);
        tv2.setText("- Người đăng: " + usefor);
        tv3.setText("- Đăng lúc: " + date);
        tv3_1.setText("- Định dạng file: " + format);
        tv3_2.setText("- Dung lượng file: " + size + " MB");
        // tempc is the original price and price the current one; both must parse as doubles even
        // when they are equal.
        double priceli = Double.parseDouble(tempc);
        double pricelinew = Double.parseDouble(price);
        // Discount percent, truncated by the int cast. For tempc 100000 and price 75000: (100000 -
        // 75000) / 100000 * 100 = 25, giving "25"; for price 66000 it is 34.
        String phantram = String.valueOf((int) ((priceli - pricelinew) / priceli * 100));
        // HTML for the struck-through original price in black followed by the red bold "(-N%)"
        // badge; commas in the formatted number are turned into dots for display.
        String doubleprice = "- Giá gốc: " + "<font color=\"black\"><strike>" + BinderData_product.doubleToStringNoDecimal(Double.parseDouble(tempc)).replace(",", ".") + " xu" + "</strike></font>" + "<b><font color=" + "\"red\"" + "> " + "(-" + phantram + "%)</font></b>";
        String singleprice = BinderData_product.doubleToStringNoDecimal(Double.parseDouble(price)).replace(",", ".") + " xu";
        // String equality, not numeric: "100000" and "100000.0" count as different, so the
        // original-price line would show with a 0% badge.
        if (!price.equals(tempc)) {
            tv4.setText(Html.fromHtml(doubleprice));
        } else tv4.setVisibility(View.GONE);
        // Only the exact string "0" is treated as free, both here and in the download handler.
        if (price.equals("0")) {
            tv5.setText("- Tải miễn phí");
        } else tv5.setText("- Giá bán: " + singleprice);
        DisplayMetrics metrics = new DisplayMetrics();
        // Screen metrics size the icon to a third of the screen width and, further down, the star
        // image to a quarter.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ImageView imageView = findViewById(R.id.imageView);
        imageView.getLayoutParams().width = metrics.widthPixels / 3;
        // The icon URL is built from the seller name (usefor) and the icon file name under the
        // Account folder; Picasso loads it asynchronously into the view.
        Picasso.get().load("https://" + getString(R.string.mainlink) + "/PayDigitalProduct/Account/" + usefor + "/" + icon).into(imageView);
        tv7.setText(content);
        // updatecontent must be non-null; an empty string shows the placeholder text instead.
        if (updatecontent.equals("")){
            tv9.setText("Chưa Cập nhật");
        } else{
            tv9.setText(updatecontent);
        }
        ImageView imagestar = findViewById(R.id.imagestar);
        imagestar.getLayoutParams().width = metrics.widthPixels / 4;
        // Rounds the rating to the nearest half star. For example, 4.3 passes the 4.25 test and
        // shows 4.5 stars, and 3.7 passes only the 3.25 test and shows 3.5 stars. Below 1, no
        // image is set and the layout default stays.
        double star1 = Double.parseDouble(star);
        if (star1 >= 4.75) {
            imagestar.setImageResource(R.drawable.star_rating5);
        } else if (star1 >= 4.25) {
            imagestar.setImageResource(R.drawable.star_rating4_5);
        } else if (star1 >= 3.75) {
            imagestar.setImageResource(R.drawable.star_rating4);
        } else if (star1 >= 3.25) {
            imagestar.setImageResource(R.drawable.star_rating3_5);
        } else if (star1 >= 2.75) {
            imagestar.setImageResource(R.drawable.star_rating3);
        } else if (star1 >= 2.25) {
            imagestar.setImageResource(R.drawable.star_rating2_5);
        } else if (star1 >= 1.75) {
            imagestar.setImageResource(R.drawable.star_rating2);
        } else if (star1 >= 1.25) {
            imagestar.setImageResource(R.drawable.star_rating1_5);
        } else if (star1 >= 1) {
            imagestar.setImageResource(R.drawable.star_rating1);
        }
        // Shows the raw star string, so "4.3" appears as "4.3/5" even though the image shows 4.5.
        tv10.setText(star + "/5");
        tv11.setText(click);
        tv12.setText(download);
        Button btdownload = findViewById(R.id.btdownload);
        // Download or buy. Free products, and the seller's own products, open productlink
        // directly. A logged-out user on a paid product gets a login-or-pay dialog. A logged-in
        // buyer goes through the purchase-history and wallet checks.
        btdownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on every tap, whatever happens next. It is based on the unchanged download
                // extra, so with "10" each tap posts "11" rather than counting up.
                Update_downloadproduct(urlUpdate_downloadproduct, id, String.valueOf(Integer.valueOf(download) + 1));
                database_user = new Database_user(Activity_Detail.this);
                database_user.open();
                // An empty getData result means no account is stored locally, which is treated as
                // not logged in.
                if (database_user.getData().equals("")) {
                    if (price.equals("0")) {
                        // ACTION_VIEW hands productlink to whatever app handles the URI; this
                        // throws if no app can handle it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(productlink));
                        startActivity(intent);
                    } else {
                        // The shared input_user_name layout is reused. Its two buttons are
                        // relabelled here as login and pay-now, so their ids do not match their
                        // roles.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Detail.this);
                        builder.setTitle(R.string.notlogin);
                        builder.setIcon(R.drawable.login1);
                        builder.setCancelable(true);
                        View view = LayoutInflater.from(Activity_Detail.this).inflate(R.layout.input_user_name, null);
                        builder.setView(view);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        Button button1 = view.findViewById(R.id.button_deleteall);
                        button1.setText(R.string.login);
                        button1.setAllCaps(true);
                        button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                                // Closes this dialog before opening the login-or-register chooser.
                                Dialog_login();
                            }
                        });
                        Button button2 = view.findViewById(R.id.button_exit);
                        button2.setText(R.string.paynow);
                        button2.setAllCaps(true);
                        button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Pay-now as a guest: empty username, a money_bag of "0" and an id
                                // of 0. The price is parsed as an int, so a price string with
                                // decimals throws here.
                                Intent intent = new Intent();
                                intent.setClass(Activity_Detail.this, Activity_Paynow.class);
                                intent.putExtra("username", "");
                                intent.putExtra("usefor", usefor);
                                intent.putExtra("money_bag", "0");
                                intent.putExtra("id", 0);
                                intent.putExtra("price", Integer.valueOf(price));
                                intent.putExtra("title", tieude);
                                intent.putExtra("codeSP", code);
                                intent.putExtra("productlink", productlink);
                                startActivity(intent);
                                alertDialog.cancel();
                            }
                        });
                    }
                } else {
                    // Takes the stored user name from the entry selected by getidmax() - 1 in the
                    // local user table; this name is matched against the purchase list and the
                    // account list.
                    username = database_user.gettd(database_user.getidmax() - 1);
                    // The seller downloading their own product is not charged.
                    if (price.equals("0") || usefor.equals(username)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(productlink));
                        startActivity(intent);
                    } else {
                        // Fetches the whole purchase list to see whether this user already owns
                        // this product code.
                        arrayBuy = new ArrayList<Buy>();
                        RequestQueue requestQueue = VolleySingleton.getRequestQueue(Activity_Detail.this);
                        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(JsonArrayRequest.Method.GET, urlGetData_buy, null,
                                new Response.Listener<JSONArray>() {
                                    public void onResponse(JSONArray response) {
                                        // arrayBuy is cleared but never filled; the scan works
                                        // directly on the JSON response.
                                        arrayBuy.clear();
                                        int i;
                                        // Already bought by this user: open the product link
                                        for (i = 0; i < response.length(); i++) {
                                            try {
                                                JSONObject obj = response.getJSONObject(i);
                                                // Both the product code and the buyer must match.
                                                // The break sits only inside the user match, so when
                                                // the loop ends early, i points at an existing
                                                // purchase and the wallet branch below is skipped.
                                                if (code.equals(obj.getString("Code"))) {
                                                    // Shown for every row with this product code,
                                                    // including purchases by other users.
                                                    Toast.makeText(Activity_Detail.this, "Username:" + username, Toast.LENGTH_SHORT).show();
                                                    if (username.equals(obj.getString("User"))) {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setData(Uri.parse(productlink));
                                                        startActivity(intent);
                                                        break;
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                // A malformed row is skipped and the scan continues
                                                // with the next one.
                                                e.printStackTrace();
                                                Toast.makeText(Activity_Detail.this, "Lỗi 1", Toast.LENGTH_SHORT);
                                            }
                                        }
                                        // True only when the scan finished without finding this
                                        // user's purchase; this includes an empty purchase list.
                                        if (i == response.length()) {
                                            // Finds the buyer's wallet and id in the account list
                                            // loaded in onResume. If that load has not finished,
                                            // or the name is absent, wallet and iduser keep their
                                            // previous values (wallet starts at 0), so the
                                            // purchase is usually refused.
                                            for (int j = 0; j < arrayUserAccount.toArray().length; j++) {
                                                String nameofcustomer = arrayUserAccount.get(j).getUser();
                                                if (username.equals(nameofcustomer)) {
                                                    wallet = Integer.valueOf(arrayUserAccount.get(j).getWallet());
                                                    iduser = arrayUserAccount.get(j).getId();
                                                    break;
                                                }
                                            }
                                            // Finds the seller's score and id the same way; if
                                            // absent, the score update below goes to the previous
                                            // iduserfor.
                                            for (int j = 0; j < arrayUserAccount.toArray().length; j++) {
                                                String nameofseller = arrayUserAccount.get(j).getUser();
                                                if (usefor.equals(nameofseller)) {
                                                    score_usefor = Integer.valueOf(arrayUserAccount.get(j).getScore());
                                                    iduserfor = arrayUserAccount.get(j).getId();
                                                    break;
                                                }
                                            }
                                            // Converts the price to a whole number by formatting
                                            // without decimals and stripping the grouping commas;
                                            // assuming the helper groups with commas, "15,000"
                                            // becomes "15000" and price1 becomes 15000.
                                            String sp = BinderData_product.doubleToStringNoDecimal(Double.parseDouble(price)).replace(",", "");
                                            int price1 = Integer.valueOf(sp);
                                            Toast.makeText(Activity_Detail.this, String.valueOf(price1), Toast.LENGTH_SHORT).show();
                                            // Equal amounts are enough to buy; a wallet of 15000
                                            // covers a price1 of 15000 and leaves 0.
                                            if (price1 <= wallet) {
                                                // The link opens at once. The wallet, score,
                                                // notification and purchase posts below are
                                                // independent asynchronous requests whose outcome
                                                // only shows as toasts.
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse(productlink));
                                                startActivity(intent);
                                                // Sends the new balance, not a deduction: a wallet
                                                // of 50000 minus a price1 of 15000 posts "35000",
                                                // computed from the possibly stale account list.
                                                Update_accoutwallet(urlUpdate_accountwallet, iduser, String.valueOf(wallet - price1));
                                                // Credits the seller with the same amount as score,
                                                // again as an absolute value: score 200 plus 15000
                                                // posts "15200".
                                                Update_accoutscore(urlUpdate_accountscore, iduserfor, String.valueOf(score_usefor + price1));
                                                Calendar calendar = Calendar.getInstance();
                                                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                                                int minute = calendar.get(Calendar.MINUTE);
                                                // Timestamp as day/month/year, then hour:minute,
                                                // with no zero padding, so seven minutes past nine
                                                // becomes "9:7".
                                                String datenow = String.valueOf(calendar.get(Calendar.DATE)) +
                                                        "/" + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "/"
                                                        + String.valueOf(calendar.get(Calendar.YEAR)) + " - "
                                                        + String.valueOf(hours) + ":" + String.valueOf(minute);
                                                // Display form of the price with dots as separators,
                                                // used in both notification texts.
                                                String sp1 = BinderData_product.doubleToStringNoDecimal(Double.parseDouble(price)).replaceAll(",", ".");
                                                String ntfbuy = "Bạn đã mua sản phẩm " + "\"" + tieude + "\"" + " với số tiền là " + sp1 + " xu";
                                                String ntfsell = username + " đã mua sản phẩm " + "\"" + tieude + "\"" + " của bạn. Bạn được thưởng " + sp1 + " điểm";
                                                // Stores two notification rows, one addressed to the
                                                // buyer and one to the seller; the link field is
                                                // left empty.
                                                InsertNotifi(urlInsertNotifi, ntfbuy, datenow, "",
                                                        username);
                                                InsertNotifi(urlInsertNotifi, ntfsell, datenow, "",
                                                        usefor);
                                                // Looks up device tokens so the seller also gets a
                                                // push message carrying the same text as their
                                                // stored notification.
                                                arrayToken = new ArrayList<Token>();
                                                RequestQueue requestQueue1 = VolleySingleton.getRequestQueue(Activity_Detail.this);
                                                JsonArrayRequest jsonArrayRequest1 = new JsonArrayRequest(JsonArrayRequest.Method.GET, urlGetData_token, null,
                                                        new Response.Listener<JSONArray>() {
                                                            public void onResponse(JSONArray response) {
                                                                arrayToken.clear();
                                                                // Iterates from the end, so arrayToken holds the
                                                                // tokens in reverse response order.
                                                                for (int i = response.length() - 1; i >= 0; i--) {
                                                                    try {
                                                                        JSONObject obj = response.getJSONObject(i);
                                                                        arrayToken.add(new Token(obj.getInt("Id"),
                                                                                obj.getString("TokenID"),
                                                                                obj.getString("Username")));
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                        Toast.makeText(Activity_Detail.this, "Lỗi 1", Toast.LENGTH_SHORT);
                                                                    }
                                                                }
                                                                // Every token registered under the seller's name
                                                                // gets the push, so a seller with two devices
                                                                // receives two messages; if none match, nothing is
                                                                // sent.
                                                                if (arrayToken.size() != 0) {
                                                                    for (int j = 0; j < arrayToken.size(); j++) {
                                                                        String tokenid = arrayToken.get(j).getTokenID();
                                                                        if (arrayToken.get(j).getUsername().equals(usefor)) {
                                                                            SentNotify(urlSentNotify, tokenid, "Thông tin đơn hàng", ntfsell);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        Toast.makeText(Activity_Detail.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                requestQueue1.add(jsonArrayRequest1);
                                                // Empties the shared Volley response cache right
                                                // after queueing, as every request in this class
                                                // does.
                                                requestQueue1.getCache().clear();
                                                // Re-reads the code and raw price from the extras;
                                                // amount is the original price string, not the
                                                // stripped price1.
                                                Bundle bundle = getIntent().getExtras();
                                                String code = bundle.getString(KEY_CODE);
                                                String amount = bundle.getString(KEY_PRICE);
                                                // Records the purchase with a fixed label for the
                                                // wallet payment method and the same timestamp as
                                                // the notifications.
                                                InsertBuy(urlInsertBuy, code, username, "Tiền trong tài khoản", amount, datenow);
                                            } else {
                                                // Not enough money: a toast plus a dialog that
                                                // offers a deposit or a direct payment.
                                                Toast.makeText(Activity_Detail.this, "Ví của bạn chưa đủ tiền mua sản phẩm này. Vui lòng nạp tiền vào ví", Toast.LENGTH_SHORT).show();
                                                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Detail.this);
                                                builder.setTitle(R.string.lackofmoney);
                                                builder.setIcon(R.drawable.moneybag);
                                                builder.setCancelable(true);
                                                View view = LayoutInflater.from(Activity_Detail.this).inflate(R.layout.input_user_name, null);
                                                builder.setView(view);
                                                AlertDialog alertDialog = builder.create();
                                                alertDialog.show();
                                                Button button = view.findViewById(R.id.button_deleteall);
                                                button.setText(R.string.nap);
                                                button.setAllCaps(true);
                                                button.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Opens the deposit screen with the user name, the
                                                        // current wallet as a string and the account id
                                                        // found above.
                                                        Intent intent = new Intent();
                                                        intent.setClass(Activity_Detail.this, Activity_Deposit.class);
                                                        intent.putExtra("username", username);
                                                        intent.putExtra("money_bag", String.valueOf(wallet));
                                                        intent.putExtra("id", iduser);
                                                        startActivity(intent);
                                                        alertDialog.cancel();
                                                    }
                                                });
                                                Button button2 = view.findViewById(R.id.button_exit);
                                                button2.setText(R.string.paynow);
                                                button2.setAllCaps(true);
                                                button2.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Same pay-now flow as the guest path, but with the
                                                        // logged-in user's name, wallet and id, and the
                                                        // integer price1.
                                                        Intent intent = new Intent();
                                                        intent.setClass(Activity_Detail.this, Activity_Paynow.class);
                                                        intent.putExtra("username", username);
                                                        intent.putExtra("usefor", usefor);
                                                        intent.putExtra("money_bag", String.valueOf(wallet));
                                                        intent.putExtra("id", iduser);
                                                        intent.putExtra("price", price1);
                                                        intent.putExtra("title", tieude);
                                                        intent.putExtra("codeSP", code);
                                                        intent.putExtra("productlink", productlink);
                                                        startActivity(intent);
                                                        alertDialog.cancel();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // If the purchase list cannot be loaded, nothing is opened or
                                // charged; only the toast appears.
                                Toast.makeText(Activity_Detail.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
                            }
                        });
                        requestQueue.add(jsonArrayRequest);
                        requestQueue.getCache().clear();
                    }
                }
                // Closed right after the requests are queued; the callbacks use the username
                // field, not the database.
                database_user.close();
            }
        });
        Button btshop = findViewById(R.id.btshopseller);
        // Opens the seller's shop, passing the seller name in a Bundle and type 1 as a separate
        // extra.
        btshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Activity_Detail.this, SellerShop.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("username", usefor);
                intent.putExtras(bundle1);
                intent.putExtra("type", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        });

        Button btreview = findViewById(R.id.btreview);
        // Opens the review screen for this product code and seller.
        btreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Activity_Detail.this, Activity_Review.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("code", code);
                bundle2.putString("usefor", usefor);
                intent.putExtras(bundle2);
                intent.putExtra("type", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        });

        Button btviolate = findViewById(R.id.btviolate);
        // Violation report dialog: the user picks one of the fixed reasons, adds free text and
        // sends it as a notification plus push to the account named "ShopAdmin".
        btviolate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Detail.this);
                builder.setTitle(R.string.violate);
                builder.setIcon(R.drawable.violate);
                builder.setCancelable(true);
                View view = LayoutInflater.from(Activity_Detail.this).inflate(R.layout.violate, null);
                builder.setView(view);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                final Spinner sp1 = view.findViewById(R.id.sp1);
                // Four fixed reasons; the chosen string is copied verbatim into the report text.
                String[] reasons = {"Vi phạm bản quyền", "Đăng sản phẩm trùng lặp", "Sản phẩm vi phạm quy định của Kho sản phẩm số", "Vi phạm khác"};
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(Activity_Detail.this, android.R.layout.simple_spinner_item, reasons);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                sp1.setAdapter(arrayAdapter);
                final EditText ed1 = view.findViewById(R.id.ed1);
                final TextView tv3 = view.findViewById(R.id.tv3);
                ed1.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Updates only the counter label; 37 typed characters show as "37/200".
                        tv3.setText(s.length() + "/200");
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void afterTextChanged(Editable s) {
                    }
                });
                Button btsentreport = view.findViewById(R.id.bt_sent_report);
                btsentreport.setAllCaps(true);
                btsentreport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The selected spinner text and the free text are read when the send
                        // button is tapped, not when the dialog opens.
                        String item = sp1.getSelectedItem().toString();
                        String ed = ed1.getText().toString();
                        Calendar calendar = Calendar.getInstance();
                        int hours = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);
                        String datenow = String.valueOf(calendar.get(Calendar.DATE)) +
                                "/" + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "/" + String.valueOf(calendar.get(Calendar.YEAR)) + " - " + String.valueOf(hours) + ":" + String.valueOf(minute);
                        database_user = new Database_user(Activity_Detail.this);
                        database_user.open();
                        // Reports are allowed without logging in; a fixed guest name is used. This
                        // overwrites the username field, which the download path reassigns before
                        // using it.
                        if (database_user.getData().equals("")) {
                            username = "Khách";
                        } else {
                            username = database_user.gettd(database_user.getidmax() - 1);
                        }
                        database_user.close();
                        // One sentence containing the reporter, the product title, the seller, the
                        // reason and the details; it is both stored and pushed.
                        String ntfviolate = username + " báo vi phạm của sản phẩm " + tieude + " của " + usefor + ": " + item + ", cụ thể: " + ed;
                        // Stored for the "ShopAdmin" account, with the same unpadded timestamp
                        // format as purchases.
                        InsertNotifi(urlInsertNotifi, ntfviolate, datenow, "",
                                "ShopAdmin");
                        arrayToken = new ArrayList<Token>();
                        RequestQueue requestQueue1 = VolleySingleton.getRequestQueue(Activity_Detail.this);
                        JsonArrayRequest jsonArrayRequest1 = new JsonArrayRequest(JsonArrayRequest.Method.GET, urlGetData_token, null,
                                new Response.Listener<JSONArray>() {
                                    public void onResponse(JSONArray response) {
                                        arrayToken.clear();
                                        for (int i = response.length() - 1; i >= 0; i--) {
                                            try {
                                                JSONObject obj = response.getJSONObject(i);
                                                arrayToken.add(new Token(obj.getInt("Id"),
                                                        obj.getString("TokenID"),
                                                        obj.getString("Username")));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(Activity_Detail.this, "Lỗi 1", Toast.LENGTH_SHORT);
                                            }
                                        }
                                        if (arrayToken.size() != 0) {
                                            for (int j = 0; j < arrayToken.size(); j++) {
                                                String tokenid = arrayToken.get(j).getTokenID();
                                                // Only tokens registered to "ShopAdmin" receive the
                                                // report push.
                                                if (arrayToken.get(j).getUsername().equals("ShopAdmin")) {
                                                    SentNotify(urlSentNotify, tokenid, "Báo cáo vi phạm", ntfviolate);
                                                }
                                            }
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(Activity_Detail.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
                            }
                        });
                        requestQueue1.add(jsonArrayRequest1);
                        requestQueue1.getCache().clear();
                        // The thank-you toast and dialog close happen immediately, without waiting
                        // for either request to finish.
                        Toast.makeText(Activity_Detail.this, "Cảm ơn bạn đã báo cáo vi phạm!", Toast.LENGTH_SHORT).show();
                        alertDialog.cancel();
                    }
                });
                Button button1 = view.findViewById(R.id.button_exit);
                button1.setText(R.string.exit);
                button1.setAllCaps(true);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the report dialog without sending anything.
                        alertDialog.cancel();
                    }
                });
            }
        });

        LinearLayout linearLayout = findViewById(R.id.ln1);
        linearLayout.scrollTo(0, 0);
    }

    /**
     * Chooser between logging in and registering. It reuses the input_user_name layout and
     * relabels its two buttons; each closes the chooser after opening the next dialog.
     */
    private void Dialog_login() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.loginorsignup);
        builder.setIcon(R.drawable.login1);
        builder.setCancelable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.input_user_name, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button button1 = view.findViewById(R.id.button_deleteall);
        button1.setText(R.string.login);
        button1.setAllCaps(true);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginAccount();
                alertDialog.cancel();
            }
        });
        Button button2 = view.findViewById(R.id.button_exit);
        button2.setText(R.string.regis);
        button2.setAllCaps(true);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dangkytaikhoan();
                alertDialog.cancel();
            }
        });
    }

    /**
     * Starts an asynchronous reload of the account list, then shows the full-screen login form. A
     * tap before the list arrives checks against an empty list and reports the user as not found.
     */
    private void LoginAccount() {
        arrayUserAccount = new ArrayList<UserAccount>();
        GetData_useraccount(urlGetData_useraccount);
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Detail.this, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        builder.setTitle(R.string.login);
        builder.setIcon(R.drawable.password);
        builder.setCancelable(true);
        View view = LayoutInflater.from(Activity_Detail.this).inflate(R.layout.input_login, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        final TextView tv3 = view.findViewById(R.id.tv3);
        final EditText ed1 = view.findViewById(R.id.ed1);
        final EditText ed2 = view.findViewById(R.id.ed2);
        Button btlogin = view.findViewById(R.id.button_login);
        btlogin.setAllCaps(true);
        btlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = ed1.getText().toString();
                String password = ed2.getText().toString();
                // Validation in order: a user name or email of at least 2 characters, then a
                // password of at least 6; only the first failing rule's warning shows.
                if (user.length() < 2) {
                    tv3.setText(R.string.warning4);
                } else if (password.length() < 6) {
                    tv3.setText(R.string.warning5);
                } else {
                    tv3.setText("");
                    int i;
                    // Accepts either the user name or the email. The first row that matches
                    // decides the outcome: a wrong password stops the search even if a later row
                    // with the same email would match.
                    for (i = 0; i < arrayUserAccount.toArray().length; i++) {
                        String loginemail = arrayUserAccount.get(i).getEmail();
                        String nguoidung = arrayUserAccount.get(i).getUser();
                        String pass = arrayUserAccount.get(i).getPass();
                        if (!(user.equals(nguoidung) || user.equals(loginemail))) continue;
                        else if (!pass.equals(password)) {
                            tv3.setText(R.string.warning2);
                            break;
                        } else {
                            // On success the account's user name is stored locally even when the
                            // email was typed, so later purchase lookups by name work.
                            alertDialog.cancel();
                            database_user = new Database_user(Activity_Detail.this);
                            database_user.open();
                            Calendar calendar = Calendar.getInstance();
                            int hours = calendar.get(Calendar.HOUR_OF_DAY);
                            int minute = calendar.get(Calendar.MINUTE);
                            // Login time stored as hour, "h", minute, then day/month/year; this
                            // differs from the date-only format written after registration.
                            String datenow = String.valueOf(hours) + "h" + String.valueOf(minute) + "', " +
                                    "ngày " + String.valueOf(calendar.get(Calendar.DATE)) +
                                    "/" + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "/" + String.valueOf(calendar.get(Calendar.YEAR));
                            database_user.createData(nguoidung, password, datenow);
                            database_user.close();
                            Toast.makeText(Activity_Detail.this, getString(R.string.loginsuccess), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    // Reached without a break only when no row matched the name or email, which
                    // includes an empty account list.
                    if (i == arrayUserAccount.size()) {
                        tv3.setText(R.string.warning1);
                    }
                }
            }
        });
        Button button1 = view.findViewById(R.id.button_exit);
        button1.setText(R.string.exit);
        button1.setAllCaps(true);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        // Switches to the registration form, closing the login form first.
        Button button2 = view.findViewById(R.id.button_registry);
        button2.setAllCaps(true);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                Dangkytaikhoan();
            }
        });
    }

    /**
     * Registration form. It hides the form's own registry button and the tv4 label, and relabels
     * the login button as the register action. It loads the account list for duplicate checks and
     * posts a new account when the checks pass.
     */
    private void Dangkytaikhoan() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Detail.this, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        builder.setTitle(R.string.registry);
        builder.setIcon(R.drawable.password);
        builder.setCancelable(true);
        View view = LayoutInflater.from(Activity_Detail.this).inflate(R.layout.input_registry, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        final TextView tv1 = view.findViewById(R.id.tv1);
        final TextView tv4 = view.findViewById(R.id.tv4);
        final TextView tv3 = view.findViewById(R.id.tv3);
        final EditText ed0 = view.findViewById(R.id.ed0);
        final EditText ed1 = view.findViewById(R.id.ed1);
        final EditText ed2 = view.findViewById(R.id.ed2);
        Button button1 = view.findViewById(R.id.button_registry);
        button1.setVisibility(View.GONE);
        tv4.setVisibility(View.GONE);
        // Suggest the part of the e-mail before "@" as the user name
        ed0.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains("@")) {
                    int e = s.toString().indexOf("@");
                    ed1.setText(s.toString().substring(0, e));
                } else ed1.setText(s);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Loaded asynchronously; a tap before it arrives skips the duplicate checks because the
        // list is still empty.
        arrayUserAccount = new ArrayList<UserAccount>();
        GetData_useraccount(urlGetData_useraccount);
        Button btlogin = view.findViewById(R.id.button_login);
        btlogin.setAllCaps(true);
        btlogin.setText(R.string.regis);
        btlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = ed0.getText().toString();
                String user = ed1.getText().toString();
                String password = ed2.getText().toString();
                // Email rules: it must contain "@" and have at least 7 characters; both failures
                // show the same warning.
                if (!email.contains("@")) {
                    tv3.setText(R.string.warning6);
                } else if (email.length() < 7) {
                    tv3.setText(R.string.warning6);
                } else if (user.length() < 2) {
                    tv3.setText(R.string.warning4);
                } else if (password.length() < 6) {
                    tv3.setText(R.string.warning5);
                } else {
                    int i;
                    // Within one row, a duplicate email is reported ahead of a duplicate user
                    // name; the first conflicting row stops the scan.
                    for (i = 0; i < arrayUserAccount.size(); i++) {
                        String loginemail = arrayUserAccount.get(i).getEmail();
                        String loginuser = arrayUserAccount.get(i).getUser();
                        if (email.equals(loginemail)) {
                            tv3.setText(R.string.warning3);
                            break;
                        } else if (user.equals(loginuser)) {
                            tv3.setText(R.string.warning7);
                            break;
                        }
                    }
                    if (i == arrayUserAccount.size()) {
                        // A new account starts with wallet "0", score "0" and empty profile
                        // fields.
                        InsertAccount(urlInsertAcc, user, password, "0", "0", "", "", email, "", "");
                        Toast.makeText(Activity_Detail.this, "Tên đăng nhập: " + user + "\nEmail: " + email + "\nMật khẩu: " + password, Toast.LENGTH_LONG).show();
                        // The dialog closes before the server answers; a failure only shows as a
                        // toast from InsertAccount.
                        alertDialog.cancel();
                    }
                }
            }
        });
        Button button1a = view.findViewById(R.id.button_exit);
        button1a.setText(R.string.exit);
        button1a.setAllCaps(true);
        button1a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Posts the account fields as form parameters. If the trimmed reply is exactly "success", the
     * user and password are also stored in the local user table, which logs the new account in on
     * this device.
     */
    private void InsertAccount(String website, final String User, final String Pass,
                               final String Wallet, final String Score, final String Hoten,
                               final String Gioitinh, final String Email, final String Diachi,
                               final String Dienthoai) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, website, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(Activity_Detail.this, "Đăng ký tài khoản thành công", Toast.LENGTH_SHORT).show();
                    database_user = new Database_user(Activity_Detail.this);
                    database_user.open();
                    Calendar calendar = Calendar.getInstance();
                    // Registration date only, day/month/year without padding or time.
                    String datenow = String.valueOf(calendar.get(Calendar.DATE)) +
                            "/" + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "/" + String.valueOf(calendar.get(Calendar.YEAR));
                    database_user.createData(User, Pass, datenow);
                    database_user.close();
                } else {
                    Toast.makeText(Activity_Detail.this, "Lỗi đăng ký tài khoản!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Detail.this, "Xảy ra lỗi", Toast.LENGTH_SHORT).show();
                // Logs the Volley error under the tag "AAA"; nothing is retried.
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("User", User);
                params.put("Pass", Pass);
                params.put("Wallet", Wallet);
                params.put("Score", Score);
                params.put("Hoten", Hoten);
                params.put("Gioitinh", Gioitinh);
                params.put("Email", Email);
                params.put("Diachi", Diachi);
                params.put("Dienthoai", Dienthoai);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Fills the current arrayUserAccount from the given URL. The caller must have assigned the
     * list first, because the callback clears and refills that field. A row missing any expected
     * key is skipped through the JSONException catch.
     */
    private void GetData_useraccount(String url) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(JsonArrayRequest.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    public void onResponse(JSONArray response) {
                        arrayUserAccount.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                arrayUserAccount.add(new UserAccount(obj.getInt("Id"),
                                        obj.getString("User"),
                                        obj.getString("Pass"),
                                        obj.getString("Wallet"),
                                        obj.getString("Score"),
                                        obj.getString("Hoten"),
                                        obj.getString("Gioitinh"),
                                        obj.getString("Email"),
                                        obj.getString("Diachi"),
                                        obj.getString("Dienthoai"),
                                        obj.getString("Avatarlink")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(Activity_Detail.this, "Lỗi 1", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Detail.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonArrayRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Posts one purchase record (code, user, payment method, amount and date). The server's
     * trimmed reply must be exactly "success" to count as saved.
     */
    private void InsertBuy(String url, final String code, final String user, final String method, final String amount, final String date) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(Activity_Detail.this, "Lưu thông tin mua hàng thành công", Toast.LENGTH_SHORT);
                } else {
                    Toast.makeText(Activity_Detail.this, "Lỗi lưu thông tin mua hàng!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Detail.this, "Xảy ra lỗi", Toast.LENGTH_SHORT).show();
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Code", code);
                params.put("User", user);
                params.put("Method", method);
                params.put("Amount", amount);
                params.put("Date", date);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Posts a device token, a title and a body to the notify script; the reply text decides only
     * which toast is built.
     */
    private void SentNotify(String url, final String tokenid, final String title, final String body) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(Activity_Detail.this, "Lưu thông tin mua hàng thành công", Toast.LENGTH_SHORT);
                } else {
                    Toast.makeText(Activity_Detail.this, "Lỗi lưu thông tin mua hàng!", Toast.LENGTH_SHORT);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Detail.this, "Xảy ra lỗi", Toast.LENGTH_SHORT).show();
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("TokenID", tokenid);
                params.put("Title", title);
                params.put("Body", body);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Sends the download count as an absolute value for the product id, so concurrent downloads
     * from two devices can post the same number.
     */
    private void Update_downloadproduct(String url, final String id, final String download) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(Activity_Detail.this, "Cập nhật download thành công!", Toast.LENGTH_SHORT);
                } else {
                    Toast.makeText(Activity_Detail.this, "Lỗi cập nhật download!", Toast.LENGTH_SHORT);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Detail.this, "Xảy ra lỗi, vui lòng thử lại!", Toast.LENGTH_SHORT);
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", id);
                params.put("Download", download);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Sends the view count as an absolute value; the same race applies as for downloads.
     */
    private void Update_clickofproduct(String url, final String id, final String click) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(Activity_Detail.this, "Cập nhật view thành công!", Toast.LENGTH_SHORT);
                } else {
                    Toast.makeText(Activity_Detail.this, "Lỗi cập nhật view!", Toast.LENGTH_SHORT);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Detail.this, "Xảy ra lỗi, vui lòng thử lại!", Toast.LENGTH_SHORT);
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", id);
                params.put("Click", click);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }


    /**
     * Overwrites the account's wallet with the given value; the subtraction happens in the caller.
     */
    private void Update_accoutwallet(String url, final int id, final String wallet) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(Activity_Detail.this, "Cập nhật ví tiền thành công!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Activity_Detail.this, "Lỗi cập nhật ví tiền!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Detail.this, "Xảy ra lỗi, vui lòng thử lại!", Toast.LENGTH_SHORT).show();
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", String.valueOf(id));
                params.put("Wallet", wallet);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Overwrites the account's score with the given value; the caller adds the sale amount.
     */
    private void Update_accoutscore(String url, final int id, final String score) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(Activity_Detail.this, "Cập nhật điểm thành công!", Toast.LENGTH_SHORT);
                } else {
                    Toast.makeText(Activity_Detail.this, "Lỗi cập nhật điểm!", Toast.LENGTH_SHORT);
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Detail.this, "Xảy ra lỗi, vui lòng thử lại!", Toast.LENGTH_SHORT);
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", String.valueOf(id));
                params.put("Score", score);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Stores one notification row addressed to a user name; every caller here passes an empty
     * link.
     */
    private void InsertNotifi(String url, final String title, final String dates, final String link, final String user) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(Activity_Detail.this, "Lưu thông báo thành công", Toast.LENGTH_SHORT);
                } else {
                    Toast.makeText(Activity_Detail.this, "Lỗi lưu thông báo!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Detail.this, "Xảy ra lỗi", Toast.LENGTH_SHORT).show();
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Title", title);
                params.put("Dates", dates);
                params.put("Linknotifi", link);
                params.put("User", user);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Reloads the account list each time the screen returns to the foreground, for example after a
     * deposit, so the wallet check uses newer balances.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GetData_Useraccount();
    }

    /**
     * Same loader as GetData_useraccount but with a new list and the fixed URL. Responses from
     * both loaders clear and refill the current field, so whichever arrives last decides its
     * contents.
     */
    private void GetData_Useraccount() {
        arrayUserAccount = new ArrayList<UserAccount>();
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(JsonArrayRequest.Method.GET, urlGetData_useraccount, null,
                new Response.Listener<JSONArray>() {
                    public void onResponse(JSONArray response) {
                        arrayUserAccount.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                arrayUserAccount.add(new UserAccount(obj.getInt("Id"),
                                        obj.getString("User"),
                                        obj.getString("Pass"),
                                        obj.getString("Wallet"),
                                        obj.getString("Score"),
                                        obj.getString("Hoten"),
                                        obj.getString("Gioitinh"),
                                        obj.getString("Email"),
                                        obj.getString("Diachi"),
                                        obj.getString("Dienthoai"),
                                        obj.getString("Avatarlink")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(Activity_Detail.this, "Lỗi 1", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Detail.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonArrayRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Applies the saved theme colour, or R.color.text_blue when the colour table returns no data,
     * to the status bar and action bar. It then replaces the title with a centred custom view
     * whose text comes from the string resource named titlename.
     */
    private void gettoolbar(String titlename) {
        dbcolor = new Database_color(this);
        dbcolor.open();
        if (dbcolor.getData() != "") {
            // Uses the colour stored in the entry selected by getidmax() - 1 of the colour table;
            // it must be a colour resource id because it is passed to getColor and getDrawable.
            colortoolbar = dbcolor.getcd(dbcolor.getidmax() - 1);
        } else {
            colortoolbar = R.color.text_blue;
        }
        dbcolor.close();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colortoolbar));
        abar.setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        LayoutInflater inflator = getLayoutInflater();
        View v = inflator.inflate(R.layout.action_bar_home, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        TextView titletv = v.findViewById(R.id.actionbar_textview);
        // The title is the string resource looked up by name, upper-cased and wrapped in a serif
        // font tag; an unknown name makes the lookup fail.
        titletv.setText(Html.fromHtml("<font face=" + '"' + "serif" + '"' + ">" +
                getString(getResources().getIdentifier(titlename, "string", getPackageName())).toUpperCase() + "</font>"));
        // The custom view is centred with wrap-content width; the default title is switched off
        // right after so the two do not both show.
        abar.setCustomView(v, params);
        abar.setDisplayShowCustomEnabled(true);
        abar.setDisplayShowTitleEnabled(false);
        abar.setIcon(R.color.colorPrimary);
        abar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        // Adds the items from menu_detail; the hobby entry is handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The up arrow behaves like the back button, including its reverse slide animation.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Opens the favourites list with type 1, then falls through to the superclass return
        // instead of returning true.
        if (id == R.id.hobby) {
            Intent intent = new Intent();
            intent.setClass(Activity_Detail.this, Activity_Hobby.class);
            intent.putExtra("type", 1);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverse slide so leaving this screen mirrors the enter animation used when opening other
        // screens from it.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
