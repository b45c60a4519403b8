/*
 * Shows the seller's own products, lets them delete or edit each one, and uploads replacement
 * product files or images to the shop server. It loads every product from the server and keeps
 * only rows whose Usefor equals the "username" intent extra. Search runs the same fetch again but
 * filters by title. A swipe menu on each row opens a delete confirmation or a full-screen edit
 * dialog, and those work on data_product by row position. In the edit flow, uploadCode, tieude,
 * urluploadfile and urluploadimage carry state from the dialog to the picker result, then to the
 * OkHttp upload callbacks, and finally to the submit handler. On submit, server files are renamed,
 * the product info is posted and category amounts are adjusted.
 */
package son.paydigital;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import son.paydigital.BinderData.BinderData_product;
import son.paydigital.Database.Database_color;
import son.paydigital.Help.CountingRequestBody;
import son.paydigital.Help.VNCharacterUtils;
import son.paydigital.Help.VolleySingleton;
import son.paydigital.Serializable.MainMenu;
import son.paydigital.Serializable.MenuSP;
import son.paydigital.Serializable.Product;
import son.paydigital.Serializable.UserAccount;

/**
 * The launching intent must carry a "username" extra. Each list load filters on it, and each
 * server path under Account/ is built from the username field that showlistview fills from that
 * extra.
 */
public class MyShop extends AppCompatActivity {
    /**
     * Request code for the gallery image picker. onActivityResult takes the picked URI from the
     * result intent for this code and for READ_FILE_CODE alike.
     */
    private static final int READ_REQUEST_CODE = 42;
    private ActionBar abar;
    SwipeMenuListView lv;
    String username;
    TextView tv;
    /**
     * Every product parsed from the last server response, before the owner filter. It is replaced
     * by a new list on each fetch.
     */
    ArrayList<Product> arrayProduct;
    /**
     * The rows shown in the list. Indexes match list positions, so the swipe handlers, the item
     * click and the edit dialog all read a product by its position here.
     */
    List<HashMap<String, String>> data_product;
    BinderData_product adapter_product;
    Database_color dbcolor;
    /**
     * Holds a color resource id, not a color value. It is passed to ContextCompat.getColor and
     * getDrawable.
     */
    int colortoolbar;
    ArrayList<MainMenu> arrayMainMenu;
    /**
     * item and category hold the edited product's original main-menu item and child category, and
     * the submit handler compares the spinner choices against them. tieude is the title prepared
     * for use as a file-name prefix.
     */
    String item, category, urlGetData_menu, urlUpdate_productamount, urlUpdate_productinfo, tieude;
    /**
     * Overwritten with the "url" field of each successful upload response before it is copied into
     * urluploadfile or urluploadimage.
     */
    private String url = "https://www.google.com";
    /**
     * urluploadfile and urluploadimage hold the current (possibly new) product link and image link
     * in the edit dialog. The "old" pair holds the stored links they are compared against on
     * submit.
     */
    String urluploadfile, urluploadimage, urluploadoldfile, urluploadoldimage;
    Spinner sp1, sp2;
    TextView textView2,textView5;
    ProgressBar progressBar1,progressBar2;
    /**
     * Child-menu rows whose Item equals the current sp1 choice, in server order. Position j here
     * is position j of sp2, so the submit handler can index this list with sp2's selected
     * position.
     */
    ArrayList<MenuSP> arrayMenu;
    /**
     * Every child-menu row from the last menu fetch, used to find the entry of the product's
     * original category and item.
     */
    ArrayList<MenuSP> arrayAllMenu;
    String urlGetData_product, urlGetData_mainmenu, urlDelete, urlRenamefile;
    /**
     * Each handler drives a repeating "uploading" text: handler for the product-file status and
     * handlerimage for the image status. They are replaced on each start and cleared when the
     * upload ends.
     */
    Handler handler,handlerimage;
    private static final int READ_FILE_CODE = 1;
    /**
     * For camera results the URI is built from cameraFilePath, not read from the result intent.
     */
    private static final int CAMERA_REQUEST_CODE = 7;
    /**
     * Chunk size in bytes (2048) for both the buffers and the read array in copystream.
     */
    private static final int BUFFER_SIZE = 2 * 1024;
    /**
     * Folder under the external storage root where picked files are copied before upload.
     */
    private static final String IMAGE_DIRECTORY = "/Khosanphamso";
    private String cameraFilePath;
    /**
     * 1 means the current pick or upload is the product file, and 2 means it is the product image.
     * Both onActivityResult and the upload callbacks branch on it, so it must be set before the
     * picker starts.
     */
    int uploadCode;
    private int mType;
    Uri uri;
    String typefile;
    /**
     * Sizes in megabytes, rounded to two decimals in onActivityResult.
     */
    Double file_size_product,file_size_image;
    /**
     * Keys of each row map in data_product. showlistview and searchlistview fill them, and the
     * item click copies them into the detail bundle under the same literal names.
     */
    static final String KEY_ID = "id";
    static final String KEY_CODE = "code";
    static final String KEY_TIEUDE = "tieude";
    /**
     * The price is stored under "condition" and the original cost under "tempc", so code that
     * reads the literal "condition" from a row gets the price.
     */
    static final String KEY_PRICE = "condition";
    static final String KEY_TEMP_C = "tempc";
    static final String KEY_ICON = "icon";
    static final String KEY_CLICK = "click";
    static final String KEY_DOWLOAD = "download";
    static final String KEY_STAR = "star";
    static final String KEY_UPDATECONTENT = "updatecontent";
    static final String KEY_UPDATETIME = "updatetime";
    static final String KEY_CATEGORY = "category";
    static final String KEY_ITEM = "item";
    static final String KEY_PRODULINK = "productlink";
    static final String KEY_USEFOR = "usefor";
    static final String KEY_CONTENT = "content";
    static final String KEY_DATE = "date";
    static final String KEY_SIZE = "size";
    static final String KEY_FORMAT = "format";
    static final String KEY_STATUS = "status";
    ArrayList<UserAccount> arrayUserAccount;
    String urlGetData_useraccount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myshop);
        // Every endpoint is built from the mainlink string resource, so changing that resource
        // moves all server calls together.
        urlGetData_product = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/getdata_product.php";
        urlGetData_menu = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/getdata_menu.php";
        urlGetData_mainmenu = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/getdata_mainmenu.php";
        urlDelete = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/delete_product.php";
        urlRenamefile = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/renamefile.php";
        urlUpdate_productamount = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/update_productamount.php";
        urlUpdate_productinfo = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/update_productinfo.php";
        urlGetData_useraccount = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/getdata_useraccount.php";
        // mType falls back to 0 when the intent has no "type" extra.
        if (getIntent() != null) {
            mType = getIntent().getIntExtra("type", 0);
        }
        abar = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The floating button opens MainActivity with a bundle whose "ch" value is "0".
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle=new Bundle();
                bundle.putString("ch","0");
                intent.setClass(MyShop.this, MainActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // showlistview must run first because it assigns lv, which setSwipeListView uses at once.
        showlistview();
        setSwipeListView();
    }

    /**
     * Sets the toolbar, then fetches all products and shows only the current user's ones. The
     * list, its count text and the row click handler are all rebuilt when the response arrives.
     */
    public void showlistview() {
        gettoolbar("myshop");
        tv = findViewById(R.id.tv1);
        lv = findViewById(R.id.list);
        arrayProduct = new ArrayList<>();
        RequestQueue queue = VolleySingleton.getRequestQueue(this);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(com.android.volley.Request.Method.GET, urlGetData_product, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                arrayProduct.clear();
                // Walks the response from its last element to its first, so the list shows the
                // server order reversed (server rows 0,1,2 appear as 2,1,0).
                for (int i = response.length() - 1; i >= 0; i--) {
                    // Each object is parsed in its own try block, so one malformed entry is
                    // skipped with a toast and the rest are still added.
                    try {
                        JSONObject object = response.getJSONObject(i);
                        arrayProduct.add(new Product(object.getInt("Id"), object.getString("Code"), object.getString("Title"), object.getInt("Oricost"), object.getInt("Price"), object.getString("Linkanh"), object.getInt("Click"), object.getInt("Download"), object.getDouble("Star"), object.getString("Updatecontent"), object.getString("Item"), object.getString("Category"), object.getString("Updatetime"), object.getString("Productlink"), object.getString("Usefor"), object.getString("Content"), object.getString("Date"), object.getDouble("Size"), object.getString("Format"), object.getInt("Status")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(MyShop.this, "Lỗi 1", Toast.LENGTH_SHORT).show();
                    }
                }
                // username is assigned only when a response arrives. Code that builds Account/
                // paths from it relies on at least one completed load.
                Intent intent_in = getIntent();
                Bundle extras = intent_in.getExtras();
                username = extras.getString("username");
                data_product = new ArrayList<>();
                if (arrayProduct.size() != 0) {
                    for (int j = 0; j < arrayProduct.size(); j++) {
                        // An exact, case-sensitive match of the product's Usefor against the
                        // username extra decides ownership.
                        if (arrayProduct.get(j).getUsefor().equals(username)) {
                            HashMap<String, String> item = new HashMap<>();
                            item.put(KEY_ID, String.valueOf(arrayProduct.get(j).getId()));
                            item.put(KEY_CODE, arrayProduct.get(j).getCode());
                            item.put(KEY_TIEUDE, arrayProduct.get(j).getTitle());
                            item.put(KEY_PRICE, String.valueOf(arrayProduct.get(j).getPrice()));
                            item.put(KEY_TEMP_C, String.valueOf(arrayProduct.get(j).getOricost()));
                            item.put(KEY_ICON, arrayProduct.get(j).getLinkanh());
                            item.put(KEY_CLICK, String.valueOf(arrayProduct.get(j).getClick()));
                            item.put(KEY_DOWLOAD, String.valueOf(arrayProduct.get(j).getDownload()));
                            item.put(KEY_STAR, String.valueOf(arrayProduct.get(j).getStar()));
                            item.put(KEY_UPDATECONTENT, arrayProduct.get(j).getUpdatecontent());
                            item.put(KEY_UPDATETIME, arrayProduct.get(j).getUpdatetime());
                            item.put(KEY_CATEGORY, arrayProduct.get(j).getCategory());
                            item.put(KEY_PRODULINK, arrayProduct.get(j).getProductlink());
                            item.put(KEY_USEFOR, arrayProduct.get(j).getUsefor());
                            item.put(KEY_CONTENT, arrayProduct.get(j).getContent());
                            item.put(KEY_DATE, arrayProduct.get(j).getDate());
                            item.put(KEY_SIZE, String.valueOf(arrayProduct.get(j).getSize()));
                            item.put(KEY_FORMAT, arrayProduct.get(j).getFormat());
                            item.put(KEY_STATUS, String.valueOf(arrayProduct.get(j).getStatus()));
                            item.put(KEY_ITEM, arrayProduct.get(j).getItem());
                            data_product.add(item);
                        }
                    }
                } else {
                    data_product.clear();
                }
                // The count text uses the filtered row count, not the server total. For example, 3
                // owned rows out of 40 shows 3.
                if (data_product.size() != 0) {
                    tv.setText("Gian hàng của bạn có " + data_product.size() + " " + getString(R.string.product).toLowerCase());
                } else {
                    tv.setText("Gian hàng của bạn chưa có sản phẩm nào");
                }
                // A new adapter is bound on each load, so the list always reflects the newest
                // data_product.
                adapter_product = new BinderData_product(MyShop.this, MyShop.this, data_product);
                lv.setAdapter(adapter_product);
                // Opens the detail screen and passes all 20 row fields as string extras, under the
                // same key names the row map uses.
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent_detail = new Intent();
                        intent_detail.setClass(MyShop.this, Activity_Detail.class);
                        Bundle bundle_detail = new Bundle();
                        bundle_detail.putString("id", data_product.get(position).get(KEY_ID));
                        bundle_detail.putString("code", data_product.get(position).get(KEY_CODE));
                        bundle_detail.putString("tieude", data_product.get(position).get(KEY_TIEUDE));
                        bundle_detail.putString("condition", data_product.get(position).get(KEY_PRICE));
                        bundle_detail.putString("tempc", data_product.get(position).get(KEY_TEMP_C));
                        bundle_detail.putString("icon", data_product.get(position).get(KEY_ICON));
                        bundle_detail.putString("click", data_product.get(position).get(KEY_CLICK));
                        bundle_detail.putString("download", data_product.get(position).get(KEY_DOWLOAD));
                        bundle_detail.putString("star", data_product.get(position).get(KEY_STAR));
                        bundle_detail.putString("updatecontent", data_product.get(position).get(KEY_UPDATECONTENT));
                        bundle_detail.putString("updatetime", data_product.get(position).get(KEY_UPDATETIME));
                        bundle_detail.putString("category", data_product.get(position).get(KEY_CATEGORY));
                        bundle_detail.putString("productlink", data_product.get(position).get(KEY_PRODULINK));
                        bundle_detail.putString("usefor", data_product.get(position).get(KEY_USEFOR));
                        bundle_detail.putString("content", data_product.get(position).get(KEY_CONTENT));
                        bundle_detail.putString("date", data_product.get(position).get(KEY_DATE));
                        bundle_detail.putString("size", data_product.get(position).get(KEY_SIZE));
                        bundle_detail.putString("format", data_product.get(position).get(KEY_FORMAT));
                        bundle_detail.putString("status", data_product.get(position).get(KEY_STATUS));
                        bundle_detail.putString("item", data_product.get(position).get(KEY_ITEM));
                        intent_detail.putExtras(bundle_detail);
                        startActivity(intent_detail);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyShop.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        // Drops any in-flight request tagged with this activity, so only the latest load or search
        // fills the list. The new request is tagged after the cancel so it is not dropped itself.
        queue.cancelAll(this);
        jsonArrayRequest.setTag(this);
        queue.add(jsonArrayRequest);
        queue.getCache().clear();
    }

    /**
     * Same flow as showlistview, with two differences: it keeps only products whose lowercased
     * title contains keyword_search, and it does not touch the toolbar. An empty keyword matches
     * every title, because contains("") is true.
     */
    public void searchlistview(String keyword_search) {
        tv = findViewById(R.id.tv1);
        lv = findViewById(R.id.list);
        arrayProduct = new ArrayList<>();
        RequestQueue queue = VolleySingleton.getRequestQueue(this);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(com.android.volley.Request.Method.GET, urlGetData_product, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                arrayProduct.clear();
                // Unlike showlistview, this loop keeps the server order, so search results are not
                // reversed.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        // The caller passes the keyword already lowercased, so the match ignores
                        // case on both sides.
                        if (object.getString("Title").toLowerCase().contains(keyword_search)) {
                            arrayProduct.add(new Product(object.getInt("Id"), object.getString("Code"), object.getString("Title"), object.getInt("Oricost"), object.getInt("Price"), object.getString("Linkanh"), object.getInt("Click"), object.getInt("Download"), object.getDouble("Star"), object.getString("Updatecontent"), object.getString("Item"), object.getString("Category"), object.getString("Updatetime"), object.getString("Productlink"), object.getString("Usefor"), object.getString("Content"), object.getString("Date"), object.getDouble("Size"), object.getString("Format"), object.getInt("Status")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(MyShop.this, "Lỗi 1", Toast.LENGTH_SHORT).show();
                    }
                }
                Intent intent_in = getIntent();
                Bundle extras = intent_in.getExtras();
                // Reads the owner from the intent again, so search results are limited to the same
                // seller as the main list.
                String username_search = extras.getString("username");
                data_product = new ArrayList<>();
                if (arrayProduct.size() != 0) {
                    for (int j = 0; j < arrayProduct.size(); j++) {
                        if (arrayProduct.get(j).getUsefor().equals(username_search)) {
                            HashMap<String, String> item = new HashMap<>();
                            item.put(KEY_ID, String.valueOf(arrayProduct.get(j).getId()));
                            item.put(KEY_CODE, arrayProduct.get(j).getCode());
                            item.put(KEY_TIEUDE, arrayProduct.get(j).getTitle());
                            item.put(KEY_PRICE, String.valueOf(arrayProduct.get(j).getPrice()));
                            item.put(KEY_TEMP_C, String.valueOf(arrayProduct.get(j).getOricost()));
                            item.put(KEY_ICON, arrayProduct.get(j).getLinkanh());
                            item.put(KEY_CLICK, String.valueOf(arrayProduct.get(j).getClick()));
                            item.put(KEY_DOWLOAD, String.valueOf(arrayProduct.get(j).getDownload()));
                            item.put(KEY_STAR, String.valueOf(arrayProduct.get(j).getStar()));
                            item.put(KEY_UPDATECONTENT, arrayProduct.get(j).getUpdatecontent());
                            item.put(KEY_UPDATETIME, arrayProduct.get(j).getUpdatetime());
                            item.put(KEY_CATEGORY, arrayProduct.get(j).getCategory());
                            item.put(KEY_PRODULINK, arrayProduct.get(j).getProductlink());
                            item.put(KEY_USEFOR, arrayProduct.get(j).getUsefor());
                            item.put(KEY_CONTENT, arrayProduct.get(j).getContent());
                            item.put(KEY_DATE, arrayProduct.get(j).getDate());
                            item.put(KEY_SIZE, String.valueOf(arrayProduct.get(j).getSize()));
                            item.put(KEY_FORMAT, arrayProduct.get(j).getFormat());
                            item.put(KEY_STATUS, String.valueOf(arrayProduct.get(j).getStatus()));
                            item.put(KEY_ITEM, arrayProduct.get(j).getItem());
                            data_product.add(item);
                        }
                    }
                } else {
                    data_product.clear();
                }
                if (data_product.size() != 0) {
                    tv.setText("Gian hàng của bạn có " + data_product.size() + " " + getString(R.string.product).toLowerCase());
                } else {
                    tv.setText("Gian hàng của bạn chưa có sản phẩm nào");
                }
                adapter_product = new BinderData_product(MyShop.this, MyShop.this, data_product);
                lv.setAdapter(adapter_product);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent_detail = new Intent();
                        intent_detail.setClass(MyShop.this, Activity_Detail.class);
                        Bundle bundle_detail = new Bundle();
                        bundle_detail.putString("id", data_product.get(position).get(KEY_ID));
                        bundle_detail.putString("code", data_product.get(position).get(KEY_CODE));
                        bundle_detail.putString("tieude", data_product.get(position).get(KEY_TIEUDE));
                        bundle_detail.putString("condition", data_product.get(position).get(KEY_PRICE));
                        bundle_detail.putString("tempc", data_product.get(position).get(KEY_TEMP_C));
                        bundle_detail.putString("icon", data_product.get(position).get(KEY_ICON));
                        bundle_detail.putString("click", data_product.get(position).get(KEY_CLICK));
                        bundle_detail.putString("download", data_product.get(position).get(KEY_DOWLOAD));
                        bundle_detail.putString("star", data_product.get(position).get(KEY_STAR));
                        bundle_detail.putString("updatecontent", data_product.get(position).get(KEY_UPDATECONTENT));
                        bundle_detail.putString("updatetime", data_product.get(position).get(KEY_UPDATETIME));
                        bundle_detail.putString("category", data_product.get(position).get(KEY_CATEGORY));
                        bundle_detail.putString("productlink", data_product.get(position).get(KEY_PRODULINK));
                        bundle_detail.putString("usefor", data_product.get(position).get(KEY_USEFOR));
                        bundle_detail.putString("content", data_product.get(position).get(KEY_CONTENT));
                        bundle_detail.putString("date", data_product.get(position).get(KEY_DATE));
                        bundle_detail.putString("size", data_product.get(position).get(KEY_SIZE));
                        bundle_detail.putString("format", data_product.get(position).get(KEY_FORMAT));
                        bundle_detail.putString("status", data_product.get(position).get(KEY_STATUS));
                        bundle_detail.putString("item", data_product.get(position).get(KEY_ITEM));
                        intent_detail.putExtras(bundle_detail);
                        startActivity(intent_detail);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyShop.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        // Uses the same tag as showlistview, so each keystroke cancels the search still pending
        // from the previous one. Typing "ab" quickly leaves only the "ab" request.
        queue.cancelAll(this);
        jsonArrayRequest.setTag(this);
        queue.add(jsonArrayRequest);
        queue.getCache().clear();
    }

    /**
     * Colors the status bar and action bar with the stored theme color, then puts a centered
     * custom title view in the action bar. title_toolbar is the name of a string resource, not the
     * text itself.
     */
    private void gettoolbar(String title_toolbar) {
        dbcolor = new Database_color(this);
        dbcolor.open();
        // When the color database returns data, the color is taken from getcd(idmax - 1).
        // Otherwise the blue text color resource is used.
        if (dbcolor.getData() != "") {
            int idmax = dbcolor.getidmax();
            colortoolbar = dbcolor.getcd(idmax - 1);
        } else {
            colortoolbar = R.color.text_blue;
        }
        dbcolor.close();
        Window window =getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Status bar coloring only runs on API 21 and above. The background flags above are set on
        // every version.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(ContextCompat.getColor(this,colortoolbar));
        }
        // The same resource id serves as both a color and a drawable here, so it must be a color
        // resource.
        abar.setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.action_bar_home, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView tv = alertLayout.findViewById(R.id.actionbar_textview);
        // Looks the title up by resource name: "myshop" resolves to R.string.myshop, is
        // uppercased, and is wrapped in a serif font tag. A name with no matching resource gives
        // id 0, and getString then throws Resources.NotFoundException.
        tv.setText(Html.fromHtml("<font face=\"serif\">" + getString(getResources().getIdentifier(title_toolbar, "string", getPackageName())).toUpperCase() + "</font>"));
        abar.setCustomView(alertLayout, params);
        abar.setDisplayShowCustomEnabled(true);
        abar.setDisplayShowTitleEnabled(false);
        abar.setIcon(R.color.colorPrimary);
        abar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_myshop, menu);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) item.getActionView();
        ComponentName componentName = getComponentName();
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(componentName);
        searchView.setSearchableInfo(searchableInfo);
        searchView.setQueryHint(getString(getResources().getIdentifier("search", "string", getPackageName())));
        // Searching is driven by text changes only. Every edit, including clearing the box, starts
        // a new server fetch.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Lowercasing here pairs with the lowercased title in searchlistview, so the match
                // ignores case.
                String keyword_search = newText.toLowerCase();
                searchlistview(keyword_search);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar up arrow behaves like the back key, including its slide animation.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must come after super.onBackPressed so the slide-out animation applies to the finishing
        // activity.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    /**
     * Adds two swipe actions to each row, delete at index 0 and edit at index 1, and routes a tap
     * by the tapped item's title text.
     */
    private void setSwipeListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        MyShop.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.text_red)));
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
                // The edit action is added second, so its index is 1.
                SwipeMenuItem editItem = new SwipeMenuItem(
                        MyShop.this);
                // set item background
                editItem.setBackground(new ColorDrawable(getResources().getColor(R.color.text_red)));
                // set item width
                editItem.setWidth(200);
                // set a icon
                editItem.setIcon(R.drawable.ic_edit);
                // set item title
                editItem.setTitle(getResources().getIdentifier("edit", "string", getPackageName()));
                // set item title fontsize
                editItem.setTitleSize(14);
                // set item title font color
                editItem.setTitleColor(getResources().getColor(R.color.text_grey));
                // add to menu
                menu.addMenuItem(editItem);
            }
        };
        adapter_product = new BinderData_product(MyShop.this, MyShop.this, data_product);

        // The creator is called for each row's menu, so every row gets both actions.
        lv.setMenuCreator(creator);
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Routing compares the displayed titles with these two literals. The "delete" and
                // "edit" string resources must resolve to exactly this text, or a tap matches no
                // case and does nothing.
                switch (menu.getMenuItem(index).getTitle()) {
                    case "Xóa": //Remove item
                        ClickDeleteProduct(position);
                        break;
                    case "Chỉnh sửa": //Edit item
                        EditProduct(position);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Asks for confirmation, then deletes the product, lowers its category's amount by one and
     * renames its server files with a "delete_" prefix. po is the row position in data_product.
     */
    public void ClickDeleteProduct(int po){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getIdentifier("deleteornot", "string", getPackageName()));
        builder.setIcon(R.drawable.erase1);
        builder.setCancelable(false);
        LayoutInflater factory = LayoutInflater.from(this);
        final View view_user = factory.inflate(R.layout.input_user_name, null);
        builder.setView(view_user);
        // The dialog reuses the input_user_name layout, so its two buttons are relabelled as
        // Delete and Exit.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button button_exit = (Button) view_user.findViewById(R.id.button_exit);
        Button button_deleteall = view_user.findViewById(R.id.button_deleteall);
        button_deleteall.setText(getResources().getIdentifier("delete", "string", getPackageName()));
        button_deleteall.setAllCaps(true);
        button_deleteall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The product's code is the key the delete endpoint uses.
                String code_delete = data_product.get(po).get("code");
                // Read now: the reload after the delete can replace data_product before the menu data arrives.
                final String category_delete = data_product.get(po).get("category");
                // The delete is only queued here. Its success response reloads the list, but that
                // response listener runs on the main thread after this click handler returns, so
                // data_product still holds the old rows for the rest of this method.
                DeleteProduct(code_delete);//Call Volley Delete action
                //Update product amount
                arrayMenu = new ArrayList<>();
                RequestQueue queue = VolleySingleton.getRequestQueue(MyShop.this);
                //Get menu data from server
                JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(com.android.volley.Request.Method.GET, urlGetData_menu, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        arrayMenu.clear();
                        for(int i=0;i<response.length();i++){
                            try {
                                JSONObject object =response.getJSONObject(i);
                                arrayMenu.add(new MenuSP(object.getInt("Id"), object.getString("Category"),object.getInt("Amount"), object.getString("Imagelink"), object.getString("Item")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(MyShop.this, "Lỗi 1", Toast.LENGTH_SHORT);
                            }
                        }
                        // Finds the first menu row whose Category equals the deleted product's
                        // category. The loop stops at the first match.
                        int point=0;
                        if (arrayMenu.size() != 0) {
                            for (int j = 0; j < arrayMenu.size(); j++) {
                                if (arrayMenu.get(j).getCategory().equals(category_delete)) {
                                    point = j;
                                    break;
                                }
                            }
                        }
                        // Sends the new absolute amount (the fetched amount minus one), not a
                        // decrement request. For example, a fetched 12 is posted as 11.
                        Update_productamount(urlUpdate_productamount, arrayMenu.get(point).getId(),arrayMenu.get(point).getAmount()-1);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MyShop.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
                    }
                });
                // No tag is set, so the cancelAll in showlistview does not drop this request.
                queue.add(jsonArrayRequest);
                queue.getCache().clear();
                //Rename the product files in server storage as deleted
                int lastIndex;
                // Only the last path segment of the product link is used to build the
                // server-relative path.
                String urluploadoldfile = data_product.get(po).get("productlink");
                // Files hosted elsewhere (links that do not contain the mainlink host) are not
                // renamed.
                if(urluploadoldfile.contains(getString(R.string.mainlink))){
                    // For a link ending in /Account/u1/x.zip, the rename goes from
                    // Account/<username>/x.zip to Account/<username>/delete_x.zip.
                    lastIndex = urluploadoldfile.lastIndexOf('/');
                    String org = "Account/" + username + "/" + urluploadoldfile.substring(lastIndex + 1);
                    String newName = "Account/" + username + "/delete_" + urluploadoldfile.substring(lastIndex + 1);
                    RenameProductFile(org, newName);
                }
                // The icon field holds only the image file name, and the image sits in the same
                // Account/<username>/ folder as the product file.
                String urluploadoldimage = "Account/" + username + "/" + data_product.get(po).get("icon");
                String renamedeletedimage = "Account/" + username + "/delete_" + data_product.get(po).get("icon");
                RenameProductImage(urluploadoldimage, renamedeletedimage);
                alertDialog.cancel();
            }
        });
        button_exit.setText(getResources().getIdentifier("exit", "string", getPackageName()));
        button_exit.setAllCaps(true);
        button_exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Opens a full-screen dialog prefilled from row po. The main-menu spinner loads from the
     * server, and its listener loads the child-menu spinner. Upload, link and image buttons change
     * urluploadfile and urluploadimage. The Edit button renames changed server files, posts the
     * new info and adjusts menu amounts.
     */
    private void EditProduct(int po) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this,android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        builder.setTitle(R.string.edit);
        builder.setIcon(R.drawable.edit);
        builder.setCancelable(true);
        LayoutInflater factory = LayoutInflater.from(this);
        final View view_edit = factory.inflate(R.layout.edit_product, null);
        builder.setView(view_edit);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The original title, used on submit to decide whether the title changed.
        String title = data_product.get(po).get("tieude");
        sp1 = (Spinner) view_edit.findViewById(R.id.sp1);
        sp2 = (Spinner) view_edit.findViewById(R.id.sp2);
        progressBar1 = (ProgressBar) view_edit.findViewById(R.id.progressBar1);
        progressBar2 = (ProgressBar) view_edit.findViewById(R.id.progressBar2);
        //Giá trị ban đầu cho Spinner
        arrayMainMenu = new ArrayList<>();
        // Loads the main menu rows to fill sp1 and select the product's current item.
        RequestQueue q = VolleySingleton.getRequestQueue(this);
        //Get main menu data from server
        JsonArrayRequest jar = new JsonArrayRequest(com.android.volley.Request.Method.GET, urlGetData_mainmenu, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                arrayMainMenu.clear();
                for(int i=0;i<response.length();i++){
                    try {
                        JSONObject object =response.getJSONObject(i);
                        arrayMainMenu.add(new MainMenu(object.getInt("Id"), object.getString("Item"),object.getInt("Amount"), object.getString("Imagelink")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(MyShop.this, "Lỗi 1", Toast.LENGTH_SHORT).show();
                    }
                }
                // index stays 0 when nothing matches, so sp1 then selects its first entry.
                int index=0;
                item = data_product.get(po).get("item");
                String[] item_mainmenu;
                if (arrayMainMenu.size() != 0) {
                    item_mainmenu = new String[arrayMainMenu.size()];
                    for (int j = 0; j < arrayMainMenu.size(); j++) {
                        item_mainmenu[j]=arrayMainMenu.get(j).getItem();
                        // When several rows share the item name, the last one wins.
                        if(arrayMainMenu.get(j).getItem().equals(item)) {
                            index=j;
                        }
                    }
                }else{
                    // With no menu rows, sp1 is left empty, and sp1.getSelectedItem() on submit
                    // would be null.
                    item_mainmenu = new String[]{};
                    Toast.makeText(MyShop.this, "Rỗng", Toast.LENGTH_SHORT).show();
                }
                //Spinner data

                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(MyShop.this, android.R.layout.simple_spinner_item, item_mainmenu);
                adapter1.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                sp1.setAdapter(adapter1);
                // Select first, then set the listener. The listener runs for the current
                // selection, so sp2 loads for the product's own item.
                sp1.setSelection(index);
                // category must be set before the listener runs, because MyProcessEvent uses it to
                // preselect sp2.
                category = data_product.get(po).get("category");
                // Each sp1 change triggers a menu fetch that rebuilds sp2 and both menu lists.
                sp1.setOnItemSelectedListener(new MyProcessEvent());
            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyShop.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        q.add(jar);
        textView2=(TextView)view_edit.findViewById(R.id.tv2);
        textView5=(TextView)view_edit.findViewById(R.id.tv5);
        final TextView tv_warning=(TextView)view_edit.findViewById(R.id.tv7);
        //Title
        final EditText ed1 = (EditText) view_edit.findViewById(R.id.ed1);
        //Condition
        final EditText ed2 = (EditText) view_edit.findViewById(R.id.ed2);
        //Content
        final EditText ed3 = (EditText) view_edit.findViewById(R.id.ed3);
        String price=data_product.get(po).get("condition");
        String content=data_product.get(po).get("content");
        ed1.setText(data_product.get(po).get("tieude"));
        // The stored price string is parsed as a double and truncated, so "150000.0" shows as
        // 150000.
        double d=Double.parseDouble(price);
        int value = (int)d;
        ed2.setText(String.valueOf(value));
        ed3.setText(content);
        //Upload link product
        Button button_upload = (Button) view_edit.findViewById(R.id.button_upload);
        // The stored product link is the starting value. It stays unchanged unless an upload or a
        // typed link replaces it.
        urluploadfile = data_product.get(po).get("productlink");
        // The stored size must be a numeric string, or Double.parseDouble throws.
        file_size_product = Double.parseDouble(data_product.get(po).get("size"));
        typefile = data_product.get(po).get("format");
        // The "Link: " prefix doubles as a status marker. The image button checks textView2 for it
        // before allowing an image pick.
        textView2.setText("Link: " + urluploadfile);
        button_upload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A title is required first, because tieude, the uploaded file's name prefix,
                // comes from it.
                if(ed1.getText().toString().equals("")){
                    textView2.setText(R.string.warning14);
                }else {
                    String image_status = textView5.getText().toString();//Image upload status
                    // A product upload can start only when the image status shows success or an
                    // unchanged "Link: " text, so it cannot start while the image status shows an
                    // upload in progress.
                    if(image_status.equals(getString(R.string.success))||image_status.contains("Link: ")){
                        // Set before the picker opens so onActivityResult treats the result as the
                        // product file.
                        uploadCode=1;
                        String tilename=ed1.getText().toString();
                        // tieude is the result of removeAccent, trimmed, with each space turned
                        // into an underscore. For example, "a b c" becomes "a_b_c".
                        tieude = VNCharacterUtils.removeAccent(tilename).trim().replace(" ", "_");
                        // The permission request does not hold back the picker, which opens
                        // straight away whether or not access is already granted.
                        requestMultiplePermissions();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        startActivityForResult(intent, READ_FILE_CODE);
                    }else{
                        Toast.makeText(MyShop.this, getString(R.string.warning21), Toast.LENGTH_LONG).show();
                    }

                }

            }
        });
        Button button_linkproduct = (Button) view_edit.findViewById(R.id.button_linkproduct);
        button_linkproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instead of uploading, the seller can enter an external link with its format and
                // size. The dialog is prefilled with the stored values.
                final AlertDialog.Builder builder = new AlertDialog.Builder(MyShop.this);
                builder.setTitle(R.string.linkproduct);
                builder.setIcon(R.drawable.linkfile);
                builder.setCancelable(true);
                LayoutInflater factory = LayoutInflater.from(MyShop.this);
                final View view_insert = factory.inflate(R.layout.insert_linkproduct, null);
                builder.setView(view_insert);
                final AlertDialog alertDialog_insert = builder.create();
                alertDialog_insert.show();
                TextView tv_info = (TextView) view_insert.findViewById(R.id.tv1);
                TextView tv_link = (TextView) view_insert.findViewById(R.id.tv2);
                TextView tv_notice = (TextView) view_insert.findViewById(R.id.tv3);
                TextView tv_enterlink = (TextView) view_insert.findViewById(R.id.tv4);
                final EditText ed1 = (EditText) view_insert.findViewById(R.id.ed1);
                final EditText ed2 = (EditText) view_insert.findViewById(R.id.ed2);
                final EditText ed3 = (EditText) view_insert.findViewById(R.id.ed3);
                ed1.setText(data_product.get(po).get("productlink"));
                ed2.setText(data_product.get(po).get("format"));
                ed3.setText(data_product.get(po).get("size"));
                Button button_insertlink = view_insert.findViewById(R.id.button_insertlink);
                button_insertlink.setAllCaps(true);
                button_insertlink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String getlink=ed1.getText().toString();
                        typefile=ed2.getText().toString();
                        String getsize=ed3.getText().toString();
                        // Checks run in this order: link empty, format empty, size empty, then
                        // link shorter than 8 characters. Only the last check writes to tv_notice
                        // instead of tv_enterlink.
                        if(getlink.equals("")){
                            tv_enterlink.setText(R.string.warning15);
                        }else if(typefile.equals("")){
                            tv_enterlink.setText(R.string.warning17);
                        }else if(getsize.equals("")){
                            tv_enterlink.setText(R.string.warning18);
                        }else if (getlink.length() < 8) {
                            tv_notice.setText(R.string.warning16);
                        } else {
                            // An accepted link replaces urluploadfile, so on submit it is compared
                            // with the stored link and renamed only if it is on the mainlink host.
                            urluploadfile=getlink;
                            // The size field must hold a decimal number, or parseDouble throws.
                            file_size_product = Double.parseDouble(getsize);
                            alertDialog_insert.cancel();
                            textView2.setText("Link: " + getlink + "\n Định dạng: " + typefile + "\n Kích thước: " + getsize + " MB");
                        }
                    }
                });
                Button button_exit = (Button) view_insert.findViewById(R.id.button_exit);
                button_exit.setText(R.string.exit);
                button_exit.setAllCaps(true);
                button_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog_insert.cancel();
                    }
                });
            }
        });
        //Upload link image
        Button button_uploadimage = (Button) view_edit.findViewById(R.id.button_uploadimage);
        // Built exactly like urluploadoldimage on submit, so an unchanged image compares equal
        // there.
        urluploadimage = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/Account/"+username+"/"+data_product.get(po).get("icon");
        textView5.setText("Link: " + urluploadimage);
        button_uploadimage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String file_status = textView2.getText().toString();//Product file upload status
                // Mirrors the product upload button: an image pick is allowed only when the
                // product status shows success or a "Link: " text.
                if(file_status.equals(getString(R.string.success))||file_status.contains("Link: ")){
                    String tilename=ed1.getText().toString();
                    tieude = VNCharacterUtils.removeAccent(tilename).trim().replace(" ", "_");
                    final AlertDialog.Builder builder_image_input = new AlertDialog.Builder(MyShop.this);
                    builder_image_input.setTitle(R.string.sourceimage);
                    builder_image_input.setIcon(R.drawable.image_capture);
                    builder_image_input.setCancelable(true);
                    LayoutInflater factory_image_input = LayoutInflater.from(MyShop.this);
                    final View view_useraccount = factory_image_input.inflate(R.layout.input_user_name, null);
                    builder_image_input.setView(view_useraccount);
                    final AlertDialog alertDialog_image = builder_image_input.create();
                    alertDialog_image.show();
                    // The dialog reuses the input_user_name layout. Its button_deleteall becomes
                    // "library" and its button_exit becomes "camera".
                    Button button_library = (Button) view_useraccount.findViewById(R.id.button_deleteall);
                    button_library.setText(R.string.library);
                    button_library.setAllCaps(true);
                    button_library.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            alertDialog_image.cancel();
                            uploadCode=2;
                            requestMultiplePermissions();
                            Intent intentimage = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            // Filter to only show results that can be "opened", such as a file (as opposed to a list of contacts or timezones).
                            intentimage.addCategory(Intent.CATEGORY_OPENABLE);
                            // EXTRA_LOCAL_ONLY limits the picker to content already on the device.
                            intentimage.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                            intentimage.setType("image/*");
                            // The image picker uses READ_REQUEST_CODE, so onActivityResult takes
                            // the URI from the result intent.
                            startActivityForResult(intentimage, READ_REQUEST_CODE);
                        }
                    });
                    // The camera path writes the photo to a file made by createImageFile and reads
                    // it back through cameraFilePath.
                    Button button_camera = (Button) view_useraccount.findViewById(R.id.button_exit);
                    button_camera.setText(R.string.camera);
                    button_camera.setAllCaps(true);
                    button_camera.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            alertDialog_image.cancel();
                            uploadCode=2;
                            requestMultiplePermissions();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            try {
                                // The authority string must match a FileProvider declared in the
                                // app manifest, and the DCIM/Camera directory must be covered by
                                // its paths, or getUriForFile throws.
                                Uri photoUri = FileProvider.getUriForFile(MyShop.this,"son.paydigital.provider", createImageFile());
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
                                startActivityForResult(intent, CAMERA_REQUEST_CODE);
                            } catch (IOException e) {
                                // If the image file cannot be created, the camera is not launched.
                                e.printStackTrace();
                            }
                        }
                    });
                }else{
                    Toast.makeText(MyShop.this, getString(R.string.warning13), Toast.LENGTH_LONG).show();
                }
            }
        });
        //Read useraccount info
        arrayUserAccount = new ArrayList<>();
        // Account rows are loaded into arrayUserAccount when the dialog opens.
        GetData_useraccount(urlGetData_useraccount);
        TextView tv_guide = (TextView)view_edit.findViewById(R.id.tv8);
        tv_guide.setOnClickListener(new View.OnClickListener() {//Đọc chính sách, quy tắc
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.rule_link)));
                startActivity(intent);
            }
        });
        // The terms checkbox must be ticked before the edit is sent.
        final CheckBox check_tos=(CheckBox)view_edit.findViewById(R.id.checkRules);
        //finish editing product
        Button button_edit = (Button) view_edit.findViewById(R.id.button_edit);
        button_edit.setAllCaps(true);
        button_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // kt collects one label plus ", " for each changed part. It stays empty when
                // nothing changed.
                int index;
                String kt="";
                //Check old file in product
                urluploadoldfile = data_product.get(po).get("productlink");
                // An unchanged link skips both renames.
                if(urluploadoldfile.equals(urluploadfile)){
                }else {
                    // The old server file is renamed with an "oldfilesp_" prefix whenever the link
                    // changed. These renames are sent before the field checks further down run.
                    index = urluploadoldfile.lastIndexOf('/');
                    String org = "Account/" + username + "/" + urluploadoldfile.substring(index + 1);
                    String newName = "Account/" + username + "/oldfilesp_" + urluploadoldfile.substring(index + 1);
                    RenameProductFile(org, newName);
                    // A new file on the mainlink host is renamed with an "update_" prefix, and
                    // urluploadfile is switched to that renamed URL, which is the value posted
                    // below.
                    if (urluploadfile.contains(getString(R.string.mainlink))) {
                        index = urluploadfile.lastIndexOf('/');
                        String update =  "Account/" + username + "/" + urluploadfile.substring(index+1);
                        String renamedupdate = "Account/" + username + "/update_" + urluploadfile.substring(index+1);
                        RenameProductFile(update, renamedupdate);
                        urluploadfile = "https://" + getString(R.string.mainlink) +"/PayDigitalProduct/"+renamedupdate;
                    }
                }
                //Check old image in product
                urluploadoldimage = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/Account/"+username+"/"+data_product.get(po).get("icon");
                // urluploadimage still equals this value unless an image upload replaced it.
                if(urluploadoldimage.equals(urluploadimage)){
                }else{
                    // The old image gets an "oldimage_" prefix, and the new one an "update_"
                    // prefix.
                    String oldimage = "Account/" + username + "/" + data_product.get(po).get("icon");
                    String renamedoldimage = "Account/" + username + "/oldimage_" + data_product.get(po).get("icon");
                    RenameProductImage(oldimage,renamedoldimage);
                    index = urluploadimage.lastIndexOf('/');
                    String update =  "Account/" + username + "/" + urluploadimage.substring(index+1);
                    String renamedupdate = "Account/" + username + "/update_" + urluploadimage.substring(index+1);
                    RenameProductImage(update,renamedupdate);
                    // After the rename, urluploadimage points at the update_ copy, and its last
                    // segment becomes the posted Linkanh.
                    urluploadimage = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/"+renamedupdate;
                }
                //Check info product: Phần nội dung chỉnh sửa
                String getedit_tilte = ed1.getText().toString();
                // Prices are compared as text, so "150000" and the stored "150000" match, while
                // any other formatting counts as a change.
                String getedit_condition = ed2.getText().toString();
                String getedit_content = ed3.getText().toString();
                // Both spinners must have a selection here, which depends on the menu fetches
                // having finished.
                String getedit_item = sp1.getSelectedItem().toString();
                String getedit_category = sp2.getSelectedItem().toString();
                // Each differing part adds its label, in the fixed order item, category, title,
                // file, image, price, content.
                if(!getedit_item.equals(item)) {
                    kt = kt + "danh mục, ";
                }
                if(!getedit_category.equals(category)) {
                    kt = kt + "chuyên mục, ";
                }
                if(!getedit_tilte.equals(title)) {
                    kt = kt + "tiêu đề, ";
                }
                if(!urluploadfile.equals(urluploadoldfile)) {
                    kt = kt + "file sản phẩm, ";
                }
                if(!urluploadimage.equals(urluploadoldimage)) {
                    kt = kt + "ảnh sản phẩm, ";
                }
                if(!getedit_condition.equals(price)) {
                    kt = kt + "giá sản phẩm, ";
                }
                if(!getedit_content.equals(content)) {
                    kt = kt + "giới thiệu sản phẩm, ";
                }
                // Nothing-changed is checked before the required fields, so a form with no changes
                // only shows a toast.
                if(kt.equals("")){
                    Toast.makeText(MyShop.this, "Bạn chưa cập nhật nội dung nào của sản phẩm",Toast.LENGTH_LONG).show();
                }else if (getedit_tilte.equals("")) {
                    tv_warning.setText(R.string.warning8);
                } else if (getedit_condition.equals("")) {
                    tv_warning.setText(R.string.warning9);
                } else if (getedit_content.equals("")) {
                    tv_warning.setText(R.string.warning10);
                } else if (urluploadfile.equals("")) {
                    tv_warning.setText(R.string.warning11);
                } else if (urluploadimage.equals("")) {
                    tv_warning.setText(R.string.warning12);
                } else if (getedit_content.length() > 2500) {
                    tv_warning.setText(R.string.warning19);
                } else if(!check_tos.isChecked()){
                    tv_warning.setText(R.string.warning22);
                }else {
                    tv_warning.setText("");
                    // Hour and minute are not zero-padded, so 9:05 is written as "9h5".
                    Calendar c = Calendar.getInstance();
                    int gio = c.get(Calendar.HOUR_OF_DAY);
                    int phut = c.get(Calendar.MINUTE);
                    int ngay = c.get(Calendar.DAY_OF_MONTH);
                    int thang = c.get(Calendar.MONTH) + 1;
                    int nam = c.get(Calendar.YEAR);
                    String old_update = data_product.get(po).get("updatecontent");
                    // Builds one log line: the date, the time, then the changed-part labels.
                    String nd="- Ngày " + ngay + "/" + thang + "/" + nam + ", " +gio+"h"+phut+" cập nhật: ";
                    String new_update;
                    // Cuts kt at its last comma to drop the trailing ", ". For example, "title,
                    // price, " becomes "title, price".
                    int x=kt.lastIndexOf(",");
                    // The new line is appended to the stored update history, with a newline
                    // between entries when the history is not empty.
                    if(old_update.equals("")){new_update = old_update + nd + kt.substring(0,x);}
                    else { new_update = old_update +"\n"+ nd + kt.substring(0,x);}
                    Toast.makeText(MyShop.this,new_update,Toast.LENGTH_LONG).show();
                    // Only the image file name (the part after the last '/') is posted, matching
                    // how icon values are stored.
                    int index_url=urluploadimage.lastIndexOf('/');
                    int edit_productcategory_index=sp2.getSelectedItemPosition();
                    String update_time="- Update lúc: "+gio+"h"+phut+", ngày "+ngay+"/"+thang+"/"+nam;
                    String id=data_product.get(po).get("id");
                    // The entered price is posted as both Oricost and Price, and the status is set
                    // to 1.
                    Update_productinfo(urlUpdate_productinfo,id,getedit_tilte,getedit_condition,getedit_condition,urluploadimage.substring(index_url+1),new_update,getedit_item,getedit_category,urluploadfile,getedit_content,update_time,file_size_product,typefile,1);
                    //Update amount product of main menu and child menu
                    if(!getedit_category.equals(category)||!getedit_item.equals(item)){
                        int point=0;
                        if (arrayAllMenu.size() != 0) {
                            for (int j = 0; j < arrayAllMenu.size(); j++) {
                                // Finds the original entry by matching both category and item. The
                                // last match wins, and point stays 0 when none matches.
                                if (arrayAllMenu.get(j).getCategory().equals(category)&&arrayAllMenu.get(j).getItem().equals(item)) {
                                    point = j;
                                }
                            }
                        }
                        //New
                        Update_productamount(urlUpdate_productamount, arrayMenu.get(edit_productcategory_index).getId(),arrayMenu.get(edit_productcategory_index).getAmount()+1);
                        //Old
                        Update_productamount(urlUpdate_productamount, arrayAllMenu.get(point).getId(),arrayAllMenu.get(point).getAmount()-1);
                    }
                    // Clearing the links keeps the next dialog from comparing against this edit's
                    // values.
                    urluploadfile="";
                    urluploadimage="";
                    alertDialog.cancel();
                    // Reloads the list so the edited row shows the new values.
                    showlistview();
                }
            }

        });
        Button button_exit = (Button) view_edit.findViewById(R.id.button_exit);
        button_exit.setText(R.string.exit);
        button_exit.setAllCaps(true);
        button_exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Runs for each sp1 selection, including the first one set in EditProduct. It refetches all
     * child-menu rows and rebuilds sp2 with the categories of the selected item.
     */
    private class MyProcessEvent implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // Both lists are replaced by empty ones before the request. Until the response
            // arrives, submit sees empty menu lists.
            arrayMenu = new ArrayList<>();
            arrayAllMenu = new ArrayList<>();
            RequestQueue queue = VolleySingleton.getRequestQueue(MyShop.this);
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(com.android.volley.Request.Method.GET, urlGetData_menu, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    arrayMenu.clear();
                    arrayAllMenu.clear();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject object = response.getJSONObject(i);
                            arrayAllMenu.add(new MenuSP(object.getInt("Id"), object.getString("Category"), object.getInt("Amount"), object.getString("Imagelink"), object.getString("Item")));
                            // Rows are matched by the Item text shown in sp1, so arrayMenu keeps
                            // server order for just that item.
                            if (sp1.getSelectedItem().toString().equals(object.getString("Item"))) {
                                arrayMenu.add(new MenuSP(object.getInt("Id"), object.getString("Category"), object.getInt("Amount"), object.getString("Imagelink"), object.getString("Item")));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MyShop.this, "Lỗi 1", Toast.LENGTH_SHORT);
                        }

                    }
                    // point ends at the last row whose category equals the product's original
                    // category. It is 0 when the new item has no such category.
                    String[] item_childmainmenu;
                    int point = 0;
                    if (arrayMenu.size() != 0) {
                        item_childmainmenu = new String[arrayMenu.size()];
                        for (int j = 0; j < arrayMenu.size(); j++) {
                            item_childmainmenu[j] = arrayMenu.get(j).getCategory();
                            if (arrayMenu.get(j).getCategory().equals(category)) {
                                point = j;
                            }
                        }
                    } else {
                        item_childmainmenu = new String[]{};
                    }
                    ArrayAdapter<String> adapter2 = new ArrayAdapter<>(MyShop.this, android.R.layout.simple_spinner_item, item_childmainmenu);
                    adapter2.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    sp2.setAdapter(adapter2);
                    // Preselects the product's category when it exists under the chosen item,
                    // otherwise the first category.
                    sp2.setSelection(point);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(MyShop.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
                }
            });
            queue.add(jsonArrayRequest);
            queue.getCache().clear();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    /**
     * Posts the full product record as form fields. The server answers with the text "success"
     * (trimmed) when it accepts the update.
     */
    private void Update_productinfo(String url, final String id, final String title, final String price_current, final String price, final String linkimage, final String updatecontent, final String item, final String category, final String productlink, final String describe, final String date, double size_product, String format_type, int status) {
        RequestQueue queue = VolleySingleton.getRequestQueue(this);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any other body, including an empty one, counts as a failure.
                if (response.trim().equals("success")) {
                    Toast.makeText(MyShop.this, "Bổ sung thông tin thành công!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyShop.this, "Lỗi bổ sung thông tin!", Toast.LENGTH_SHORT).show();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyShop.this, "Xảy ra lỗi:" + error.toString(), Toast.LENGTH_SHORT).show();
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        };
        // Volley sends getParams as form-encoded POST fields.
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Size is sent in megabytes as Double text, for example "1.43".
                Map<String, String> params = new HashMap<>();
                params.put("Id", id);
                params.put("Title", title);
                params.put("Oricost", price_current);
                params.put("Price", price);
                params.put("Linkanh", linkimage);
                params.put("Updatecontent", updatecontent);
                params.put("Item", item);
                params.put("Category", category);
                params.put("Productlink", productlink);
                params.put("Content", describe);
                params.put("Updatetime", date);
                params.put("Size", String.valueOf(size_product));
                params.put("Format",format_type);
                params.put("Status", String.valueOf(status));
                return params;
            }
        };

        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Creates an empty JPEG in the public DCIM/Camera folder for the camera to write into, and
     * records its path for onActivityResult.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The Camera subfolder is expected to exist already, because createTempFile does not
        // create missing directories and throws IOException instead.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(imageFileName,  /* prefix */ ".jpg",         /* suffix */ storageDir      /* directory */);
        // Path used to read the camera result
        cameraFilePath = "file://" + image.getAbsolutePath();
        // The name is JPEG_<yyyyMMdd_HHmmss>_ followed by createTempFile's random part and ".jpg".
        return image;
    }

    /**
     * For a successful result, picks the URI by request code, copies the file into the local
     * folder, checks its size, and starts the upload that uploadCode selects.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Cancelled or failed pickers do nothing, and the dialog's status texts stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                case READ_FILE_CODE:
                    uri = resultData.getData();
                    break;
                case READ_REQUEST_CODE:
                    uri = resultData.getData();
                    break;
                // The camera result is read from the file named in createImageFile, not from
                // resultData.
                case CAMERA_REQUEST_CODE:
                    uri = Uri.parse(cameraFilePath);
                    break;
            }
            // uploadCode, set by the button that opened the picker, decides whether this is the
            // product file (1) or the image (2).
            switch (uploadCode) {
                case 1:
                    String type_product = "";
                    //Get Path for sdcard
                    String filePath = getFilePathFromURI(MyShop.this, uri,type_product, "product_" + tieude);
                    // The path logged here is the local copy made by getFilePathFromURI, not the
                    // picked file.
                    Log.d("filepath", filePath);
                    final File file = new File(filePath);
                    double sizesp = file.length();//tính size file
                    // Bytes go to megabytes rounded to two decimals. For example, 1,500,000 /
                    // 1,048,576 = 1.4305, times 100 is 143.05, rounded to 143, then 1.43.
                    Double size_product = (double) (Math.round((sizesp / (1024 * 1024)) * 100)) / 100;
                    // Product files over 60 MB are not uploaded, and the status text switches to
                    // the size warning.
                    if (size_product>60){
                        Toast.makeText(this, "Không thể upload do dung lượng file vừa chọn vượt quá 60MB.", Toast.LENGTH_LONG).show();
                        textView2.setText(R.string.notuploadbysize100);
                    }else {
                        file_size_product = size_product;
                        Log.i("MyShop", "Size sp: "+file_size_product);
                        Toast.makeText(this, "Size: "+file_size_product+" MB", Toast.LENGTH_LONG).show();
                        // The same upload method serves both kinds of file. The progress bar
                        // passed in decides which bar moves.
                        uploadPDFfile(uri, filePath, progressBar1);
                    }
                    break;
                case 2:
                    String imagesrc="";
                    String imagepath=getFilePathimage(MyShop.this, uri);
                    // For image picks, the copy takes its name from the last segment of the
                    // MediaStore path. When no '/' is found, imagesrc stays empty and the name
                    // comes from the URI instead.
                    int indexlast=imagepath.lastIndexOf('/');
                    if(indexlast!=-1){
                        imagesrc=imagepath.substring(indexlast+1);
                    }
                    // Images are copied under the prefix "image_" + tieude, and product files
                    // under "product_" + tieude.
                    String imagepathsdcard = getFilePathFromURI(MyShop.this, uri, imagesrc, "image_" + tieude);
                    Log.d("imagepath", imagepathsdcard);
                    final File file1 = new File(imagepathsdcard);
                    double sizesp1 = file1.length();//tính size file
                    // Images use the same megabyte rounding as product files, but with a 5 MB
                    // limit.
                    Double size_image = (double) (Math.round((sizesp1 / (1024 * 1024)) * 100)) / 100;
                    if (size_image>5){
                        Toast.makeText(this, "Không thể upload do dung lượng file vừa chọn vượt quá 5MB.", Toast.LENGTH_LONG).show();
                        textView5.setText(R.string.notuploadbysize5);
                    }else {
                        file_size_image = size_image;
                        Toast.makeText(this, file_size_image+" MB", Toast.LENGTH_LONG).show();
                        // Only sizes within the limit reach the upload, and file_size_image keeps
                        // the last accepted size.
                        uploadPDFfile(uri, imagepathsdcard, progressBar2);
                    }
                    break;
            }
        }
    }
    /**
     * Resolves a picked image to a filesystem path. Document URIs are looked up in MediaStore by
     * id, and any other URI returns its path part.
     */
    public String getFilePathimage(Context context, Uri uri) {
        String filePath = "";
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id such as "image:1234" splits into the type and the MediaStore row id.
            String wholeID = DocumentsContract.getDocumentId(uri);
            // Using ':' to separate UID and actual relative path with file name
            String[] splits = wholeID.split(":");
            // Ids that do not split into exactly two parts leave filePath as "".
            if (splits.length == 2) {
                String fileName = splits[1];
                // Constructing filePath
                String[] projection = {MediaStore.Images.Media.DATA};
                String sel = MediaStore.Images.Media._ID + "=?";
                // Queries the external images table for the DATA column of the row whose _ID
                // equals the second part of the id.
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, sel, new String[]{fileName}, null);
                int columnIndex = cursor.getColumnIndex(projection[0]);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        } else {
            filePath = uri.getPath();
        }
        // Returns "" when nothing was found.
        return filePath;
    }
    //Save file or image
    public static String getFilePathFromURI(Context context, Uri contentUri, String imagesrc, String prefix) {
        //copy file and send new file path
        String fileName = "";
        // With no name passed in, the name comes from the last segment of the URI path.
        if(imagesrc.equals("")){
            fileName = getFileName(contentUri);
        }else{
            fileName=imagesrc;
        }
        // The local copy goes to <external storage>/Khosanphamso, which is created on first use.
        File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
        }
        String fileType = "";
        // An empty or null name skips the copy, and the method returns null.
        if (!TextUtils.isEmpty(fileName)) {
            int lastindex=fileName.lastIndexOf(".");
            int length=fileName.length();
            // The extension keeps its dot and is lowercased, so "Photo.JPG" gives ".jpg". A name
            // with no dot, or one ending in a dot, gives "".
            if(lastindex!=-1 && lastindex!=length-1){
                fileType=fileName.substring(lastindex).toLowerCase();
            }
            // Same condition as above, inverted: files with no usable extension still upload, but
            // the user gets a warning.
            if(lastindex==-1 || lastindex==length-1){
                Toast.makeText(context, "Cảnh báo: File tải lên không rõ định dạng!", Toast.LENGTH_LONG).show();
            }
            Calendar c = Calendar.getInstance();
            int gio = c.get(Calendar.HOUR_OF_DAY);
            int phut = c.get(Calendar.MINUTE);
            int ngay = c.get(Calendar.DAY_OF_MONTH);
            int thang = c.get(Calendar.MONTH) + 1;
            int nam = c.get(Calendar.YEAR);
            // The suffix is _<hour>h<minute>_<day>d<month>m<year>y, with no zero padding.
            String nd="_" +gio+"h"+phut+"_"+ngay + "d" + thang + "m" + nam+"y";
            // Two copies made within the same minute with the same prefix and extension share this
            // path, and the later copy overwrites the earlier one.
            File copyFile = new File(wallpaperDirectory + File.separator + prefix + nd + fileType);
            // Copy errors are swallowed inside copy, so the path is returned even if the file was
            // not written.
            copy(context, contentUri, copyFile);
            //Check size limit
            try {
                RandomAccessFile fil = new RandomAccessFile(copyFile, "rw");
                // Warns above 1 MiB (1,048,576 bytes) but still returns the path. The hard size
                // limits are applied by the caller.
                if (fil.length()>1024*1024){
                    Toast.makeText(context, "Cảnh báo: File vượt quá dung lượng", Toast.LENGTH_LONG).show();
                }
                fil.close();
            } catch (IOException e) {
                Log.e("MyShop", "writeToFile()", e);
            }
            // Returns the absolute path of the local copy, which the caller uploads.
            return copyFile.getAbsolutePath();
        }

        return null;
    }

    /**
     * Returns the last segment of the URI's decoded path, for example a.pdf for a path ending in
     * /Download/a.pdf. It returns null for a null URI or a path with no '/'.
     */
    public static String getFileName(Uri uri) {
        if (uri == null) {
            return null;
        }
        String fileName = null;
        String path = uri.getPath();
        // For content URIs this segment can be a document id rather than a display name.
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }

    /**
     * Copies the content behind srcUri into dstFile. Every exception is printed and swallowed, so
     * the caller cannot tell whether the copy succeeded.
     */
    public static void copy(Context context, Uri srcUri, File dstFile) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(srcUri);
            // When the resolver returns no stream, dstFile is not created at all.
            if (inputStream == null) return;
            OutputStream outputStream = new FileOutputStream(dstFile);
            copystream(inputStream, outputStream);
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the whole stream through buffered wrappers in 2 KiB chunks and returns the number of
     * bytes copied.
     */
    public static int copystream(InputStream input, OutputStream output) throws Exception {
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
        int count = 0, n = 0;
        try {
            // read returns -1 only at end of stream. Each chunk of n bytes is written and added to
            // count.
            while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                Log.e(e.getMessage(), String.valueOf(e));
            }
            try {
                in.close();
            } catch (IOException e) {
                Log.e(e.getMessage(), String.valueOf(e));
            }
        }
        return count;
    }

    //Upload file
    private void uploadPDFfile(Uri uri, final String fileurl, final ProgressBar progressBar) {
        // With no picked URI there is nothing to upload, and the status texts are left alone.
        if (uri == null) {
            return;
        }
         File file = new File(fileurl);
        // The MIME type comes from the local copy's extension, for example ".pdf" gives
        // application/pdf.
        String extensionpdf = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionpdf.toLowerCase());
        // An unknown or unparsable type becomes "", which MediaType.parse turns into null, so the
        // file part is sent without a content type.
        if(mimeType == null || MediaType.parse(mimeType) == null){
            mimeType="";
        }
        // A multipart form with the file under "file" and the username under "fordername", which
        // the server uses as the target folder.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(file, MediaType.parse(mimeType)))
                .addFormDataPart("fordername", username)
                .build();
        // Called on OkHttp's writing thread as the body streams out. Widget changes are posted to
        // the UI thread.
        CountingRequestBody.Listener progressListener = new CountingRequestBody.Listener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength) {
                // While bytes remain, the bar shows the sent percentage. Once everything is
                // written, the bar hides and the animated "uploading" text runs until the server
                // replies.
                if(bytesWritten<contentLength) {
                    if (contentLength > 0) {
                        double current = (double)bytesWritten;
                        double length = (double)contentLength;
                        double d=current/length;
                        // Percent sent, truncated. For example, 512 of 2048 bytes gives 25.
                        final int progress = (int)(d * 100);
                        if(progressBar!=null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.VISIBLE);
                                    progressBar.setProgress(progress);
                                }
                            });
                        }
                        if (progress >= 100) {
                            progressBar.setVisibility(View.GONE);
                        }
                        Log.e("uploadProgress called", progress + " ");
                    }
                }else{
                    // Reached when bytesWritten equals contentLength, so the upload body is fully
                    // sent. uploadCode picks which status text animates.
                    if (progressBar != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                switch (uploadCode) {
                                    case 1:
                                        loading(textView2);
                                        break;
                                    case 2:
                                        loadingimage(textView5);
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        };
        // Each upload builds its own client with 60-second connect, write and read timeouts.
        final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).addNetworkInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                if (originalRequest.body() == null) {
                    return chain.proceed(originalRequest);
                }
                // A network interceptor wraps the body in CountingRequestBody, which is what
                // reports progress to the listener above.
                Request progressRequest = originalRequest.newBuilder().method(originalRequest.method(), new CountingRequestBody(originalRequest.body(), progressListener)).build();
                return chain.proceed(progressRequest);
            }
        }).build();
        // Both kinds of file go to the same uploadfile.php endpoint.
        Request request = new Request.Builder()
                .url("https://" + getString(R.string.mainlink) + "/PayDigitalProduct/uploadfile.php")
                .header("Accept","application/json")
                .header("Content-Type","application/json")
                .post(requestBody).build();
        // enqueue runs the call off the UI thread. Both callbacks move their UI work back with
        // runOnUiThread.
        client
                .newCall(request)
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("failure Response", e.getMessage()+e.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadFailed(progressBar);
                            }
                        });
                    }
                    @Override
                    public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                        // The body is read on OkHttp's thread because body().string() does
                        // blocking I/O.
                        final String res = response.body().string();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("res", res);
                                try {
                                    JSONObject jsonObject = new JSONObject(res);
                                    jsonObject.toString().replace("\\\\", "");
                                    // The server must reply with JSON carrying "status" and "url".
                                    // Only the text "true" counts as success, and getString turns
                                    // a boolean true into "true".
                                    String status=jsonObject.getString("status");
                                    if(status.equals("true")){
                                        url= jsonObject.getString("url");
                                        // uploadCode is read when the reply arrives, not when the
                                        // upload starts, so it must not change while an upload is
                                        // in flight.
                                        switch (uploadCode) {
                                            case 1:
                                                // Stops the animated product status before showing
                                                // success.
                                                handler.removeCallbacksAndMessages(null);
                                                urluploadfile=url;
                                                textView2.setText(R.string.success);
                                                int index=urluploadfile.lastIndexOf('/');
                                                String getproductname = urluploadfile.substring(index + 1);
                                                int last = getproductname.lastIndexOf(".");
                                                int length = getproductname.length();
                                                // typefile becomes the uppercased extension of the
                                                // uploaded name, for example .../x.rar gives "RAR".
                                                // A name with no usable extension gives a fixed
                                                // fallback text.
                                                if (last != -1 && last != length - 1) {
                                                    typefile = getproductname.substring(last + 1).toUpperCase();
                                                }else{
                                                    typefile = "Không rõ";
                                                }
                                                break;
                                            case 2:
                                                // Stops the animated image status, then stores the
                                                // uploaded image's URL for submit.
                                                handlerimage.removeCallbacksAndMessages(null);
                                                urluploadimage=url;
                                                textView5.setText(R.string.success);
                                                break;
                                        }

                                    } else {
                                        uploadFailed(progressBar);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    uploadFailed(progressBar);
                                }

                            }
                        });
                    }
                });
    }

    // The upload did not go through: stop its "uploading" text and show the link kept before it.
    private void uploadFailed(ProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);
        switch (uploadCode) {
            case 1:
                if (handler != null) handler.removeCallbacksAndMessages(null);
                textView2.setText("Link: " + urluploadfile);
                break;
            case 2:
                if (handlerimage != null) handlerimage.removeCallbacksAndMessages(null);
                textView5.setText("Link: " + urluploadimage);
                break;
        }
        Toast.makeText(this, "Upload thất bại", Toast.LENGTH_LONG).show();
    }

    /**
     * Cycles three "uploading" texts on tv: the first after 1 s, then one every 2 s, so at t=1, 3,
     * 5 and 7 s it shows texts 1, 2, 3, 1. It runs until the handler's callbacks are removed.
     */
    public void loading(final TextView tv){
        if (handler != null) handler.removeCallbacksAndMessages(null);
        // A new Handler is created only after the old one's callbacks are cleared, so only one
        // cycle runs on textView2.
        handler = new Handler();
        final Runnable r = new Runnable() {
            int count = 0;
            public void run() {
                count++;
                // count goes 1, 2, 3 and then resets to 0, so the next run shows the first text
                // again.
                if (count == 1) {
                    tv.setText(R.string.uploading1);
                }else if (count == 2) {
                    tv.setText(R.string.uploading2);
                }else if (count == 3) {
                    tv.setText(R.string.uploading3);
                }
                if (count == 3) {
                    count = 0;
                }
                // The runnable re-posts itself on the current handler field, which is what keeps
                // the cycle going.
                handler.postDelayed(this, 2000);
            }
        };
        // The first text appears one second after the body finishes sending.
        handler.postDelayed(r, 1000);
    }
    /**
     * The same cycle as loading, but for the image status, using handlerimage and the uploading2x
     * strings.
     */
    public void loadingimage(final TextView tv){
        if (handlerimage != null) handlerimage.removeCallbacksAndMessages(null);
        handlerimage = new Handler();
        final Runnable r = new Runnable() {
            int count = 0;
            public void run() {
                count++;
                if (count == 1) {
                    tv.setText(R.string.uploading21);
                }else if (count == 2) {
                    tv.setText(R.string.uploading22);
                }else if (count == 3) {
                    tv.setText(R.string.uploading23);
                }
                if (count == 3) {
                    count = 0;
                }
                handlerimage.postDelayed(this, 2000);
            }
        };
        handlerimage.postDelayed(r, 1000);
    }
    /**
     * Fetches every account row into arrayUserAccount. No filtering is done here.
     */
    private void GetData_useraccount(String url) {
        RequestQueue queue = VolleySingleton.getRequestQueue(this);
        // Creating JSON Array request
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(com.android.volley.Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The list is cleared first so a repeated fetch does not duplicate rows.
                arrayUserAccount.clear();
                for(int i=0;i<response.length();i++){
                    try {
                        JSONObject object =response.getJSONObject(i);
                        arrayUserAccount.add(new UserAccount(object.getInt("Id"),object.getString("User"), object.getString("Pass"), object.getString("Wallet"), object.getString("Score"),object.getString("Hoten"), object.getString("Gioitinh"), object.getString("Email"), object.getString("Diachi"), object.getString("Dienthoai"),object.getString("Avatarlink")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(MyShop.this, "Lỗi 1", Toast.LENGTH_SHORT);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyShop.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(jsonArrayRequest);
        queue.getCache().clear();
    }

    /**
     * Asks for storage read and write access only when either one is missing. The result only
     * shows toasts, and callers carry on without waiting for it.
     */
    private void requestMultiplePermissions() {
        int permissionStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionExternal = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Either permission missing triggers the request for both.
        if (permissionStorage != PackageManager.PERMISSION_GRANTED || permissionExternal!=PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(MyShop.this, "Bạn chưa cấp quyền đọc ghi dữ liệu!", Toast.LENGTH_SHORT).show();
            // Dexter shows the system permission dialogs. onSameThread delivers the listener
            // callbacks on the calling thread.
            Dexter.withActivity(this)
                    .withPermissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                Toast.makeText(MyShop.this, "Các quyền đã được cấp bởi người dùng!", Toast.LENGTH_SHORT).show();
                            }
                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Toast.makeText(MyShop.this, "Bạn không cấp quyền đọc ghi dữ liệu nên không thể tải file lên!", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continues straight to the system dialog instead of showing an
                            // explanation first.
                            token.continuePermissionRequest();
                        }
                    }).
                    withErrorListener(new PermissionRequestErrorListener() {
                        @Override
                        public void onError(DexterError error) {
                            Toast.makeText(MyShop.this, "Some Error! ", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .onSameThread()
                    .check();
        }
    }

    /**
     * Posts the product code under "CodeSp" and reloads the list when the server replies
     * "success".
     */
    public void DeleteProduct(final String CodeSp) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, urlDelete, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reload after success is what removes the row, since the local list is not
                // changed here.
                if(response.trim().equals("success")){
                    Toast.makeText(MyShop.this, "Xóa thành công", Toast.LENGTH_SHORT).show();
                    showlistview(); //Reload Shop Listview
                }else{
                    Toast.makeText(MyShop.this, "Lỗi xóa!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyShop.this, "Xảy ra lỗi!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("CodeSp", CodeSp);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Asks the server to rename one file. file and newfile are paths like
     * Account/<username>/<name> relative to the PayDigitalProduct folder, as the callers build
     * them.
     */
    public void RenameProductFile(final String file, final String newfile) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, urlRenamefile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.trim().equals("success")){
                    Toast.makeText(MyShop.this, "Đổi tên file thành công!", Toast.LENGTH_SHORT);
                }else{
                    Toast.makeText(MyShop.this, "Đổi tên file không thành công!", Toast.LENGTH_SHORT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyShop.this, "Xảy ra lỗi!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The server reads the current path from "file" and the target path from
                // "newfile".
                params.put("file", file);
                params.put("newfile", newfile);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Calls the same rename endpoint with the same field names as RenameProductFile. Only the
     * messages refer to images.
     */
    public void RenameProductImage(final String image, final String newimage) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(this);
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, urlRenamefile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.trim().equals("success")){
                    Toast.makeText(MyShop.this, "Đổi tên ảnh thành công!", Toast.LENGTH_SHORT);
                }else{
                    Toast.makeText(MyShop.this, "Đổi tên ảnh không thành công!", Toast.LENGTH_SHORT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MyShop.this, "Xảy ra lỗi!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("file", image);
                params.put("newfile", newimage);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Sets a menu row's product count to an absolute value. Callers compute amount from their last
     * fetched copy, for example fetched 12 minus 1 is sent as 11.
     */
    private void Update_productamount(String url, final int id, final int amount) {
        RequestQueue queue = VolleySingleton.getRequestQueue(this);

        final StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.trim().equals("success")) {
                    Toast.makeText(MyShop.this, "Cập nhật số lượng sản phẩm thành công!", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(MyShop.this, "Lỗi cập nhật số lượng sản phẩm!", Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MyShop.this, "Xảy ra lỗi, vui lòng thử lại!", Toast.LENGTH_SHORT);
                        Log.d("AAA", "Lỗi!\n" + error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Both values are sent as decimal text form fields.
                params.put("Id", String.valueOf(id));
                params.put("Amount", String.valueOf(amount));
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }
}
