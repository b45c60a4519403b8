/*
 * Adds coins to the user's wallet after a PayPal payment in US dollars. onCreate starts the PayPal
 * service with the shared configuration, shows the balance passed in the intent, and refreshes it
 * with GetData_wallet(0). The button checks the typed amount, stores it in amount, and opens
 * PayPal's PaymentActivity. On a confirmed payment, onActivityResult converts amount to coins and
 * calls GetData_wallet with that deposit, so the server wallet is read and rewritten as the sum;
 * it then opens PaymentDetails. onDestroy stops the service that onCreate started.
 */
package son.paydigital;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.HashMap;
import java.util.Map;

import son.paydigital.BinderData.BinderData_product;
import son.paydigital.Database.Database_color;
import son.paydigital.Help.Config;
import son.paydigital.Help.VolleySingleton;

/**
 * Nạp tiền vào ví qua PayPal: số tiền nhập bằng USD, ví tăng thêm amount × Config.XU_PER_USD xu.
 */
public class Activity_Deposit extends AppCompatActivity {
    /**
     * Tags the PayPal launch so that onActivityResult handles only the result coming back from it.
     */
    public static final int PAYPAL_REQUEST_CODE = 7171;
    /**
     * A single static configuration, using the sandbox environment and the client id from Config,
     * is given both to the service and to every payment intent.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
            .clientId(Config.PAYPAL_CLIENT_ID);
    /**
     * amount holds the exact text from the last valid click, and starts empty. onActivityResult
     * has no other record of the paid sum, so it converts this text.
     */
    String urlGetData_useraccount, urlUpdate_accountwallet, username, amount = "";
    /**
     * money_bag is the balance in coins, kept as a long like the server Wallet value it is parsed
     * from.
     */
    long money_bag;
    int iduser, colortoolbar;
    TextView tv1;
    EditText ed1;
    Database_color dbcolor;
    private ActionBar abar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        abar = getSupportActionBar();
        gettoolbar("nap");
        abar.setDisplayHomeAsUpEnabled(true);
        urlGetData_useraccount = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/getdata_useraccount.php";
        urlUpdate_accountwallet = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/update_accountwallet.php";
        // The service is started with the configuration before any PaymentActivity launch.
        // onDestroy stops it.
        startService(new Intent(this, PayPalService.class).putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config));

        username = getIntent().getStringExtra("username");
        iduser = getIntent().getIntExtra("id", 0);
        try {
            // A missing or non-numeric money_bag extra shows 0 until the server read arrives.
            money_bag = Long.parseLong(getIntent().getStringExtra("money_bag"));
        } catch (Exception e) {
            money_bag = 0;
        }
        tv1 = findViewById(R.id.tv1);
        TextView tv2 = findViewById(R.id.tv2);
        ed1 = findViewById(R.id.ed1);
        showwallet();
        // A deposit of 0 only reads and shows the server balance; nothing is written.
        GetData_wallet(0);
        // Shows the rate. Config.XU_PER_USD is the same factor onActivityResult uses to convert
        // the paid dollars into coins.
        tv2.setText("Tỷ giá: 1 USD = " + BinderData_product.doubleToStringNoDecimal(Config.XU_PER_USD).replace(",", ".") + " xu");
        Button button = findViewById(R.id.button_pay);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ed1.getText().toString().trim();
                BigDecimal usd;
                try {
                    // BigDecimal accepts decimals such as 2.50. Unparsable text becomes zero and
                    // fails the signum check, while empty text is caught first by its own message.
                    usd = new BigDecimal(text);
                } catch (NumberFormatException e) {
                    usd = BigDecimal.ZERO;
                }
                if (text.equals("")) {
                    Toast.makeText(Activity_Deposit.this, "Vui lòng nhập số tiền cần nạp", Toast.LENGTH_SHORT).show();
                } else if (usd.signum() <= 0) {
                    Toast.makeText(Activity_Deposit.this, "Số tiền nạp phải lớn hơn 0", Toast.LENGTH_SHORT).show();
                } else {
                    // The raw text is kept. onActivityResult later converts it to coins and passes
                    // it on to PaymentDetails.
                    amount = text;
                    // A sale of usd in USD, with the username in the description shown by PayPal.
                    PayPalPayment payment = new PayPalPayment(usd, "USD", "Nạp tiền vào ví " + username,
                            PayPalPayment.PAYMENT_INTENT_SALE);
                    Intent intent = new Intent(Activity_Deposit.this, PaymentActivity.class);
                    intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
                    intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
                    // The outcome comes back in onActivityResult under PAYPAL_REQUEST_CODE.
                    startActivityForResult(intent, PAYPAL_REQUEST_CODE);
                }
            }
        });
    }

    private void showwallet() {
        tv1.setText("Số dư ví: " + BinderData_product.doubleToStringNoDecimal(money_bag).replace(",", ".") + " xu");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from any other request code are ignored.
        if (requestCode != PAYPAL_REQUEST_CODE) return;
        PaymentConfirmation confirm = null;
        // A cancel, a non-OK result or a missing confirmation all lead to the toast below, and no
        // wallet request is sent.
        if (resultCode == RESULT_OK && data != null)
            confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
        if (confirm == null) {
            Toast.makeText(this, "Giao dịch chưa hoàn tất, ví của bạn không thay đổi", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // toString(4) pretty-prints the confirmation JSON with four-space indentation. If it
            // throws JSONException, the catch skips both the wallet update and the details screen.
            // The coin sum is then rounded to the nearest whole number: typed 1.5 at a rate of 100
            // gives 150.
            String paymentDetails = confirm.toJSONObject().toString(4);
            // ví trên server = ví đọc lại theo Id + số USD × tỷ giá
            GetData_wallet(Math.round(Double.parseDouble(amount) * Config.XU_PER_USD));
            // PaymentDetails receives the pretty-printed confirmation and the typed amount. It is
            // opened without waiting for the wallet read or update to answer.
            startActivity(new Intent(this, PaymentDetails.class)
                    .putExtra("PaymentDetails", paymentDetails)
                    .putExtra("PaymentAmount", amount));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Đọc ví theo Id rồi hiện ra; deposit > 0 thì ghi ví + deposit lên server
    private void GetData_wallet(final long deposit) {
        // Searches the full account list for the row whose Id is iduser and sets money_bag to its
        // server Wallet plus deposit. Example: server Wallet 5000 and deposit 150 post Wallet 5150
        // and show 5150; with deposit 0 nothing is posted.
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(JsonArrayRequest.Method.GET, urlGetData_useraccount, null,
                new Response.Listener<JSONArray>() {
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                if (obj.getInt("Id") == iduser) {
                                    // The sum starts from the freshly read server value, not from
                                    // the money_bag held on screen.
                                    money_bag = Long.parseLong(obj.getString("Wallet")) + deposit;
                                    if (deposit > 0)
                                        Update_accoutwallet(urlUpdate_accountwallet, iduser, String.valueOf(money_bag));
                                    // The label is updated as soon as the read returns, without
                                    // waiting for the reply to the update post.
                                    showwallet();
                                    break;
                                }
                            } catch (JSONException | NumberFormatException e) {
                                // A row with a missing key or non-numeric value is logged, and the
                                // search goes on.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // A failed read shows only this toast. No update is posted from here.
                Toast.makeText(Activity_Deposit.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonArrayRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Posts the new absolute Wallet total together with Id, not the increment. Only a reply that
     * trims to success shows the success toast.
     */
    private void Update_accoutwallet(String url, final int id, final String wallet) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(Activity_Deposit.this, "Nạp tiền thành công!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Activity_Deposit.this, "Lỗi cập nhật ví tiền!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Deposit.this, "Xảy ra lỗi, vui lòng thử lại!", Toast.LENGTH_SHORT).show();
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it sends the request. It builds the form body from
                // the captured id and wallet.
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
     * Same toolbar setup as the other screens. The color comes from the local color database, with
     * text_blue as the fallback, and is applied to the status bar (Lollipop and later) and to the
     * action bar. The title is the named string resource, upper-cased and centered in a serif
     * font.
     */
    private void gettoolbar(String name) {
        dbcolor = new Database_color(this);
        dbcolor.open();
        if (!dbcolor.getData().equals(""))
            colortoolbar = dbcolor.getcd(dbcolor.getidmax() - 1);
        else colortoolbar = R.color.text_blue;
        dbcolor.close();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colortoolbar));
        abar.setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        View view = getLayoutInflater().inflate(R.layout.action_bar_home, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView txtTitle = view.findViewById(R.id.actionbar_textview);
        // name must match an existing string resource; otherwise getIdentifier returns 0 and
        // getString throws.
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
