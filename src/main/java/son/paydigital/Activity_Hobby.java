/*
 * Shows the user's favorite products: it downloads the full product list as a JSON array with
 * Volley, keeps only products whose code is stored in the local Database_hobby table, and binds
 * them to a swipeable list through BinderData_product. onCreate sets up the action bar and
 * buttons, then showlistview starts the fetch and setSwipeListView attaches a swipe delete menu to
 * the list that showlistview looked up. Typing in the search view reruns the same fetch through
 * searchlistview, which also requires the lowercased title to contain the query. Deleting one
 * favorite by swipe, or all of them from the menu, edits the table and then calls showlistview, so
 * the screen is rebuilt from a new download. Tapping a row opens Activity_Detail with that row's
 * fields as string extras.
 */
package son.paydigital;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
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
import son.paydigital.Database.Database_hobby;
import son.paydigital.Help.VolleySingleton;
import son.paydigital.Serializable.Product;

public class Activity_Hobby extends AppCompatActivity {
    /**
     * Read from the launching intent's type extra in onCreate, 0 when the extra is absent.
     */
    private int mType;
    /**
     * Products parsed from the latest response, before they are turned into row maps.
     */
    ArrayList<Product> arrayProduct;
    TextView tv;
    BinderData_product adapter_product;
    /**
     * These keys name the fields of each row map in data_product and also the string extras sent
     * to Activity_Detail.
     */
    static final String KEY_ID = "id";
    static final String KEY_CODE = "code";
    static final String KEY_tieude = "tieude";
    /**
     * KEY_PRICE holds getPrice() and KEY_TEMP_C holds getOricost(), as the map-building code below
     * shows.
     */
    static final String KEY_PRICE = "condition";
    static final String KEY_TEMP_C = "tempc";
    static final String KEY_ICON = "icon";
    static final String KEY_CLICK = "click";
    static final String KEY_DOWLOAD = "download";
    static final String KEY_STAR = "star";
    static final String KEY_UPDATECONTENT = "updatecontent";
    static final String KEY_CATEGORY = "category";
    static final String KEY_UPDATETIME = "updatetime";
    static final String KEY_PRODULINK = "productlink";
    static final String KEY_USEFOR = "usefor";
    static final String KEY_CONTENT = "content";
    static final String KEY_DATE = "date";
    static final String KEY_SIZE = "size";
    static final String KEY_FORMAT = "format";
    static final String KEY_STATUS = "status";
    static final String KEY_ITEM = "item";

    SwipeMenuListView lv;
    /**
     * Row maps that back the list adapter and the row click handlers; null until the first
     * response is handled.
     */
    List<HashMap<String,String>> data_product;
    String urlGetData_product;
    /**
     * Created with the activity as context when the instance is built; each use below opens it and
     * closes it again.
     */
    Database_hobby database_hobby = new Database_hobby(this);
    private ActionBar abar;
    /**
     * Color resource id chosen in gettoolbar and used for both the status bar and the action bar.
     */
    int colortoolbar;
    Database_color dbcolor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hobby);
        // Endpoint for the whole product list, with the host taken from the mainlink string
        // resource; showlistview and searchlistview both fetch this same URL.
        urlGetData_product = "https://"+getString(R.string.mainlink)+"/PayDigitalProduct/getdata_product.php";
        if(getIntent() != null) {
            mType=getIntent().getIntExtra("type",0);
        }

        // ab and abar refer to the same support action bar; abar is kept in a field because
        // gettoolbar needs it later.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        abar = getSupportActionBar();
        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // MainActivity receives the string extra ch set to 0.
                bundle.putString("ch", "0");
                intent.setClass(Activity_Hobby.this, MainActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // showlistview must run before setSwipeListView, because it assigns lv from the layout and
        // setSwipeListView attaches the swipe menu to lv; the rows themselves arrive later, when
        // the response is delivered.
        showlistview();
        setSwipeListView();
    }
    public void showlistview(){
        // Colors the bars and sets the title from the string resource named favorite; this relies
        // on abar, which onCreate assigns before calling this method.
        gettoolbar("favorite");
        tv = findViewById(R.id.tv1);
        lv = findViewById(R.id.list);
        arrayProduct = new ArrayList<>();
        RequestQueue rq = VolleySingleton.getRequestQueue(this);
        JsonArrayRequest arrReq = new JsonArrayRequest(Request.Method.GET, urlGetData_product, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    arrayProduct.clear();
                    // Process the JSON
                    for(int i = 0; i < response.length(); i++){
                        // Each element is parsed on its own: a missing key or wrong type throws
                        // JSONException, which skips only that element and shows a toast, so the
                        // remaining products are still read.
                        try{
                            // Get current json object
                            JSONObject obj = response.getJSONObject(i);
                            // Get the current product (json object) data
                            arrayProduct.add(new Product(obj.getInt("Id"),obj.getString("Code"),obj.getString("Title"),obj.getInt("Oricost"),obj.getInt("Price"),
                                    obj.getString("Linkanh"),obj.getInt("Click"),obj.getInt("Download"),obj.getDouble("Star"),
                                    obj.getString("Updatecontent"),obj.getString("Item"),obj.getString("Category"),
                                    obj.getString("Updatetime"),obj.getString("Productlink"),obj.getString("Usefor"),
                                    obj.getString("Content"),obj.getString("Date"),obj.getDouble("Size"),obj.getString("Format"),obj.getInt("Status")));
                        }catch (JSONException e){
                            e.printStackTrace();
                            Toast.makeText(Activity_Hobby.this,"Lỗi 1",Toast.LENGTH_SHORT).show();
                        }
                    }
                    // A fresh list per response, so the adapter and click listener below see only
                    // the rows of this response.
                    data_product = new ArrayList<>();
                    //Xét xem bảng được chứa có dữ liệu không
                    if(arrayProduct.size()!=0){
                        database_hobby.open();
                        // Matching runs only when the favorites table reports data; otherwise
                        // data_product stays empty and the fixed empty-list header is shown.
                        if(database_hobby.getData()!="") {
                            for (int b = 0; b < arrayProduct.size(); b++) {
                                // Each downloaded product is checked against favorite rows 0 to
                                // getidmax()-1, so rows keep the server's order. Example: the
                                // server returns codes A, B, C and the table holds C and A, so
                                // data_product becomes A then C and the header counts 2.
                                for (int c = 0; c < database_hobby.getidmax(); c++) {
                                    //nếu tìm thấy bất kì sản phẩm nào trùng với mã của sản phẩm yêu thích
                                    if (arrayProduct.get(b).getCode().equals(database_hobby.getcode(c))) {
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put(KEY_ID, String.valueOf(arrayProduct.get(b).getId()));
                                        map.put(KEY_CODE, arrayProduct.get(b).getCode());
                                        map.put(KEY_tieude, arrayProduct.get(b).getTitle());
                                        map.put(KEY_PRICE, String.valueOf(arrayProduct.get(b).getPrice()));
                                        map.put(KEY_TEMP_C, String.valueOf(arrayProduct.get(b).getOricost()));
                                        map.put(KEY_ICON, arrayProduct.get(b).getLinkanh());
                                        map.put(KEY_CLICK, String.valueOf(arrayProduct.get(b).getClick()));
                                        map.put(KEY_DOWLOAD, String.valueOf(arrayProduct.get(b).getDownload()));
                                        map.put(KEY_STAR, String.valueOf(arrayProduct.get(b).getStar()));
                                        map.put(KEY_UPDATECONTENT, arrayProduct.get(b).getUpdatecontent());
                                        map.put(KEY_UPDATETIME, arrayProduct.get(b).getUpdatetime());
                                        map.put(KEY_CATEGORY, arrayProduct.get(b).getCategory());
                                        map.put(KEY_PRODULINK, arrayProduct.get(b).getProductlink());
                                        map.put(KEY_USEFOR, arrayProduct.get(b).getUsefor());
                                        map.put(KEY_CONTENT, arrayProduct.get(b).getContent());
                                        map.put(KEY_DATE, arrayProduct.get(b).getDate());
                                        map.put(KEY_SIZE, String.valueOf(arrayProduct.get(b).getSize()));
                                        map.put(KEY_FORMAT, arrayProduct.get(b).getFormat());
                                        map.put(KEY_STATUS, String.valueOf(arrayProduct.get(b).getStatus()));
                                        map.put(KEY_ITEM, arrayProduct.get(b).getItem());
                                        data_product.add(map);
                                        // The break stops at the first matching code. A
                                        // product therefore appears at most once, even if its code
                                        // is stored more than once.
                                        break;
                                    }
                                }
                            }
                        }
                    }else {
                        data_product.clear();
                    }
                    database_hobby.close();
                    if(data_product.size()!=0){
                        // The header counts the matched rows, using the lowercased product string
                        // resource as the noun.
                        tv.setText("Bạn có "+data_product.size()+" "+getString(R.string.product).toLowerCase()+" yêu thích");
                    }else {
                        tv.setText("Bạn không có sản phẩm yêu thích nào");
                    }
                    // A new adapter and click listener are attached on every response, replacing
                    // those from any earlier fetch or search.
                    adapter_product = new BinderData_product(Activity_Hobby.this,Activity_Hobby.this,data_product);
                    lv.setAdapter(adapter_product);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent=new Intent();
                            intent.setClass(Activity_Hobby.this, Activity_Detail.class);//Truyen qua trang Activity_Detail
                            Bundle bundle=new Bundle();
                            // Each of the 20 row fields goes into the extras under the same KEY_
                            // name used in the map, so Activity_Detail receives all of them as
                            // strings, numbers included.
                            bundle.putString(KEY_ID,data_product.get(position).get(KEY_ID));
                            bundle.putString(KEY_CODE,data_product.get(position).get(KEY_CODE));
                            bundle.putString(KEY_tieude,data_product.get(position).get(KEY_tieude));
                            bundle.putString(KEY_PRICE,data_product.get(position).get(KEY_PRICE));
                            bundle.putString(KEY_TEMP_C,data_product.get(position).get(KEY_TEMP_C));
                            bundle.putString(KEY_ICON,data_product.get(position).get(KEY_ICON));
                            bundle.putString(KEY_CLICK,data_product.get(position).get(KEY_CLICK));
                            bundle.putString(KEY_DOWLOAD,data_product.get(position).get(KEY_DOWLOAD));
                            bundle.putString(KEY_STAR,data_product.get(position).get(KEY_STAR));
                            bundle.putString(KEY_UPDATECONTENT,data_product.get(position).get(KEY_UPDATECONTENT));
                            bundle.putString(KEY_UPDATETIME,data_product.get(position).get(KEY_UPDATETIME));
                            bundle.putString(KEY_CATEGORY,data_product.get(position).get(KEY_CATEGORY));
                            bundle.putString(KEY_PRODULINK,data_product.get(position).get(KEY_PRODULINK));
                            bundle.putString(KEY_USEFOR,data_product.get(position).get(KEY_USEFOR));
                            bundle.putString(KEY_CONTENT,data_product.get(position).get(KEY_CONTENT));
                            bundle.putString(KEY_DATE,data_product.get(position).get(KEY_DATE));
                            bundle.putString(KEY_SIZE,data_product.get(position).get(KEY_SIZE));
                            bundle.putString(KEY_FORMAT,data_product.get(position).get(KEY_FORMAT));
                            bundle.putString(KEY_STATUS,data_product.get(position).get(KEY_STATUS));
                            bundle.putString(KEY_ITEM,data_product.get(position).get(KEY_ITEM));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the current list and header are left as they
                    // were; only a toast is shown.
                    Toast.makeText(Activity_Hobby.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
                }
            });
        // Every request is tagged with this activity, so cancelling by that tag before adding the
        // new one stops an older, slower fetch or search from overwriting the list.
        rq.cancelAll(this);
        arrReq.setTag(this);
        rq.add(arrReq);
        rq.getCache().clear();
    }

    /**
     * Same download as showlistview, but filtering happens while parsing: an element is kept only
     * if its code is in the favorites table and its lowercased title contains query. Example:
     * query pho and title Photo Pack gives photo pack, which contains pho, so the product is kept
     * if its code is a favorite. Unlike showlistview, it leaves the toolbar alone.
     */
    public void searchlistview(final String query){
        tv = findViewById(R.id.tv1);
        lv = findViewById(R.id.list);
        arrayProduct = new ArrayList<>();
        RequestQueue rq = VolleySingleton.getRequestQueue(this);
        JsonArrayRequest arrReq = new JsonArrayRequest(Request.Method.GET, urlGetData_product, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                arrayProduct.clear();
                // Opened before the parse loop, because getcode and getidmax are called inside it,
                // and closed once the rows are built.
                database_hobby.open();
                if(database_hobby.getData()!="") {
                // Process the JSON
                for(int i = 0; i < response.length(); i++){
                    try{
                        // Get current json object
                        JSONObject obj = response.getJSONObject(i);
                        // Code and Title are read before the full product; if either key is
                        // missing, the JSONException skips the element like any other parse error.
                        for (int c = 0; c < database_hobby.getidmax(); c++) {
                            //nếu tìm thấy bất kì sản phẩm nào trùng với mã của sản phẩm yêu thích
                            if (obj.getString("Code").equals(database_hobby.getcode(c))
                            &&obj.getString("Title").toLowerCase().contains(query)) {
                                // Get the current product (json object) data
                                arrayProduct.add(new Product(obj.getInt("Id"), obj.getString("Code"), obj.getString("Title"), obj.getInt("Oricost"), obj.getInt("Price"),
                                        obj.getString("Linkanh"), obj.getInt("Click"), obj.getInt("Download"), obj.getDouble("Star"),
                                        obj.getString("Updatecontent"), obj.getString("Item"), obj.getString("Category"),
                                        obj.getString("Updatetime"), obj.getString("Productlink"), obj.getString("Usefor"),
                                        obj.getString("Content"), obj.getString("Date"), obj.getDouble("Size"), obj.getString("Format"), obj.getInt("Status")));
                                // Stops at the first favorite row that matches, so each element is
                                // added at most once.
                                break;
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        Toast.makeText(Activity_Hobby.this,"Lỗi 1",Toast.LENGTH_SHORT).show();
                    }
                }
                }
                data_product = new ArrayList<>();
                //Xét xem bảng được chứa có dữ liệu không
                if(arrayProduct.size()!=0){
                    // No further check is needed here, because arrayProduct holds only elements
                    // that already passed the code and title test.
                    for(int i=0;i<arrayProduct.size();i++){
                        HashMap<String, String> map = new HashMap<>();
                        map.put(KEY_ID,String.valueOf(arrayProduct.get(i).getId()));
                        map.put(KEY_CODE,arrayProduct.get(i).getCode());
                        map.put(KEY_tieude,arrayProduct.get(i).getTitle());
                        map.put(KEY_PRICE, String.valueOf(arrayProduct.get(i).getPrice()));
                        map.put(KEY_TEMP_C, String.valueOf(arrayProduct.get(i).getOricost()));
                        map.put(KEY_ICON,arrayProduct.get(i).getLinkanh());
                        map.put(KEY_CLICK, String.valueOf(arrayProduct.get(i).getClick()));
                        map.put(KEY_DOWLOAD, String.valueOf(arrayProduct.get(i).getDownload()));
                        map.put(KEY_STAR, String.valueOf(arrayProduct.get(i).getStar()));
                        map.put(KEY_UPDATECONTENT, arrayProduct.get(i).getUpdatecontent());
                        map.put(KEY_UPDATETIME,arrayProduct.get(i).getUpdatetime());
                        map.put(KEY_CATEGORY,arrayProduct.get(i).getCategory());
                        map.put(KEY_PRODULINK,arrayProduct.get(i).getProductlink());
                        map.put(KEY_USEFOR,arrayProduct.get(i).getUsefor());
                        map.put(KEY_CONTENT,arrayProduct.get(i).getContent());
                        map.put(KEY_DATE,arrayProduct.get(i).getDate());
                        map.put(KEY_SIZE, String.valueOf(arrayProduct.get(i).getSize()));
                        map.put(KEY_FORMAT,arrayProduct.get(i).getFormat());
                        map.put(KEY_STATUS, String.valueOf(arrayProduct.get(i).getStatus()));
                        map.put(KEY_ITEM,arrayProduct.get(i).getItem());
                        data_product.add(map);
                    }
                }else {
                    data_product.clear();
                }
                database_hobby.close();
                // The header wording differs from showlistview: it gives the number of search hits
                // or a not-found text.
                if(data_product.size()!=0){
                    tv.setText("Tìm kiếm được "+data_product.size()+" "+getString(R.string.product).toLowerCase());
                }else {
                    tv.setText("Không tìm thấy "+getString(R.string.product).toLowerCase());
                }
                adapter_product = new BinderData_product(Activity_Hobby.this,Activity_Hobby.this,data_product);
                lv.setAdapter(adapter_product);
                // Same detail launch as in showlistview; position indexes the data_product built
                // by this search.
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent=new Intent();
                        intent.setClass(Activity_Hobby.this, Activity_Detail.class);//Truyen qua trang Activity_Detail
                        Bundle bundle=new Bundle();
                        bundle.putString(KEY_ID,data_product.get(position).get(KEY_ID));
                        bundle.putString(KEY_CODE,data_product.get(position).get(KEY_CODE));
                        bundle.putString(KEY_tieude,data_product.get(position).get(KEY_tieude));
                        bundle.putString(KEY_PRICE,data_product.get(position).get(KEY_PRICE));
                        bundle.putString(KEY_TEMP_C,data_product.get(position).get(KEY_TEMP_C));
                        bundle.putString(KEY_ICON,data_product.get(position).get(KEY_ICON));
                        bundle.putString(KEY_CLICK,data_product.get(position).get(KEY_CLICK));
                        bundle.putString(KEY_DOWLOAD,data_product.get(position).get(KEY_DOWLOAD));
                        bundle.putString(KEY_STAR,data_product.get(position).get(KEY_STAR));
                        bundle.putString(KEY_UPDATECONTENT,data_product.get(position).get(KEY_UPDATECONTENT));
                        bundle.putString(KEY_UPDATETIME,data_product.get(position).get(KEY_UPDATETIME));
                        bundle.putString(KEY_CATEGORY,data_product.get(position).get(KEY_CATEGORY));
                        bundle.putString(KEY_PRODULINK,data_product.get(position).get(KEY_PRODULINK));
                        bundle.putString(KEY_USEFOR,data_product.get(position).get(KEY_USEFOR));
                        bundle.putString(KEY_CONTENT,data_product.get(position).get(KEY_CONTENT));
                        bundle.putString(KEY_DATE,data_product.get(position).get(KEY_DATE));
                        bundle.putString(KEY_SIZE,data_product.get(position).get(KEY_SIZE));
                        bundle.putString(KEY_FORMAT,data_product.get(position).get(KEY_FORMAT));
                        bundle.putString(KEY_STATUS,data_product.get(position).get(KEY_STATUS));
                        bundle.putString(KEY_ITEM,data_product.get(position).get(KEY_ITEM));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Hobby.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        rq.cancelAll(this);
        arrReq.setTag(this);
        rq.add(arrReq);
        rq.getCache().clear();
    }

    /**
     * Reads the toolbar color from Database_color, applies it to the status bar and action bar,
     * then replaces the action bar title with a custom centered view. strID is the name of a
     * string resource; for an unknown name getIdentifier returns 0 and getString then throws
     * Resources.NotFoundException.
     */
    private void gettoolbar(String strID){
        //Thiết lập màu cho toolbar
        dbcolor = new Database_color(this);
        dbcolor.open();
        if (dbcolor.getData() != ""){
            // Uses the value at index getidmax()-1, the last row, as a color resource id; it is
            // passed to both getColor and getDrawable below, so it must name a color resource.
            colortoolbar = dbcolor.getcd(dbcolor.getidmax() - 1);
        }else
            colortoolbar = R.color.text_blue;
        dbcolor.close();
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from Lollipop on; the color shows because the
            // translucent flag was cleared and the system-bar-background flag was added just
            // above.
            window.setStatusBarColor(ContextCompat.getColor(this,colortoolbar));
        }
        abar.setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        LayoutInflater inflator = getLayoutInflater();
        // Inflated with no parent because the view is handed to the action bar through
        // setCustomView together with explicit layout params.
        View v = inflator.inflate(R.layout.action_bar_home, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        TextView titleTV = v.findViewById(R.id.actionbar_textview);
        // The resource text is uppercased and wrapped in a serif font tag, which Html.fromHtml
        // turns into styled text.
        titleTV.setText(Html.fromHtml("<font face=\"serif\">"+getString(getResources().getIdentifier(strID, "string", getPackageName())).toUpperCase()+"</font>"));
        abar.setCustomView(v, layoutParams);
        //show the custom view instead of the default actionbar title
        abar.setDisplayShowCustomEnabled(true);
        // Hiding the built-in title leaves only the custom view visible.
        abar.setDisplayShowTitleEnabled(false);
        abar.setIcon(R.color.colorPrimary);
        abar.setHomeButtonEnabled(true);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sothich, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // The search item's action view is a SearchView bound to this activity's searchable
        // configuration; its hint is looked up by the resource name search.
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(getResources().getIdentifier("search", "string", getPackageName())));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override

            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling; the list
                // has already been updated by onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every change, including clearing the field, triggers a search; an empty string
                // is contained in every title, so it lists the same favorites as showlistview.
                final String finalQuery = s.toLowerCase();
                // Each keystroke sends its own network request and cancels the one before, so the
                // newest query decides the list and the header text.
                searchlistview(finalQuery);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            // The up arrow behaves like the back key, so it gets the same slide transition.
            case android.R.id.home:
                onBackPressed();
                return true;
            // Opens the confirmation dialog; the event then still goes on to the superclass.
            case R.id.delete_all:
                showPopupDialog();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with a slide to the right; it follows
        // super.onBackPressed, which finishes the activity.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    private void showPopupDialog(){
        // Confirmation for wiping the favorites table. It is non-cancelable, so it closes only
        // through its two buttons; the title, guide text and labels are looked up by resource
        // name.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getResources().getIdentifier("deleteall", "string", getPackageName()));
        dialogBuilder.setIcon(R.drawable.remove);
        dialogBuilder.setCancelable(false);
        View dialogview = LayoutInflater.from(this).inflate(R.layout.input_user_name,null);
        dialogBuilder.setView(dialogview);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        // This local tv is the dialog's own text view, found inside dialogview, so the header
        // field tv is untouched.
        TextView tv = dialogview.findViewById(R.id.tv1);
        tv.setText(getResources().getIdentifier("delete_guide", "string", getPackageName()));
        Button button_ok = dialogview.findViewById(R.id.button_deleteall);
        button_ok.setText(getResources().getIdentifier("deleteall", "string", getPackageName()));
        button_ok.setAllCaps(true);
        button_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // DeleteAll empties the table; showlistview then downloads again and, with no
                // favorites left, shows an empty list and the empty-list header.
                database_hobby.open();
                database_hobby.DeleteAll();
                database_hobby.close();
                alertDialog.cancel();
                showlistview();
            }
        });
        Button button_exit = dialogview.findViewById(R.id.button_exit);
        button_exit.setText(getResources().getIdentifier("exit", "string", getPackageName()));
        button_exit.setAllCaps(true);
        button_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    private void setSwipeListView(){
        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds one red delete item, 200 wide, with a bin icon and a grey title, for each
            // row's swipe menu.
            @Override
            public void create(SwipeMenu menu) {

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        Activity_Hobby.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(
                        R.color.text_red)));
                // set item width
                deleteItem.setWidth(200);
                // set a icon
                deleteItem.setIcon(R.drawable.ic_bin);
                // set item title
                deleteItem.setTitle(getResources().getIdentifier("delete", "string", getPackageName()));
                // set item title fontsize
                deleteItem.setTitleSize(14);
                // set item title font color
                deleteItem.setTitleColor(getResources().getColor(R.color.text_grey));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        adapter_product = new BinderData_product(this,Activity_Hobby.this,data_product);
        // set creator
        lv.setMenuCreator(creator);
        // position is the swiped row in data_product, which each response replaces together with
        // the adapter, so the two stay in step; index is always 0 because the menu has one item.
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Activity_Hobby.this);
                dialogBuilder.setTitle(getResources().getIdentifier("deleteornot", "string", getPackageName()));
                dialogBuilder.setIcon(R.drawable.erase1);
                // Reuses the layout and button ids of the delete-all dialog, with the button
                // relabelled delete and no guide text set.
                dialogBuilder.setCancelable(false);
                View dialogview = LayoutInflater.from(Activity_Hobby.this).inflate(R.layout.input_user_name, null);
                dialogBuilder.setView(dialogview);
                final AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();

                Button button_ok = dialogview.findViewById(R.id.button_deleteall);
                button_ok.setText(getResources().getIdentifier("delete", "string", getPackageName()));
                button_ok.setAllCaps(true);
                button_ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        database_hobby.open();
                        // Removes every stored favorite with the swiped row's code, then refetches
                        // so the list and count are rebuilt from the table.
                        String code = data_product.get(position).get(KEY_CODE);
                        // Walks the table from index getidmax()-1 down to 0, compares each stored
                        // code with the row's code and deletes by that row's getid value.
                        for (int i = database_hobby.getidmax() - 1; i >= 0; i--)
                            if (database_hobby.getcode(i).equals(code)) database_hobby.DeleteDb(database_hobby.getid(i));
                        database_hobby.close();
                        alertDialog.cancel();
                        // Refetching rebuilds the list and header, so the deleted product
                        // disappears and the count drops.
                        showlistview();
                    }
                });
                Button button_exit = dialogview.findViewById(R.id.button_exit);
                button_exit.setText(getResources().getIdentifier("exit", "string", getPackageName()));
                button_exit.setAllCaps(true);
                button_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });
                return true;
            }
        });
    }
}
