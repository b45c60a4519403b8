/*
 * Shows a three-level product browser in one ListView: a main menu of items, then the categories
 * under a chosen item, then the products in a chosen category. Tapping a product opens a detail
 * screen. The current level is kept in the string field ch ("0", "1" or "2"). Each Showdetaillist
 * method sets ch, the title and the floating button icon, then fetches a JSON array through Volley
 * and rebuilds the list adapter from string maps when the response arrives. The chosen item and
 * category live in fields so the floating button and the search close handler can reload a level.
 * Typing in the action bar search fetches all products and shows those whose title contains the
 * text.
 */
package son.paydigital.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import son.paydigital.Activity_Detail;
import son.paydigital.Activity_Hobby;
import son.paydigital.BinderData.BinderData_mainmenu;
import son.paydigital.BinderData.BinderData_menu;
import son.paydigital.BinderData.BinderData_product;
import son.paydigital.Database.Database_color;
import son.paydigital.Help.VolleySingleton;
import son.paydigital.R;
import son.paydigital.Serializable.MainMenu;
import son.paydigital.Serializable.MenuSP;
import son.paydigital.Serializable.Product;

/**
 * All navigation state (ch, Item, category, tieude) is held in instance fields and none of it is
 * written to a saved-state bundle, so onCreateView starts again from the arguments each time the
 * view is built.
 */
public class Fragment_home extends Fragment {

    private static final String TAG = Fragment_home.class.getSimpleName();
    /**
     * Title sent to the listener. It is replaced at each level: the item string resource at level
     * 0, the item name at level 1 and the category name at level 2.
     */
    String tieude = "Sản phẩm";
    TextView tv;
    /**
     * Set in onAttach and cleared in onDetach; every use checks for null, so title updates are
     * skipped while the fragment is detached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Resource id used as the action bar background drawable. It comes from the colour database,
     * or falls back to R.color.text_blue.
     */
    int colortoolbar;
    Database_color dbcolor;
    /**
     * lv and tv are looked up again at the start of every load from the view that load is given.
     */
    private ListView lv;

    /**
     * Level-1 state: the adapter, the filtered rows shown and the parsed category rows.
     */
    BinderData_menu adapter_menu;
    List<HashMap<String, String>> data_menu;
    ArrayList<MenuSP> arrayMenu;
    /**
     * Keys shared by the row maps, the adapters and the Bundle sent to Activity_Detail; the extras
     * carry these same strings as names, so changing a value changes the names the detail screen
     * is given.
     */
    static final String KEY_ID = "id";
    static final String KEY_TIEUDE = "tieude";
    /**
     * Under this key the main menu and category rows store their Amount, and product rows store
     * their Price.
     */
    static final String KEY_PRICE = "condition";
    /**
     * Holds the product's Oricost.
     */
    static final String KEY_TEMP_C = "tempc";
    static final String KEY_ICON = "icon";
    static final String KEY_ITEM = "item";
    static final String KEY_CODE = "code";
    static final String KEY_CLICK = "click";
    static final String KEY_DOWLOAD = "download";
    static final String KEY_STAR = "star";
    static final String KEY_UPDATETIME = "updatetime";
    static final String KEY_UPDATECONTENT = "updatecontent";
    static final String KEY_PRODULINK = "productlink";
    static final String KEY_CATEGORY = "category";
    static final String KEY_USEFOR = "usefor";
    static final String KEY_CONTENT = "content";
    static final String KEY_DATE = "date";
    static final String KEY_SIZE = "size";
    static final String KEY_FORMAT = "format";
    static final String KEY_STATUS = "status";

    /**
     * Level-2 and search state: product rows shown and the parsed products behind them.
     */
    BinderData_product adapter_product;
    List<HashMap<String, String>> data_product;
    ArrayList<Product> arrayProduct;

    /**
     * Level-0 state: the adapter, its rows and the parsed main menu entries.
     */
    BinderData_mainmenu adapter_mainmenu;
    List<HashMap<String, String>> data_mainmenu;
    ArrayList<MainMenu> arrayMainMenu;

    /**
     * Built in onCreateView before any load starts, since every load reads one of them.
     */
    String urlGetData_product, urlGetData_menu, urlGetData_mainmenu;
    /**
     * ch is the current level as a string and is matched by the switch statements; Item and
     * category are the selection used to reload levels 1 and 2.
     */
    String ch, Item, category, Category;

    public Fragment_home() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument Bundle, so onCreateView finds no "ch" and starts at level 0 with
     * Item and category left null.
     */
    public static Fragment_home newInstance(String param1, String param2) {
        Fragment_home fragment = new Fragment_home();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Turning on the options menu lets onCreateOptionsMenu add the search and hobby actions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Reads the starting level from the arguments, starts its load, colours the action bar and
     * wires the floating button to go up one level.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mListener != null) {
            mListener.onFragmentInteraction(tieude); //gọi sự kiện OnFragmentInteractionListener đổi title màu thanh toolbar
        }
        View rootView = inflater.inflate(R.layout.fragment_store, container, false);

        // All three endpoints share the host from R.string.mainlink, and each is fetched as a JSON
        // array.
        urlGetData_product = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/getdata_product.php";
        urlGetData_menu = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/getdata_menu.php";
        urlGetData_mainmenu = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/getdata_mainmenu.php";

        try {                                                                                   //nhận value từ các fragment khác gửi qua
            // getArguments returns null when no Bundle was set, and the getString call then
            // throws, so the catch shows a toast and falls back to level 0.
            Bundle bundle = this.getArguments();
            ch = bundle.getString("ch");
            // A Bundle without "ch" starts at the main menu; category and Item may then stay null.
            if (ch == null) {
                ch = "0";
            }
            category = bundle.getString("category");
            Item = bundle.getString("item");
        } catch (Exception e) {
            Log.e("Lỗi1", "Đang tải ngoại lệ");
            Toast.makeText(getContext(), "Lỗi 1:", Toast.LENGTH_LONG).show();
            ch = "0";
        }
        try {
            // A ch other than "0", "1" or "2" matches no case and loads nothing; an exception
            // thrown while starting a load is caught and only logged and toasted.
            switch (ch) {
                case "0":                                                                       //Load main menu (danh mục/ item)
                    Showdetaillist0(rootView);
                    break;
                case "1":                                                                       //danh mục
                    Showdetaillist1(rootView, Item);
                    break;
                case "2":                                                                       //chuyên mục
                    Showdetaillist2(rootView,category,Item);
                    break;
            }
        } catch (Exception e) {
            Log.e("Lỗi2", "Đang tải ngoại lệ");
            Toast.makeText(getContext(), "Lỗi 2:", Toast.LENGTH_LONG).show();
        }

        // The database stays open only long enough to read the colour, and is closed after the
        // colour is applied.
        dbcolor = new Database_color(getContext());

        dbcolor.open();
        if (dbcolor.getData() != "") {
            colortoolbar = dbcolor.getcd(dbcolor.getidmax() - 1);                               // lấy color item mới nhất
        } else {
            colortoolbar = R.color.text_blue;
        }

        //set màu chủ đạo cho các thành phần
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        dbcolor.close();

        // The button reads ch at tap time, so it follows level changes made later by list clicks.
        // From level 1 it returns to the main menu, and from level 2 to the categories of Item. At
        // level 0 no case matches and a tap does nothing.
        FloatingActionButton fab = (FloatingActionButton)rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Go one level up
                switch (ch) {
                    case "1":
                        Showdetaillist0(rootView);
                        break;
                    case "2":
                        Showdetaillist1(rootView, Item);
                        break;
                }
            }
        });
        return rootView;
    }

    /**
     * Adds the search and hobby actions. Search results replace the current list, and closing the
     * search view reloads whatever level ch holds.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) item.getActionView();

        // Starts the search view collapsed to its icon.
        searchView.onActionViewCollapsed();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // Lowercasing makes the match in searchlistview case-insensitive against
                // lowercased titles. Each keystroke starts new requests, and returning false
                // leaves default handling to the SearchView.
                newText = newText.toLowerCase();
                searchlistview(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView handle submit itself; the results already
                // follow each text change.
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Uses getView() because the root view from onCreateView is not in scope here.
                // Searching never changes ch, so this reloads the level shown before the search.
                switch (ch) {
                    case "0":
                        Showdetaillist0(getView());
                        break;
                    case "1":
                        Showdetaillist1(getView(), Item);
                        break;
                    case "2":
                        Showdetaillist2(getView(), category, Item);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Opens Activity_Hobby with type 1 and a slide transition; every item, including this one,
        // still goes on to the superclass.
        if (id == R.id.hobby) {
            Intent intent = new Intent();
            intent.setClass(getContext(), Activity_Hobby.class);
            intent.putExtra("type",1);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
        return super.onOptionsItemSelected(item);
    }

// Show main menu
    public void Showdetaillist0(View view) {

        // Level 0 fetches the main menu and lists each entry with its amount and image; tapping a
        // row opens level 1 for that entry's Item. ch and the title change at once, before the
        // response arrives.
        ch = "0";
        tieude = getString(R.string.item);

        if (mListener != null) {
            mListener.onFragmentInteraction(tieude);
        }

        FloatingActionButton fab = (FloatingActionButton)view.findViewById(R.id.fab);
        // Resource id 0 clears the button icon at the top level, where a tap does nothing.
        fab.setImageResource(0);

        lv = (ListView) view.findViewById(R.id.list);
        tv = (TextView) view.findViewById(R.id.tv1);

        arrayMainMenu = new ArrayList<>();
        // Every load goes through the app's one RequestQueue.
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, urlGetData_mainmenu, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // A response that arrives after the fragment is detached is dropped, because
                // getString and getContext below need an attached fragment.
                if (!isAdded()) return;
                arrayMainMenu.clear();
                // A row missing a key, or holding a value of the wrong type, is skipped with a
                // toast; the other rows still load.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        arrayMainMenu.add(new MainMenu(
                                jsonObject.getInt("Id"),
                                jsonObject.getString("Item"),
                                jsonObject.getInt("Amount"),
                                jsonObject.getString("Imagelink")
                        ));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Lỗi 1", Toast.LENGTH_SHORT).show();
                    }
                }

//              Thông báo số danh mục hiện có
                if (arrayMainMenu.size() != 0) {
                    // toArray().length equals size(); for example, 3 entries give "Hiện có 3 "
                    // followed by the lowercased item label.
                    tv.setText("Hiện có " + arrayMainMenu.toArray().length + " " + getString(R.string.item).toLowerCase());// thông báo có bn menu
                } else {
                    tv.setText("Chưa có " + getString(R.string.item).toLowerCase());
                }

                data_mainmenu = new ArrayList<>();

                if (arrayMainMenu.size() != 0) {
                    for (int i = 0; i < arrayMainMenu.size(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // adding each child node to HashMap key => value
                        map.put(KEY_ID, String.valueOf(i));
                        map.put(KEY_TIEUDE, arrayMainMenu.get(i).getItem());
                        map.put(KEY_PRICE, String.valueOf(arrayMainMenu.get(i).getAmount()));
                        map.put(KEY_ICON, arrayMainMenu.get(i).getImagelink());
                        data_mainmenu.add(map);
                    }
                } else {
                    data_mainmenu.clear();
                }

                adapter_mainmenu = new BinderData_mainmenu(getContext(), getActivity(), data_mainmenu);
                lv.setAdapter(adapter_mainmenu);

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> a, View v, int i, long l) {
                        // Position i indexes arrayMainMenu directly, which works because
                        // data_mainmenu was built from it one to one, in the same order.
                        Item = arrayMainMenu.get(i).getItem();
                        // view is the root view captured by this call, so level 1 draws into the
                        // same layout.
                        Showdetaillist1(view, Item);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Không tải được dữ liệu, kiểm tra kết nối internet" + error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // Cancels any request still pending from an earlier load by this fragment, so a late
        // response cannot overwrite the new level. The new request gets the same tag, so the next
        // load can cancel it in turn.
        requestQueue.cancelAll(this);
        jsonArrayRequest.setTag(this);
        requestQueue.add(jsonArrayRequest);
        // Clears the response cache of the queue above after queuing the request.
        requestQueue.getCache().clear();
    }
//    show menu
    public void Showdetaillist1(View view, String item) {

        // Level 1 fetches every category row and keeps those whose Item equals the given item. The
        // title becomes the item name, and the button shows the home icon.
        ch = "1";
        tieude = item;

        if (mListener != null) {
            mListener.onFragmentInteraction(item);
        }

        FloatingActionButton fab = (FloatingActionButton)view.findViewById(R.id.fab);
        // Makes sure the button is visible, since a tap from this level goes up to the main menu.
        fab.show();
        fab.setImageResource(R.drawable.home);

        lv = (ListView) view.findViewById(R.id.list);
        tv = (TextView) view.findViewById(R.id.tv1);

        arrayMenu = new ArrayList<>();
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, urlGetData_menu, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (!isAdded()) return;
                arrayMenu.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        arrayMenu.add(new MenuSP(
                                jsonObject.getInt("Id"),
                                jsonObject.getString("Category"),
                                jsonObject.getInt("Amount"),
                                jsonObject.getString("Imagelink"),
                                jsonObject.getString("Item")
                        ));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Lỗi 1", Toast.LENGTH_SHORT).show();
                    }
                }

                data_menu = new ArrayList<>();

                if (arrayMenu.size() != 0) {
                    for (int i = 0; i < arrayMenu.size(); i++) {
                        // The filtering happens in the app; for example, rows with Item values
                        // "A", "B", "A" and an item of "A" keep rows 0 and 2.
                        if (arrayMenu.get(i).getItem().equals(item)) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            // adding each child node to HashMap key => value
                            map.put(KEY_ID, String.valueOf(i));
                            map.put(KEY_TIEUDE, arrayMenu.get(i).getCategory());
                            map.put(KEY_PRICE, String.valueOf(arrayMenu.get(i).getAmount()));
                            map.put(KEY_ICON, arrayMenu.get(i).getImagelink());
                            map.put(KEY_ITEM, arrayMenu.get(i).getItem());
                            data_menu.add(map);
                        }
                    }
                } else {
                    data_menu.clear();
                }


                // The count is of the filtered rows, not of all the rows fetched.
                if (data_menu.size() != 0) {
                    tv.setText("Danh mục này có " + data_menu.size() + " " + getString(R.string.categories).toLowerCase());// thông báo có bn sp
                } else {
                    tv.setText("Chưa có " + getString(R.string.categories).toLowerCase());
                }

                adapter_menu = new BinderData_menu(getContext(), getActivity(), data_menu);
                lv.setAdapter(adapter_menu);

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> a, View v, int i, long l) {
                        // Reads from data_menu, the filtered list the adapter shows, so position i
                        // picks the tapped row. The choices are stored in fields so the floating
                        // button can come back to level 1 with the same Item.
                        category = data_menu.get(i).get(KEY_TIEUDE);
                        Item = data_menu.get(i).get(KEY_ITEM);
                        Showdetaillist2(view,category,Item);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        // Same cancel-then-tag order as at level 0, so only the newest load of any level delivers.
        requestQueue.cancelAll(this);
        jsonArrayRequest.setTag(this);
        requestQueue.add(jsonArrayRequest);
        requestQueue.getCache().clear();
    }
//    show product với menu chọn
    public void Showdetaillist2(View view,String category, String item) {
        // Level 2 fetches all products and lists those matching both the item and the category;
        // tapping one opens Activity_Detail with all of its fields as strings. The title becomes
        // the category name.
        ch = "2";
        tieude = category;

        if (mListener != null) {
            mListener.onFragmentInteraction(category);
        }

        FloatingActionButton fab = (FloatingActionButton)view.findViewById(R.id.fab);
        // The up icon marks that a tap returns to level 1.
        fab.setImageResource(R.drawable.up);

        lv = (ListView) view.findViewById(R.id.list);
        tv = (TextView) view.findViewById(R.id.tv1);

        arrayProduct = new ArrayList<>();
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, urlGetData_product, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (!isAdded()) return;
                arrayProduct.clear();
                // Walks the array backwards, so the list shows the server's order reversed; for
                // example, a response [P1, P2, P3] gives arrayProduct [P3, P2, P1].
                for (int i = response.length() - 1; i >= 0; i--) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        arrayProduct.add(new Product(
                                jsonObject.getInt("Id"),
                                jsonObject.getString("Code"),
                                jsonObject.getString("Title"),
                                jsonObject.getInt("Oricost"),
                                jsonObject.getInt("Price"),
                                jsonObject.getString("Linkanh"),
                                jsonObject.getInt("Click"),
                                jsonObject.getInt("Download"),
                                jsonObject.getDouble("Star"),
                                jsonObject.getString("Updatecontent"),
                                jsonObject.getString("Item"),
                                jsonObject.getString("Category"),
                                jsonObject.getString("Updatetime"),
                                jsonObject.getString("Productlink"),
                                jsonObject.getString("Usefor"),
                                jsonObject.getString("Content"),
                                jsonObject.getString("Date"),
                                jsonObject.getDouble("Size"),
                                jsonObject.getString("Format"),
                                jsonObject.getInt("Status")
                        ));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // This toast includes the exception text, unlike the toasts for the other
                        // parse errors.
                        Toast.makeText(getContext(), "Lỗi: " + e.toString(), Toast.LENGTH_LONG).show();
                    }
                }

                data_product = new ArrayList<>();

                if (arrayProduct.size() != 0) {
                    for (int i = 0; i < arrayProduct.size(); i++) {
                       // Both item and category must match exactly, including case.
                       if(arrayProduct.get(i).getItem().equals(item) && arrayProduct.get(i).getCategory().equals(category)) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            // adding each child node to HashMap key => value
                            map.put(KEY_ID, String.valueOf(arrayProduct.get(i).getId()));
                            map.put(KEY_CODE, arrayProduct.get(i).getCode());
                            map.put(KEY_TIEUDE, arrayProduct.get(i).getTitle());
                            map.put(KEY_PRICE, String.valueOf(arrayProduct.get(i).getPrice()));
                            map.put(KEY_TEMP_C, String.valueOf(arrayProduct.get(i).getOricost()));
                            map.put(KEY_ICON, arrayProduct.get(i).getLinkanh());
                            map.put(KEY_CLICK, String.valueOf(arrayProduct.get(i).getClick()));
                            map.put(KEY_DOWLOAD, String.valueOf(arrayProduct.get(i).getDownload()));
                            map.put(KEY_STAR, String.valueOf(arrayProduct.get(i).getStar()));
                            map.put(KEY_UPDATECONTENT, arrayProduct.get(i).getUpdatecontent());
                            map.put(KEY_UPDATETIME, arrayProduct.get(i).getUpdatetime());
                            map.put(KEY_ITEM, arrayProduct.get(i).getItem());
                            map.put(KEY_CATEGORY, arrayProduct.get(i).getCategory());
                            map.put(KEY_PRODULINK, arrayProduct.get(i).getProductlink());
                            map.put(KEY_USEFOR, arrayProduct.get(i).getUsefor());
                            map.put(KEY_CONTENT, arrayProduct.get(i).getContent());
                            map.put(KEY_DATE, arrayProduct.get(i).getDate());
                            map.put(KEY_SIZE, String.valueOf(arrayProduct.get(i).getSize()));
                            map.put(KEY_FORMAT, arrayProduct.get(i).getFormat());
                            map.put(KEY_STATUS, String.valueOf(arrayProduct.get(i).getStatus()));
                            data_product.add(map);
                        }
                    }
                } else {
                    data_product.clear();
                }


                if (data_product.size() != 0) {
                    tv.setText("Chuyên mục này hiện có " + data_product.size() + " " + getString(R.string.product).toLowerCase());// thông báo có bn sp
                } else {
                    tv.setText("Chưa có " + getString(R.string.product).toLowerCase());
                }

                adapter_product = new BinderData_product(getContext(), getActivity(), data_product);
                lv.setAdapter(adapter_product);

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> a, View v, int i, long l) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), Activity_Detail.class);

                        Bundle bundle = new Bundle();
                        // Each field of the tapped row goes in as a string extra under its key
                        // name. Numbers arrive already formatted, so a price of 50000 is sent as
                        // "50000".
                        bundle.putString(KEY_ID, data_product.get(i).get(KEY_ID));
                        bundle.putString(KEY_CODE, data_product.get(i).get(KEY_CODE));
                        bundle.putString(KEY_TIEUDE, data_product.get(i).get(KEY_TIEUDE));
                        bundle.putString(KEY_PRICE, data_product.get(i).get(KEY_PRICE));
                        bundle.putString(KEY_TEMP_C, data_product.get(i).get(KEY_TEMP_C));
                        bundle.putString(KEY_ICON, data_product.get(i).get(KEY_ICON));
                        bundle.putString(KEY_CLICK, data_product.get(i).get(KEY_CLICK));
                        bundle.putString(KEY_DOWLOAD, data_product.get(i).get(KEY_DOWLOAD));
                        bundle.putString(KEY_STAR, data_product.get(i).get(KEY_STAR));
                        bundle.putString(KEY_UPDATECONTENT, data_product.get(i).get(KEY_UPDATECONTENT));
                        bundle.putString(KEY_UPDATETIME, data_product.get(i).get(KEY_UPDATETIME));
                        bundle.putString(KEY_ITEM, data_product.get(i).get(KEY_ITEM));
                        bundle.putString(KEY_CATEGORY, data_product.get(i).get(KEY_CATEGORY));
                        bundle.putString(KEY_PRODULINK, data_product.get(i).get(KEY_PRODULINK));
                        bundle.putString(KEY_USEFOR, data_product.get(i).get(KEY_USEFOR));
                        bundle.putString(KEY_CONTENT, data_product.get(i).get(KEY_CONTENT));
                        bundle.putString(KEY_DATE, data_product.get(i).get(KEY_DATE));
                        bundle.putString(KEY_SIZE, data_product.get(i).get(KEY_SIZE));
                        bundle.putString(KEY_FORMAT, data_product.get(i).get(KEY_FORMAT));
                        bundle.putString(KEY_STATUS, data_product.get(i).get(KEY_STATUS));

                        intent.putExtras(bundle);
                        // "type" is the one int extra; all product fields are strings.
                        intent.putExtra("type", 1);

                        startActivity(intent);
                        // overridePendingTransition applies to the activity start just made, so it
                        // has to follow startActivity.
                        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        // The cancel, tag and add order matches the other two levels.
        requestQueue.cancelAll(this);
        jsonArrayRequest.setTag(this);
        requestQueue.add(jsonArrayRequest);
        requestQueue.getCache().clear();
    }

    //Search trong ListView luôn
    public void searchlistview(final String newText) {
        // Searches all products whatever the current level, keeping those whose lowercased title
        // contains newText, and shows them in the same list. ch and the title are left unchanged,
        // so closing the search goes back to the earlier level. An empty newText matches every
        // title, because contains("") is true. getView() must be non-null here, so this only runs
        // while the view exists.
        tv = (TextView) getView().findViewById(R.id.tv1);
        lv = (ListView) getView().findViewById(R.id.list);

        arrayMenu = new ArrayList<>();
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, urlGetData_menu, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (!isAdded()) return;
                arrayMenu.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        arrayMenu.add(new MenuSP(
                                jsonObject.getInt("Id"),
                                jsonObject.getString("Category"),
                                jsonObject.getInt("Amount"),
                                jsonObject.getString("Imagelink"),
                                jsonObject.getString("Item")
                        ));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Lỗi 1", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        // Cancels pending loads tagged with this fragment, including the previous keystroke's
        // product search, before the new requests are queued.
        requestQueue.cancelAll(this);
        jsonArrayRequest.setTag(this);
        requestQueue.add(jsonArrayRequest);

        //show product list
        arrayProduct = new ArrayList<>();
        // Same shared queue as above; the product request is added without a second cancel, so it
        // runs alongside the category request.
        RequestQueue requestQueue2 = VolleySingleton.getRequestQueue(getContext());
        JsonArrayRequest jsonArrayRequest2 = new JsonArrayRequest(Request.Method.GET, urlGetData_product, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (!isAdded()) return;
                arrayProduct.clear();
                // The server order is kept here, unlike the reversed order at level 2.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        // For example, a title "Photo Pack" is lowercased to "photo pack", so the
                        // query "pack" matches it.
                        if (jsonObject.getString("Title").toLowerCase().contains(newText)) {
                            arrayProduct.add(new Product(
                                    jsonObject.getInt("Id"),
                                    jsonObject.getString("Code"),
                                    jsonObject.getString("Title"),
                                    jsonObject.getInt("Oricost"),
                                    jsonObject.getInt("Price"),
                                    jsonObject.getString("Linkanh"),
                                    jsonObject.getInt("Click"),
                                    jsonObject.getInt("Download"),
                                    jsonObject.getDouble("Star"),
                                    jsonObject.getString("Updatecontent"),
                                    jsonObject.getString("Item"),
                                    jsonObject.getString("Category"),
                                    jsonObject.getString("Updatetime"),
                                    jsonObject.getString("Productlink"),
                                    jsonObject.getString("Usefor"),
                                    jsonObject.getString("Content"),
                                    jsonObject.getString("Date"),
                                    jsonObject.getDouble("Size"),
                                    jsonObject.getString("Format"),
                                    jsonObject.getInt("Status")
                            ));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Lỗi 1", Toast.LENGTH_SHORT).show();
                    }
                }

                data_product = new ArrayList<>();

                // Every parsed product is listed, because the title filter was already applied
                // while parsing.
                if (arrayProduct.size() != 0) {
                    for (int i = 0; i < arrayProduct.size(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // adding each child node to HashMap key => value
                        map.put(KEY_ID, String.valueOf(arrayProduct.get(i).getId()));
                        map.put(KEY_CODE, arrayProduct.get(i).getCode());
                        map.put(KEY_TIEUDE, arrayProduct.get(i).getTitle());
                        map.put(KEY_PRICE, String.valueOf(arrayProduct.get(i).getPrice()));
                        map.put(KEY_TEMP_C, String.valueOf(arrayProduct.get(i).getOricost()));
                        map.put(KEY_ICON, arrayProduct.get(i).getLinkanh());
                        map.put(KEY_CLICK, String.valueOf(arrayProduct.get(i).getClick()));
                        map.put(KEY_DOWLOAD, String.valueOf(arrayProduct.get(i).getDownload()));
                        map.put(KEY_STAR, String.valueOf(arrayProduct.get(i).getStar()));
                        map.put(KEY_UPDATECONTENT, arrayProduct.get(i).getUpdatecontent());
                        map.put(KEY_UPDATETIME, arrayProduct.get(i).getUpdatetime());
                        map.put(KEY_CATEGORY, arrayProduct.get(i).getCategory());
                        map.put(KEY_PRODULINK, arrayProduct.get(i).getProductlink());
                        map.put(KEY_USEFOR, arrayProduct.get(i).getUsefor());
                        map.put(KEY_CONTENT, arrayProduct.get(i).getContent());
                        map.put(KEY_DATE, arrayProduct.get(i).getDate());
                        map.put(KEY_SIZE, String.valueOf(arrayProduct.get(i).getSize()));
                        map.put(KEY_FORMAT, arrayProduct.get(i).getFormat());
                        map.put(KEY_STATUS, String.valueOf(arrayProduct.get(i).getStatus()));
                        map.put(KEY_ITEM, arrayProduct.get(i).getItem());
                        data_product.add(map);
                    }
                } else {
                    data_product.clear();
                }

                if (data_product.size() != 0) {
                    tv.setText("Tìm kiếm được " + data_product.size() + " " + getString(R.string.product).toLowerCase());// thông báo có bn sp
                } else {
                    tv.setText("Không tìm thấy " + getString(R.string.product).toLowerCase());
                }

                adapter_product = new BinderData_product(getContext(), getActivity(), data_product);
                lv.setAdapter(adapter_product);

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> a, View v, int i, long l) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), Activity_Detail.class);

                        // Sends the same string extras as the level-2 click, but without the type
                        // extra or the slide transition.
                        Bundle bundle = new Bundle();
                        bundle.putString(KEY_ID, data_product.get(i).get(KEY_ID));
                        bundle.putString(KEY_CODE, data_product.get(i).get(KEY_CODE));
                        bundle.putString(KEY_TIEUDE, data_product.get(i).get(KEY_TIEUDE));
                        bundle.putString(KEY_PRICE, data_product.get(i).get(KEY_PRICE));
                        bundle.putString(KEY_TEMP_C, data_product.get(i).get(KEY_TEMP_C));
                        bundle.putString(KEY_ICON, data_product.get(i).get(KEY_ICON));
                        bundle.putString(KEY_CLICK, data_product.get(i).get(KEY_CLICK));
                        bundle.putString(KEY_DOWLOAD, data_product.get(i).get(KEY_DOWLOAD));
                        bundle.putString(KEY_STAR, data_product.get(i).get(KEY_STAR));
                        bundle.putString(KEY_UPDATECONTENT, data_product.get(i).get(KEY_UPDATECONTENT));
                        bundle.putString(KEY_UPDATETIME, data_product.get(i).get(KEY_UPDATETIME));
                        bundle.putString(KEY_CATEGORY, data_product.get(i).get(KEY_CATEGORY));
                        bundle.putString(KEY_PRODULINK, data_product.get(i).get(KEY_PRODULINK));
                        bundle.putString(KEY_USEFOR, data_product.get(i).get(KEY_USEFOR));
                        bundle.putString(KEY_CONTENT, data_product.get(i).get(KEY_CONTENT));
                        bundle.putString(KEY_ITEM, data_product.get(i).get(KEY_ITEM));
                        bundle.putString(KEY_DATE, data_product.get(i).get(KEY_DATE));
                        bundle.putString(KEY_SIZE, data_product.get(i).get(KEY_SIZE));
                        bundle.putString(KEY_FORMAT, data_product.get(i).get(KEY_FORMAT));
                        bundle.putString(KEY_STATUS, data_product.get(i).get(KEY_STATUS));

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        // Tagged so that the next keystroke or level load cancels it.
        jsonArrayRequest2.setTag(this);
        requestQueue2.add(jsonArrayRequest2);
    }

    /**
     * Stores the host activity as the title listener. A host that does not implement the interface
     * causes a ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling stops title callbacks once the host is gone; the null checks before each call
        // depend on it.
        mListener = null;
    }

    /**
     * The host activity implements this to show the title of the current level: the starting title
     * from onCreateView, the item label, the chosen item or the chosen category.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String title);
    }
}
