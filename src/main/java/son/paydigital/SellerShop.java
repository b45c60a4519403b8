/*
 * Lists the products of one seller, whose name comes from the "username" intent extra, and narrows
 * that list by title as the search text changes. showlistview and searchlistview each fetch the
 * whole product array through the shared Volley queue and parse it into Product objects. They keep
 * only the products whose Usefor equals the username and turn each into a string map keyed by the
 * KEY_ constants. The maps feed the list adapter, the count header and the item click, which
 * forwards every field to Activity_Detail. Both loads share the arrayProduct, data_product and
 * adapter fields, and each cancels the other's request still in flight.
 */
package son.paydigital;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import son.paydigital.BinderData.BinderData_product;
import son.paydigital.Database.Database_color;
import son.paydigital.Help.VolleySingleton;
import son.paydigital.Serializable.Product;

public class SellerShop extends AppCompatActivity {
    /**
     * Shows data_product; its adapter and click listener are replaced on every response.
     */
    SwipeMenuListView lv;

    /**
     * Built in onCreate before the first load; both loads request this same URL.
     */
    String urlGetData_product;

    /**
     * Rebuilt on each response around the newest data_product list.
     */
    BinderData_product adapter_product;
    /**
     * One map per product owned by the seller, keyed by the KEY_ constants, with numeric fields
     * stored as strings.
     */
    List<HashMap<String, String>> data_product;
    /**
     * Products parsed from the latest response before the seller filter; for a search, only those
     * whose title matched.
     */
    ArrayList<Product> arrayProduct;

    /**
     * Header that shows how many products the seller has.
     */
    TextView tv;
    /**
     * Set only by showlistview's response; searchlistview reads its own local copy.
     */
    String username;

    Database_color dbcolor;
    /**
     * Colour resource id chosen by gettoolbar for the status and action bars.
     */
    int colortoolbar;
    private ActionBar abar;


    /**
     * Each KEY_ value is both a row-map key and the extra name passed to Activity_Detail, so
     * renaming one changes what the detail screen receives. KEY_PRICE stores the Price field under
     * "condition", and KEY_TEMP_C stores Oricost under "tempc".
     */
    static final String KEY_ITEM="item";
    static final String KEY_ID="id";
    static final String KEY_CODE="code";
    static final String KEY_tieude="tieude";
    static final String KEY_TEMP_C="tempc";
    static final String KEY_PRICE="condition";
    static final String KEY_CATEGORY="category";
    static final String KEY_ICON="icon";
    static final String KEY_CLICK="click";
    static final String KEY_DOWLOAD="download";
    static final String KEY_STAR="star";
    static final String KEY_UPDATECONTENT="updatecontent";
    static final String KEY_UPDATETIME="updatetime";
    static final String KEY_CONTENT="content";
    static final String KEY_SIZE="size";
    static final String KEY_FORMAT="format";
    static final String KEY_PRODULINK="productlink";
    static final String KEY_USEFOR="usefor";
    static final String KEY_STATUS="status";
    static final String KEY_DATE="date";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sellershop);
        // The host comes from the mainlink string resource. The URL must be set before
        // showlistview runs below.
        urlGetData_product = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/getdata_product.php";

        if (getIntent() != null) {
            // Stores the "type" extra, or 0 when it is absent.
            mType = getIntent().getIntExtra("type", 0);
        }

        abar = getSupportActionBar();
        //Hien thi nut back tren thanh tieu de
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Floating Action Button
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity with the extra "ch" set to "0"; this activity stays on the
                // back stack.
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putString("ch", "0");
                intent.setClass(SellerShop.this, MainActivity.class);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        // First load of the seller's full list; later, typing in the search box replaces it
        // through searchlistview.
        showlistview();
    }

    public void showlistview() {
        // Only the full load styles the toolbar; searches keep this styling.
        gettoolbar("shopseller");
        tv = findViewById(R.id.tv1);
        lv = findViewById(R.id.list);
        arrayProduct = new ArrayList<Product>();
        final JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, urlGetData_product, null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        // The listener reads the arrayProduct field, not the list created when the
                        // request was sent. A later load or search cancels this request, so only
                        // the newest response clears and refills the current list.
                        arrayProduct.clear();
                        // Each item is parsed on its own. A missing or mistyped key shows the "Lỗi
                        // 1" toast and skips only that item, so three bad items give three toasts
                        // while the rest are still listed.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject inforObj = response.getJSONObject(i);
                                // The argument order must match the Product constructor. The JSON
                                // keys are capitalised, while the row-map keys are lower case.
                                Product product = new Product(inforObj.getInt("Id"),
                                        inforObj.getString("Code"),
                                        inforObj.getString("Title"),
                                        inforObj.getInt("Oricost"),
                                        inforObj.getInt("Price"),
                                        inforObj.getString("Linkanh"),
                                        inforObj.getInt("Click"),
                                        inforObj.getInt("Download"),
                                        inforObj.getDouble("Star"),
                                        inforObj.getString("Updatecontent"),
                                        inforObj.getString("Item"),
                                        inforObj.getString("Category"),
                                        inforObj.getString("Updatetime"),
                                        inforObj.getString("Productlink"),
                                        inforObj.getString("Usefor"),
                                        inforObj.getString("Content"),
                                        inforObj.getString("Date"),
                                        inforObj.getDouble("Size"),
                                        inforObj.getString("Format"),
                                        inforObj.getInt("Status")
                                );
                                arrayProduct.add(product);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(SellerShop.this,"Lỗi 1", Toast.LENGTH_SHORT).show();
                            }
                        }

                        //Lay bien username tu intent
                        Intent intent = getIntent();
                        Bundle bundle = intent.getExtras();
                        // The intent must carry extras holding "username". A product is listed
                        // only when its Usefor equals this value exactly, so case and spacing must
                        // match.
                        username = bundle.getString("username");
                        // A fresh list rather than the old one cleared, so the adapter and click
                        // listener built below never share rows with an earlier response.
                        data_product = new ArrayList<HashMap<String, String>>();
                        if (arrayProduct.size() != 0) {
                            for (int q = 0; q < arrayProduct.size(); q++) {
                                if (arrayProduct.get(q).getUsefor().equals(username)) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put(KEY_ID, String.valueOf(arrayProduct.get(q).getId()));
                                    map.put(KEY_CODE, arrayProduct.get(q).getCode());
                                    map.put(KEY_tieude, arrayProduct.get(q).getTitle());
                                    map.put(KEY_PRICE, String.valueOf(arrayProduct.get(q).getPrice()));
                                    map.put(KEY_TEMP_C, String.valueOf(arrayProduct.get(q).getOricost()));
                                    map.put(KEY_ICON, arrayProduct.get(q).getLinkanh());
                                    map.put(KEY_CLICK, String.valueOf(arrayProduct.get(q).getClick()));
                                    map.put(KEY_DOWLOAD, String.valueOf(arrayProduct.get(q).getDownload()));
                                    map.put(KEY_STAR, String.valueOf(arrayProduct.get(q).getStar()));
                                    map.put(KEY_UPDATECONTENT, arrayProduct.get(q).getUpdatecontent());
                                    map.put(KEY_UPDATETIME, arrayProduct.get(q).getUpdatetime());
                                    map.put(KEY_CATEGORY, arrayProduct.get(q).getCategory());
                                    map.put(KEY_PRODULINK, arrayProduct.get(q).getProductlink());
                                    map.put(KEY_USEFOR, arrayProduct.get(q).getUsefor());
                                    map.put(KEY_CONTENT, arrayProduct.get(q).getContent());
                                    map.put(KEY_DATE, arrayProduct.get(q).getDate());
                                    map.put(KEY_SIZE, String.valueOf(arrayProduct.get(q).getSize()));
                                    map.put(KEY_FORMAT, arrayProduct.get(q).getFormat());
                                    map.put(KEY_STATUS, String.valueOf(arrayProduct.get(q).getStatus()));
                                    map.put(KEY_ITEM, arrayProduct.get(q).getItem());

                                    data_product.add(map);
                                }
                            }
                        } else {
                            data_product.clear();
                        }
                        // For example, three matching products give "Gian hàng của <username> có 3
                        // " followed by the lower-cased product string; zero matches give the
                        // empty-shop message instead.
                        if (data_product.size() != 0)
                            tv.setText("Gian hàng của " + username + " có " + data_product.size()+" "+getString(R.string.product).toLowerCase());
                        else
                            tv.setText("Gian hàng của " + username + " chưa có sản phẩm nào");

                        // A new adapter is built for each response, and the click listener is
                        // replaced too, so list positions stay aligned with data_product indexes.
                        adapter_product = new BinderData_product(SellerShop.this, SellerShop.this, data_product);
                        lv.setAdapter(adapter_product);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                                Intent intent = new Intent();
                                intent.setClass(SellerShop.this, Activity_Detail.class);
                                Bundle b = new Bundle();
                                // Looks up the clicked row in data_product by list position and
                                // copies each field as a string extra, under names equal to the
                                // KEY_ values.
                                b.putString("id", data_product.get(position).get(KEY_ID));
                                b.putString("code", data_product.get(position).get(KEY_CODE));
                                b.putString("tieude", data_product.get(position).get(KEY_tieude));
                                b.putString("condition", data_product.get(position).get(KEY_PRICE));
                                b.putString("tempc", data_product.get(position).get(KEY_TEMP_C));
                                b.putString("icon", data_product.get(position).get(KEY_ICON));
                                b.putString("click", data_product.get(position).get(KEY_CLICK));
                                b.putString("download", data_product.get(position).get(KEY_DOWLOAD));
                                b.putString("star", data_product.get(position).get(KEY_STAR));
                                b.putString("updatecontent", data_product.get(position).get(KEY_UPDATECONTENT));
                                b.putString("updatetime", data_product.get(position).get(KEY_UPDATETIME));
                                b.putString("category", data_product.get(position).get(KEY_CATEGORY));
                                b.putString("productlink", data_product.get(position).get(KEY_PRODULINK));
                                b.putString("usefor", data_product.get(position).get(KEY_USEFOR));
                                b.putString("content", data_product.get(position).get(KEY_CONTENT));
                                b.putString("date", data_product.get(position).get(KEY_DATE));
                                b.putString("size", data_product.get(position).get(KEY_SIZE));
                                b.putString("format", data_product.get(position).get(KEY_FORMAT));
                                b.putString("status", data_product.get(position).get(KEY_STATUS));
                                b.putString("item", data_product.get(position).get(KEY_ITEM));
                                intent.putExtras(b);
                                startActivity(intent);
                            }
                        });
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the list keeps whatever the previous response showed.
                        Toast.makeText(SellerShop.this,"Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
                    }
                });
        // Each load cancels the shop's earlier loads and searches, and clears the queue's cache
        // after the request has been added.
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        requestQueue.cancelAll(this);
        jsonArrayRequest.setTag(this);
        requestQueue.add(jsonArrayRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Same steps as showlistview, except only items whose lower-cased Title contains data are
     * parsed before the seller filter. data must already be lower case, as onQueryTextChange
     * passes it. Every title contains the empty string, so clearing the search box lists the whole
     * shop again. The toolbar is not restyled here.
     */
    public void searchlistview(final String data) {
        tv = findViewById(R.id.tv1);
        lv = findViewById(R.id.list);
        arrayProduct = new ArrayList<Product>();
        final JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, urlGetData_product, null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        arrayProduct.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject inforObj = response.getJSONObject(i);
                                // Items that fail this title test are never parsed, so a bad key
                                // in them raises no toast; a missing Title still does.
                                if (inforObj.getString("Title").toLowerCase().contains(data)) {
                                    Product product = new Product(inforObj.getInt("Id"),
                                            inforObj.getString("Code"),
                                            inforObj.getString("Title"),
                                            inforObj.getInt("Oricost"),
                                            inforObj.getInt("Price"),
                                            inforObj.getString("Linkanh"),
                                            inforObj.getInt("Click"),
                                            inforObj.getInt("Download"),
                                            inforObj.getDouble("Star"),
                                            inforObj.getString("Updatecontent"),
                                            inforObj.getString("Item"),
                                            inforObj.getString("Category"),
                                            inforObj.getString("Updatetime"),
                                            inforObj.getString("Productlink"),
                                            inforObj.getString("Usefor"),
                                            inforObj.getString("Content"),
                                            inforObj.getString("Date"),
                                            inforObj.getDouble("Size"),
                                            inforObj.getString("Format"),
                                            inforObj.getInt("Status")
                                    );
                                    arrayProduct.add(product);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(SellerShop.this,"Lỗi 1", Toast.LENGTH_SHORT).show();
                            }
                        }

                        //Lay bien username tu intent
                        Intent intent = getIntent();
                        Bundle bundle = intent.getExtras();
                        // This local variable shadows the username field.
                        String username = bundle.getString("username");
                        data_product = new ArrayList<HashMap<String, String>>();
                        if (arrayProduct.size() != 0) {
                            for (int q = 0; q < arrayProduct.size(); q++) {
                                // The seller filter runs after the title filter, so a title match
                                // from another seller is dropped.
                                if (arrayProduct.get(q).getUsefor().equals(username)) {
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put(KEY_ID, String.valueOf(arrayProduct.get(q).getId()));
                                    map.put(KEY_CODE, arrayProduct.get(q).getCode());
                                    map.put(KEY_tieude, arrayProduct.get(q).getTitle());
                                    map.put(KEY_PRICE, String.valueOf(arrayProduct.get(q).getPrice()));
                                    map.put(KEY_TEMP_C, String.valueOf(arrayProduct.get(q).getOricost()));
                                    map.put(KEY_ICON, arrayProduct.get(q).getLinkanh());
                                    map.put(KEY_CLICK, String.valueOf(arrayProduct.get(q).getClick()));
                                    map.put(KEY_DOWLOAD, String.valueOf(arrayProduct.get(q).getDownload()));
                                    map.put(KEY_STAR, String.valueOf(arrayProduct.get(q).getStar()));
                                    map.put(KEY_UPDATECONTENT, arrayProduct.get(q).getUpdatecontent());
                                    map.put(KEY_UPDATETIME, arrayProduct.get(q).getUpdatetime());
                                    map.put(KEY_CATEGORY, arrayProduct.get(q).getCategory());
                                    map.put(KEY_PRODULINK, arrayProduct.get(q).getProductlink());
                                    map.put(KEY_USEFOR, arrayProduct.get(q).getUsefor());
                                    map.put(KEY_CONTENT, arrayProduct.get(q).getContent());
                                    map.put(KEY_DATE, arrayProduct.get(q).getDate());
                                    map.put(KEY_SIZE, String.valueOf(arrayProduct.get(q).getSize()));
                                    map.put(KEY_FORMAT, arrayProduct.get(q).getFormat());
                                    map.put(KEY_STATUS, String.valueOf(arrayProduct.get(q).getStatus()));
                                    map.put(KEY_ITEM, arrayProduct.get(q).getItem());

                                    data_product.add(map);
                                }
                            }
                        } else {
                            data_product.clear();
                        }
                        // Like showlistview's, this count text names the seller.
                        if (data_product.size() != 0)
                            tv.setText("Gian hàng của " + username + " có " + data_product.size()+" "+getString(R.string.product).toLowerCase());
                        else
                            tv.setText("Gian hàng của " + username + " chưa có sản phẩm nào");

                        adapter_product = new BinderData_product(SellerShop.this, SellerShop.this, data_product);
                        lv.setAdapter(adapter_product);
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                                Intent intent = new Intent();
                                intent.setClass(SellerShop.this, Activity_Detail.class);
                                Bundle b = new Bundle();
                                b.putString("id", data_product.get(position).get(KEY_ID));
                                b.putString("code", data_product.get(position).get(KEY_CODE));
                                b.putString("tieude", data_product.get(position).get(KEY_tieude));
                                b.putString("condition", data_product.get(position).get(KEY_PRICE));
                                b.putString("tempc", data_product.get(position).get(KEY_TEMP_C));
                                b.putString("icon", data_product.get(position).get(KEY_ICON));
                                b.putString("click", data_product.get(position).get(KEY_CLICK));
                                b.putString("download", data_product.get(position).get(KEY_DOWLOAD));
                                b.putString("star", data_product.get(position).get(KEY_STAR));
                                b.putString("updatecontent", data_product.get(position).get(KEY_UPDATECONTENT));
                                b.putString("updatetime", data_product.get(position).get(KEY_UPDATETIME));
                                b.putString("category", data_product.get(position).get(KEY_CATEGORY));
                                b.putString("productlink", data_product.get(position).get(KEY_PRODULINK));
                                b.putString("usefor", data_product.get(position).get(KEY_USEFOR));
                                b.putString("content", data_product.get(position).get(KEY_CONTENT));
                                b.putString("date", data_product.get(position).get(KEY_DATE));
                                b.putString("size", data_product.get(position).get(KEY_SIZE));
                                b.putString("format", data_product.get(position).get(KEY_FORMAT));
                                b.putString("status", data_product.get(position).get(KEY_STATUS));
                                b.putString("item", data_product.get(position).get(KEY_ITEM));
                                intent.putExtras(b);
                                startActivity(intent);
                            }
                        });
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(SellerShop.this,"Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
                    }
                });
        // This runs on every keystroke, so cancelling by tag keeps an older query's response from
        // overwriting a newer one when typing is fast.
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        requestQueue.cancelAll(this);
        jsonArrayRequest.setTag(this);
        requestQueue.add(jsonArrayRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Picks the bar colour from the colour store, either the entry at getidmax() minus one or
     * text_blue depending on getData(), and applies it as a colour resource id. The title view
     * shows the string resource called name, upper-cased inside a serif font tag. name must exist
     * as a string resource, or getString fails on the 0 from getIdentifier; abar must be assigned
     * before this runs.
     */
    private void gettoolbar(String name) {
        dbcolor = new Database_color(this);
        dbcolor.open();
        if (dbcolor.getData() != "")
            colortoolbar=dbcolor.getcd(dbcolor.getidmax()-1);
        else colortoolbar=R.color.text_blue;
        dbcolor.close();
        Window window = this.getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only from Lollipop up; older versions keep their default status bar.
            window.setStatusBarColor(ContextCompat.getColor(this, colortoolbar));
        }
        // Runs on every version, unlike the status bar colour above.
        abar.setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        View view = getLayoutInflater().inflate(R.layout.action_bar_home, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView txtTitle = view.findViewById(R.id.actionbar_textview);
        int toolbarTextId = getResources().getIdentifier(name, "string", getPackageName());
        txtTitle.setText(Html.fromHtml("<font face=\"serif\">" + getString(toolbarTextId).toUpperCase() + "</font>"));
        abar.setCustomView(view, params);
        abar.setDisplayShowCustomEnabled(true);
        abar.setDisplayShowTitleEnabled(false);
        abar.setIcon(R.color.colorPrimary);
        abar.setHomeButtonEnabled(true);
    }


    //Inflate Menu

    private int mType;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // menu_sellershop must contain an item with id search whose action view is a SearchView.
        inflater.inflate(R.menu.menu_sellershop, menu);

        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Uses the searchable configuration of this activity's own component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        int searchtextId = getResources().getIdentifier("search", "string", getPackageName());
        searchView.setQueryHint(getString(searchtextId));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView run its default submit action; filtering already
                // happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Lower-casing here matches the lower-cased titles in searchlistview, so the
                // search ignores case. Each change sends a new request.
                String data = newText.toLowerCase();
                searchlistview(data);
                return true;
            }
        });
        return true;
    }

    //Back Button on ToolBar & Menu Options Item Selected

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                // The up arrow goes through onBackPressed so it gets the same slide animation as
                // the back key.
                this.onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The transition is overridden after super, so it applies to the exit that super starts.
        super.onBackPressed();
        //Add anim
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
