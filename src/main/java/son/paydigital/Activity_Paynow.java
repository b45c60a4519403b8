/*
 * Sells one product for PayPal dollars instead of wallet coins. onCreate reads the product and
 * seller details from the intent, converts the coin price to a two-decimal dollar string, and
 * shows both prices. The button opens PayPal's PaymentActivity for that sum. On a confirmed
 * payment, onActivityResult opens the product link and records the purchase. It also stores
 * notifications for the buyer and the seller, raises the seller's score by the price, and pushes a
 * message to each of the seller's device tokens. Every write goes through PostData, which reports
 * only failures, and onDestroy stops the PayPal service started in onCreate.
 */
package son.paydigital;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import son.paydigital.BinderData.BinderData_product;
import son.paydigital.Database.Database_color;
import son.paydigital.Help.Config;
import son.paydigital.Help.VolleySingleton;

/**
 * Thanh toán ngay một sản phẩm qua PayPal (giá xu đổi sang USD theo Config.XU_PER_USD).
 * Khi thanh toán xong làm như mua bằng ví ở Activity_Detail, trừ việc trừ tiền ví.
 */
public class Activity_Paynow extends AppCompatActivity {
    /**
     * Request code checked in onActivityResult, so only the PayPal result is handled.
     */
    public static final int PAYPAL_REQUEST_CODE = 7172;
    /**
     * A single static configuration, using the sandbox environment and the client id from Config,
     * is given to the service and to the payment intent.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
            .clientId(Config.PAYPAL_CLIENT_ID);
    /**
     * Endpoints built in onCreate from the mainlink string resource, all under the
     * PayDigitalProduct folder.
     */
    String urlGetData_useraccount, urlGetData_token, urlSentNotify, urlInsertBuy, urlInsertNotifi, urlUpdate_accountscore;
    /**
     * usefor is the seller's username. It is matched against the User field of accounts and the
     * Username field of tokens, and it receives the seller notification. usd is the dollar price
     * as text, produced once in onCreate.
     */
    String username, usefor, title, codeSP, productlink, usd;
    /**
     * price is in coins. It is also the number of points the seller earns per sale.
     */
    int price, colortoolbar;
    Database_color dbcolor;
    private ActionBar abar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paynow);
        abar = getSupportActionBar();
        gettoolbar("paynow");
        abar.setDisplayHomeAsUpEnabled(true);
        String link = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/";
        urlGetData_useraccount = link + "getdata_useraccount.php";
        urlGetData_token = link + "getdata_token.php";
        urlSentNotify = link + "sent_notify.php";
        urlInsertBuy = link + "insert_buy.php";
        urlInsertNotifi = link + "insert_notifi.php";
        urlUpdate_accountscore = link + "update_accountscore.php";
        // The service is started with the configuration before PaymentActivity can be launched.
        startService(new Intent(this, PayPalService.class).putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config));

        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        usefor = intent.getStringExtra("usefor");
        // A missing price extra gives 0, which makes usd 0.00.
        price = intent.getIntExtra("price", 0);
        title = intent.getStringExtra("title");
        codeSP = intent.getStringExtra("codeSP");
        productlink = intent.getStringExtra("productlink");
        // Locale.US forces a dot as the decimal separator, which new BigDecimal(usd) needs to
        // parse. %.2f rounds to cents: price 115 at a rate of 100 gives 1.15.
        usd = String.format(Locale.US, "%.2f", (double) price / Config.XU_PER_USD);
        TextView tv1 = findViewById(R.id.tv1);
        TextView tv2 = findViewById(R.id.tv2);
        TextView tv3 = findViewById(R.id.tv3);
        tv1.setText(title);
        tv2.setText("Giá: " + BinderData_product.doubleToStringNoDecimal(price).replace(",", ".") + " xu");
        tv3.setText("Thành tiền: " + usd + " USD");
        Button button = findViewById(R.id.button_pay);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The charged amount is exactly the usd text shown in tv3. The product title
                // serves as the payment description.
                PayPalPayment payment = new PayPalPayment(new BigDecimal(usd), "USD", title, PayPalPayment.PAYMENT_INTENT_SALE);
                Intent intent = new Intent(Activity_Paynow.this, PaymentActivity.class);
                intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
                intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
                startActivityForResult(intent, PAYPAL_REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from any other request code are ignored.
        if (requestCode != PAYPAL_REQUEST_CODE) return;
        PaymentConfirmation confirm = null;
        // A cancel, a non-OK result or a missing confirmation ends at the toast below. Nothing is
        // opened or recorded.
        if (resultCode == RESULT_OK && data != null)
            confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
        if (confirm == null) {
            Toast.makeText(this, "Giao dịch chưa hoàn tất, bạn chưa mua sản phẩm này", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this, "Thanh toán thành công!", Toast.LENGTH_SHORT).show();
        // The product link opens as soon as the payment is confirmed, without waiting for any of
        // the server writes below.
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(productlink)));
        Calendar calendar = Calendar.getInstance();
        // Builds day/month/year - hour:minute from the device clock. Calendar.MONTH is 0-based,
        // hence the +1, and nothing is zero-padded.
        String datenow = calendar.get(Calendar.DATE) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR)
                + " - " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        // An empty or null username counts as a guest. The purchase is then recorded under the
        // guest label, and no buyer notification is written.
        boolean guest = TextUtils.isEmpty(username);
        String buyer = guest ? "Khách" : username;
        // The price with dots as separators, used in both notification texts. The seller's reward
        // in points equals the price in coins.
        String sp1 = BinderData_product.doubleToStringNoDecimal(price).replaceAll(",", ".");
        String ntfsell = buyer + " đã mua sản phẩm " + "\"" + title + "\"" + " của bạn. Bạn được thưởng " + sp1 + " điểm";
        // Purchase record: product code, buyer, method PayPal and the amount in coins rather than
        // dollars, plus the date text.
        Map<String, String> buy = new HashMap<>();
        buy.put("Code", codeSP);
        buy.put("User", buyer);
        buy.put("Method", "PayPal");
        buy.put("Amount", String.valueOf(price));
        buy.put("Date", datenow);
        PostData(urlInsertBuy, buy);
        if (!guest)
            InsertNotifi("Bạn đã mua sản phẩm " + "\"" + title + "\"" + " với số tiền là " + sp1 + " xu", datenow, username);
        // The seller notification is written for guest and member purchases alike.
        InsertNotifi(ntfsell, datenow, usefor);

        // Điểm của người bán + giá sản phẩm
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        // Reads all accounts and adds price to the Score of the first row whose User equals
        // usefor, then posts the new total. Example: seller Score 40 and price 115 post Score 155.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(JsonArrayRequest.Method.GET, urlGetData_useraccount, null,
                new Response.Listener<JSONArray>() {
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                if (usefor.equals(obj.getString("User"))) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("Id", String.valueOf(obj.getInt("Id")));
                                    // Integer.valueOf throws NumberFormatException on a
                                    // non-numeric Score. The catch then logs it and moves on to
                                    // later rows.
                                    params.put("Score", String.valueOf(Integer.valueOf(obj.getString("Score")) + price));
                                    PostData(urlUpdate_accountscore, params);
                                    break;
                                }
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Paynow.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        // Both GETs go on this one queue and are independent; neither waits for the other or for
        // the POSTs above.
        requestQueue.add(jsonArrayRequest);
        // Gửi thông báo đến các thiết bị của người bán
        JsonArrayRequest jsonArrayRequest1 = new JsonArrayRequest(JsonArrayRequest.Method.GET, urlGetData_token, null,
                new Response.Listener<JSONArray>() {
                    public void onResponse(JSONArray response) {
                        // Walks the token list from the end and, unlike the account loop, never
                        // breaks. Every token row for usefor gets its own push request.
                        for (int i = response.length() - 1; i >= 0; i--) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                if (usefor.equals(obj.getString("Username"))) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("TokenID", obj.getString("TokenID"));
                                    params.put("Title", "Thông tin đơn hàng");
                                    params.put("Body", ntfsell);
                                    // Each push goes through PostData, so a reply other than
                                    // success shows the purchase-save error toast.
                                    PostData(urlSentNotify, params);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Paynow.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonArrayRequest1);
        requestQueue.getCache().clear();
    }

    /**
     * Stores one notification text for user, with the date text and an empty Linknotifi field.
     */
    private void InsertNotifi(String ntf, String dates, String user) {
        Map<String, String> params = new HashMap<>();
        params.put("Title", ntf);
        params.put("Dates", dates);
        params.put("Linknotifi", "");
        params.put("User", user);
        PostData(urlInsertNotifi, params);
    }

    /**
     * Posts params as form fields. Any reply that does not trim to success shows one error toast;
     * success shows nothing, so each write is confirmed silently.
     */
    private void PostData(String url, final Map<String, String> params) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (!response.trim().equals("success")) {
                    Toast.makeText(Activity_Paynow.this, "Lỗi lưu thông tin mua hàng!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Paynow.this, "Xảy ra lỗi", Toast.LENGTH_SHORT).show();
                // Network or HTTP failures are logged under the tag AAA with the Volley error
                // text.
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Same toolbar setup as the other screens. The color comes from the local color database, with
     * text_blue as the fallback, and is applied to the status bar (Lollipop and later) and to the
     * action bar. The title is the named string resource, upper-cased in serif.
     */
    private void gettoolbar(String name) {
        dbcolor = new Database_color(this);
        dbcolor.open();
        if (!dbcolor.getData().equals(""))
            colortoolbar = dbcolor.getcd(dbcolor.getidmax() - 1);
        else colortoolbar = R.color.text_blue;
        // The database is closed right after the color lookup and before any view work.
        dbcolor.close();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colortoolbar));
        abar.setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        View view = getLayoutInflater().inflate(R.layout.action_bar_home, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView txtTitle = view.findViewById(R.id.actionbar_textview);
        txtTitle.setText(Html.fromHtml("<font face=\"serif\">" + getString(getResources().getIdentifier(name, "string", getPackageName())).toUpperCase() + "</font>"));
        abar.setCustomView(view, params);
        abar.setDisplayShowCustomEnabled(true);
        abar.setDisplayShowTitleEnabled(false);
        abar.setIcon(R.color.colorPrimary);
        abar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Pairs with the startService call in onCreate.
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }
}
