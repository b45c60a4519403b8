/*
 * Lets the user trade reward points for wallet coins, one point for one coin. onCreate takes the
 * user id and a starting score from the launching intent and shows that score. It then calls
 * Exchange(0) to refresh the score from the server's account list. The button checks the typed
 * amount against the local score and calls Exchange(n). Exchange reads the account again, repeats
 * the check, and sends two POSTs through PostData: one with the lowered score and one with the
 * raised wallet. The score field is shared by the click handler and the response callback, and
 * each account read overwrites it.
 */
package son.paydigital;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import son.paydigital.BinderData.BinderData_product;
import son.paydigital.Database.Database_color;
import son.paydigital.Help.VolleySingleton;

/**
 * Đổi N điểm thưởng thành N xu trong ví.
 */
public class Activity_Bonus extends AppCompatActivity {
    /**
     * Server endpoints built in onCreate from the mainlink string resource. All three sit under
     * the same PayDigitalProduct folder and are reused for every request from this screen.
     */
    String urlGetData_useraccount, urlUpdate_accountscore, urlUpdate_accountwallet;
    /**
     * score is the point balance shown on screen and used for the local check. colortoolbar holds
     * the color resource id chosen in gettoolbar.
     */
    int score, iduser, colortoolbar;
    TextView tv1;
    EditText ed1;
    Database_color dbcolor;
    private ActionBar abar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus);
        abar = getSupportActionBar();
        // gettoolbar uses abar, so getSupportActionBar must run before it. The argument is the
        // name of a string resource, looked up at runtime for the title.
        gettoolbar("exchange_point");
        abar.setDisplayHomeAsUpEnabled(true);
        String link = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/";
        urlGetData_useraccount = link + "getdata_useraccount.php";
        urlUpdate_accountscore = link + "update_accountscore.php";
        urlUpdate_accountwallet = link + "update_accountwallet.php";
        // Without an id extra iduser is 0. Exchange then matches only an account row whose Id is
        // 0.
        iduser = getIntent().getIntExtra("id", 0);
        try {
            // The score arrives as text. A missing extra makes parseInt throw just like
            // non-numeric text, and both leave 0 on screen until the server read replaces it.
            score = Integer.parseInt(getIntent().getStringExtra("score"));
        } catch (Exception e) {
            score = 0;
        }
        tv1 = findViewById(R.id.tv1);
        ed1 = findViewById(R.id.ed1);
        // The intent's score is shown at once. Exchange(0) then only refreshes it, because n = 0
        // skips both server updates.
        showscore();
        Exchange(0);
        Button button = findViewById(R.id.button_bonus);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ed1.getText().toString().trim();
                int n;
                try {
                    // Text such as 2.5 or abc becomes 0 and is rejected by the n <= 0 branch.
                    // Empty text also parses to 0 but is caught first by the empty check, so it
                    // gets its own message.
                    n = Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    n = 0;
                }
                if (text.equals("")) {
                    Toast.makeText(Activity_Bonus.this, "Vui lòng nhập số điểm cần đổi", Toast.LENGTH_SHORT).show();
                } else if (n <= 0) {
                    Toast.makeText(Activity_Bonus.this, "Số điểm đổi phải là số nguyên lớn hơn 0", Toast.LENGTH_SHORT).show();
                } else if (n > score) {
                    Toast.makeText(Activity_Bonus.this, "Bạn không đủ điểm để đổi", Toast.LENGTH_SHORT).show();
                } else {
                    Exchange(n);
                }
            }
        });
    }

    private void showscore() {
        // The formatted score has its commas turned into dots before it is placed in the label.
        tv1.setText("Bạn có " + BinderData_product.doubleToStringNoDecimal(score).replace(",", ".") + " điểm");
    }

    // Đọc điểm và ví theo Id rồi hiện điểm; n > 0 thì đổi: điểm trên server = điểm - n, ví = ví + n
    private void Exchange(final int n) {
        // The GET returns every account, and the loop stops at the first row whose Id equals
        // iduser. Example: server Score 50, Wallet 1000 and n = 20 post Score 30 and Wallet 1020,
        // and the label then shows 30 points.
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(JsonArrayRequest.Method.GET, urlGetData_useraccount, null,
                new Response.Listener<JSONArray>() {
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                if (obj.getInt("Id") == iduser) {
                                    // The server value replaces the local score before the check,
                                    // so the check uses the balance just read rather than the one
                                    // passed in by the intent.
                                    score = Integer.parseInt(obj.getString("Score"));
                                    if (n > score) {
                                        Toast.makeText(Activity_Bonus.this, "Bạn không đủ điểm để đổi", Toast.LENGTH_SHORT).show();
                                    } else if (n > 0) {
                                        score = score - n;
                                        Map<String, String> params = new HashMap<>();
                                        params.put("Id", String.valueOf(iduser));
                                        params.put("Score", String.valueOf(score));
                                        // A null toast means this post reports only failure. The
                                        // success message is tied to the wallet post that follows.
                                        PostData(urlUpdate_accountscore, params, null);
                                        Map<String, String> params2 = new HashMap<>();
                                        params2.put("Id", String.valueOf(iduser));
                                        // Wallet is parsed as a long, so a balance beyond the int
                                        // range still adds n correctly.
                                        params2.put("Wallet", String.valueOf(Long.parseLong(obj.getString("Wallet")) + n));
                                        PostData(urlUpdate_accountwallet, params2, "Đã đổi " + n + " điểm thành " + n + " xu");
                                        // The field is cleared only when an exchange is sent, so a
                                        // refused amount stays in the box.
                                        ed1.setText("");
                                    }
                                    // Runs for the matched account whether or not an exchange
                                    // happened. With n = 0 it just refreshes the label, and break
                                    // ends the search.
                                    showscore();
                                    break;
                                }
                            } catch (JSONException | NumberFormatException e) {
                                // A row with a missing key or non-numeric value is logged, and the
                                // loop goes on to the next row.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Bonus.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonArrayRequest);
        // Clears the cached responses held by the shared queue after this request is queued.
        requestQueue.getCache().clear();
    }

    /**
     * Posts params as form fields. Only a reply body that trims to success counts as done; any
     * other body shows the generic update error. toastsuccess, when not null, is shown only on
     * that success reply.
     */
    private void PostData(String url, final Map<String, String> params, final String toastsuccess) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (!response.trim().equals("success")) {
                    Toast.makeText(Activity_Bonus.this, "Lỗi cập nhật dữ liệu!", Toast.LENGTH_SHORT).show();
                } else if (toastsuccess != null) {
                    Toast.makeText(Activity_Bonus.this, toastsuccess, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Bonus.this, "Xảy ra lỗi, vui lòng thử lại!", Toast.LENGTH_SHORT).show();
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
     * Picks the toolbar color from the local color database. When getData returns a non-empty
     * string, the value getcd gives for getidmax() - 1 is used as a color resource id; otherwise
     * text_blue is used. That id colors both the status bar and the action bar, and the named
     * string becomes an upper-case serif title in a custom view.
     */
    private void gettoolbar(String name) {
        dbcolor = new Database_color(this);
        dbcolor.open();
        if (!dbcolor.getData().equals(""))
            colortoolbar = dbcolor.getcd(dbcolor.getidmax() - 1);
        else colortoolbar = R.color.text_blue;
        // The database is closed before any window or view work, so it stays open only for the
        // color lookup.
        dbcolor.close();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colortoolbar));
        abar.setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        View view = getLayoutInflater().inflate(R.layout.action_bar_home, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView txtTitle = view.findViewById(R.id.actionbar_textview);
        // getIdentifier resolves the string by name. It returns 0 when no such resource exists, in
        // which case getString throws, so name must be an existing string resource.
        txtTitle.setText(Html.fromHtml("<font face=\"serif\">" + getString(getResources().getIdentifier(name, "string", getPackageName())).toUpperCase() + "</font>"));
        abar.setCustomView(view, params);
        abar.setDisplayShowCustomEnabled(true);
        abar.setDisplayShowTitleEnabled(false);
        abar.setIcon(R.color.colorPrimary);
        abar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate behaves like the Back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
