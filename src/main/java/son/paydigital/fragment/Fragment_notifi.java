/*
 * Shows the signed-in user's notifications, fetched from a server, as a swipeable list, with title
 * search and deletion of one or all entries. onCreateView builds the three endpoint URLs from
 * R.string.mainlink, colours the action bar, then ShowNotifilist downloads the whole JSON array,
 * keeps entries whose User equals the username read from Database_user, and binds them through
 * BinderData_notifi. The search box calls searchlistview on every text change, which refetches and
 * also filters by title; closing it reloads the full list. Both delete paths POST to the server
 * and, on a "success" reply, detach and reattach the fragment so onCreateView runs again and
 * reloads everything. data_notifi is shared state: the click and swipe handlers index into it by
 * row position, so it must always match the adapter currently on the list.
 */
package son.paydigital.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import son.paydigital.BinderData.BinderData_notifi;
import son.paydigital.Database.Database_color;
import son.paydigital.Database.Database_user;
import son.paydigital.Help.VolleySingleton;
import son.paydigital.R;
import son.paydigital.Serializable.Notifi;

public class Fragment_notifi extends Fragment {
    /**
     * The list view, first found in ShowNotifilist and looked up again in searchlistview;
     * setSwipeListView needs it already assigned.
     */
    private SwipeMenuListView lv;
    TextView tv;

    /**
     * Parsed notifications for the current fetch, replaced by a new list at the start of each
     * fetch and filled newest-first.
     */
    ArrayList<Notifi> arrayNotifi;
    Database_user db_user;

    Database_color dbcolor;
    int colortoolbar;

    BinderData_notifi adapter_notifi;
    /**
     * Set only in onCreateView, so the fetch and delete methods depend on that having run first.
     */
    String urlGetData_notifi, urlDelete_allnotifi_user, urlDelete_notifi;
    /**
     * Row maps behind the current adapter; null until the first response arrives, and replaced
     * with a new list on every response.
     */
    List<HashMap<String, String>> data_notifi;
    private static final String TAG = Fragment_notifi.class.getSimpleName();

    /**
     * Set only when the user table has data; if it stays null, the equals test in searchlistview
     * matches no entry.
     */
    String username;
    //map keys for list items
    static final String KEY_ID = "id";
    /**
     * The click handler reads KEY_Link and the swipe delete reads KEY_ID back out of each row map,
     * so these keys must stay the same as the ones used when the maps are filled.
     */
    static final String KEY_tieude = "title";
    static final String KEY_Dates = "dates";
    static final String KEY_Link = "linknotifi";
    static final String KEY_User = "user";


    /**
     * Both parameters are ignored and the arguments bundle is left empty.
     */
    public static Fragment_notifi newInstance(String param1, String param2) {
        Fragment_notifi fragment = new Fragment_notifi();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public Fragment_notifi() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and neither the search box nor the
        // delete-all item appear.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notifi, container, false);

        urlGetData_notifi = "https://"+this.getString(R.string.mainlink)+"/PayDigitalProduct/getdata_notifi.php";
        urlDelete_allnotifi_user = "https://"+this.getString(R.string.mainlink)+"/PayDigitalProduct/delete_allnotifi_user.php";
        urlDelete_notifi = "https://"+this.getString(R.string.mainlink)+"/PayDigitalProduct/delete_notifi.php";

        //setup toolbar.

        dbcolor = new Database_color(getContext());
        dbcolor.open();
        // When the colour table has data, the value stored at index getidmax() - 1 is used as the
        // toolbar drawable resource; otherwise R.color.text_blue is used.
        if (dbcolor.getData() != "") {
            colortoolbar = dbcolor.getcd(dbcolor.getidmax() - 1);
        } else colortoolbar = R.color.text_blue;
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        // The colour database is opened only for this read and closed right after it.
        dbcolor.close();

        // Must run before setSwipeListView, because it is the step that assigns lv, which
        // setSwipeListView uses straight away.
        ShowNotifilist(view);

        setSwipeListView();

        return view;
    }

    //hiển thị danh sách thông báo của người dùng
    public void ShowNotifilist(View view){
        // Views are found through the passed-in view rather than getView(), because getView() is
        // still null while onCreateView has not yet returned.
        lv = view.findViewById(R.id.list);
        tv = view.findViewById(R.id.tv1);

        db_user=new Database_user(getContext());
        db_user.open();
        // With no stored user, no request is sent, so the list stays empty and the tv1 text is
        // left as the layout set it.
        if (!db_user.getData().equals("")) {
            username = db_user.gettd(db_user.getidmax() - 1);

            arrayNotifi = new ArrayList<>();
            RequestQueue requestgetdata_notifi = VolleySingleton.getRequestQueue(getContext());
            JsonArrayRequest jsonArrayRequestgetdata_notifi = new JsonArrayRequest(Request.Method.GET,
                    urlGetData_notifi, null, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // A response can arrive after the fragment has been detached; returning early
                    // avoids calling getString and getActivity with no host.
                    if (!isAdded()) return;
                    arrayNotifi.clear();
                    // Walks the array from its end, so the server's last entries come first; for
                    // three elements the list gets them in the order 2, 1, 0.
                    for(int i = response.length() - 1; i >= 0; i--) {
                        // The try is per element, so one malformed object shows a toast and is
                        // skipped while the rest are still parsed.
                        try {
                            JSONObject object_user = response.getJSONObject(i);
                            // Only entries whose User matches the stored username exactly,
                            // including case, are kept.
                            if(object_user.getString("User").equals(username)){

                                arrayNotifi.add(new Notifi(
                                        object_user.getInt("Id"), object_user.getString("Title"),
                                        object_user.getString("Dates"), object_user.getString("Linknotifi"),
                                        object_user.getString("User")
                                ));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "Lỗi 1", Toast.LENGTH_SHORT).show();
                        }
                    }

                    //hiển thị số lượng thông báo
                    if(arrayNotifi.size()!=0) {
                        // For example, 3 matching entries give "Bạn có 3 " followed by the
                        // lowercased notifi string; the array length equals size().
                        tv.setText("Bạn có " + (arrayNotifi.toArray()).length + " " + getString(R.string.notifi).toLowerCase());
                    }else tv.setText("Chưa có "+getString(R.string.notifi).toLowerCase());

                    //Cập nhật list

                    data_notifi = new ArrayList<>();
                    // Each Notifi becomes one map, with its int id stored as a string; an empty
                    // result leaves a new, empty list.
                    if (arrayNotifi.size()!=0){
                        for (int i=0;i<arrayNotifi.size();i++){
                            HashMap<String,String> hash=new HashMap<>();
                            hash.put(Fragment_notifi.KEY_ID,String.valueOf(arrayNotifi.get(i).getId()));
                            hash.put(Fragment_notifi.KEY_tieude,arrayNotifi.get(i).getTitle());
                            hash.put(Fragment_notifi.KEY_Dates,arrayNotifi.get(i).getDates());
                            hash.put(Fragment_notifi.KEY_Link,arrayNotifi.get(i).getLinknotifi());
                            hash.put(Fragment_notifi.KEY_User,arrayNotifi.get(i).getUser());
                            data_notifi.add(hash);
                        }
                    }else {
                        data_notifi.clear();
                    }
                    //lấy data_notifi chuyển đến adapter rồi đến adapter rồi đến listview trong fragment
                    adapter_notifi=new BinderData_notifi(getActivity(),data_notifi);

                    //nhận sự kiện khi click list item
                    lv.setAdapter(adapter_notifi);
                    // A row opens its link through ACTION_VIEW only when the link is not empty;
                    // rows with an empty link do nothing when tapped.
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            if(!data_notifi.get(position).get(KEY_Link).equals("")) {

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(data_notifi.get(position).get(Fragment_notifi.KEY_Link)));
                                startActivity(intent);
                            }
                        }
                    });

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or parse failure only a toast is shown; the list keeps whatever
                    // it showed before.
                    Toast.makeText(getContext(),"Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
                }
            });
            // Cancels any earlier list or search request tagged with this fragment before the new
            // one is tagged and queued, so only the newest response rebuilds the list; tagging
            // after the cancel keeps the new request from cancelling itself.
            requestgetdata_notifi.cancelAll(this);
            jsonArrayRequestgetdata_notifi.setTag(this);
            requestgetdata_notifi.add(jsonArrayRequestgetdata_notifi);
            // Empties the shared queue's response cache so later GETs of this URL are not answered
            // from stored data.
            requestgetdata_notifi.getCache().clear();
        }
        // Closed whether or not a request was sent; the username has already been copied into the
        // field.
        db_user.close();
    }

    //xóa từng tin tức
    private void setSwipeListView() {
        // Builds one red delete item per row with an icon, title and a width of 200; the creator
        // applies to whatever adapter is set on lv later.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.text_red)));
                // set item width
                deleteItem.setWidth(200);
                // set delete icon
                deleteItem.setIcon(R.drawable.ic_bin);
                //set title
                deleteItem.setTitle(R.string.delete);
                //set font
                deleteItem.setTitleSize(14);
                //set color
                deleteItem.setTitleColor(getResources().getColor(R.color.text_grey));
                menu.addMenuItem(deleteItem);
            }
        };

        adapter_notifi = new BinderData_notifi(getActivity(),data_notifi);

        lv.setMenuCreator(creator);
        // There is only one menu item, so index is always 0 and only the row position matters.
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                AlertDialog.Builder alert=new AlertDialog.Builder(getContext());
                alert.setTitle(R.string.deleteornot);
                alert.setIcon(R.drawable.erase1);
                alert.setCancelable(false);
                // Reuses the input_user_name layout only for its button_deleteall and button_exit
                // buttons.
                View mview= LayoutInflater.from(getContext()).inflate(R.layout.input_user_name,null);
                alert.setView(mview);
                final AlertDialog alertdialog=alert.create();
                alertdialog.show();

                Button btn_delete=mview.findViewById(R.id.button_deleteall);
                btn_delete.setText(R.string.delete);
                btn_delete.setAllCaps(true);
                btn_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is read from data_notifi when Delete is pressed, not when the
                        // swipe happened, so it follows the rows shown at that moment.
                        final String id=data_notifi.get(position).get(KEY_ID);
                        //xoa tin tuc nguoi dung.
                        DeleteNotifi(id);
                        alertdialog.cancel();
                    }
                });
                Button btn_exit=mview.findViewById(R.id.button_exit);
                btn_exit.setText(R.string.exit);
                btn_exit.setAllCaps(true);
                btn_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertdialog.cancel();
                    }
                });

                return true;
            }
        });

    }

    //action bar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu_notifi has to provide a search item whose action view is a SearchView, plus a
        // delete_all item, for the lookups below and in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_notifi,menu);
        super.onCreateOptionsMenu(menu,inflater);

        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Starts the search box collapsed each time the menu is built.
        searchView.onActionViewCollapsed();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Lowercasing the text here, along with the titles in searchlistview, makes
                // matching case-insensitive; "Sale" becomes "sale" and matches a title "Big SALE".
                String text = newText;
                text=text.toLowerCase();
                // Every keystroke starts a fresh fetch; older pending requests are cancelled
                // through the shared tag.
                searchlistview(text);
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        //nút close search thì cập nhật lại danh sách
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Reloads the full, unfiltered list into the current view, replacing any search
                // result.
                ShowNotifilist(getView());
                return false;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle the menu item
        switch (item.getItemId()) {
            // Delete-all only opens a confirmation dialog; the request is sent from its button.
            case R.id.delete_all:{
                showDeleteDialog();
                break;
            }
            case R.id.search:{
                // The SearchView in the action bar does the search itself.
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    //hộp thoại xóa tất cả thông báo của người dùng
    private  void showDeleteDialog(){
        AlertDialog.Builder alert=new AlertDialog.Builder(getContext());
        alert.setTitle(R.string.delete_allnotifi);
        alert.setIcon(R.drawable.remove);
        alert.setCancelable(false);
        View mview= LayoutInflater.from(getContext()).inflate(R.layout.input_user_name,null);
        alert.setView(mview);
        final AlertDialog alertdialog=alert.create();
        alertdialog.show();

        // This local tv shadows the field, so it changes the label inside the dialog and not the
        // fragment's count label.
        TextView tv=mview.findViewById(R.id.tv1);
        tv.setText(R.string.delete_guidenotifi);

        Button btn_deleteall=mview.findViewById(R.id.button_deleteall);
        btn_deleteall.setText(R.string.deleteall);
        btn_deleteall.setAllCaps(true);

        // Sends the username field, which is still null if no user row was found when the list
        // loaded.
        btn_deleteall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //xoa toan bo tin tuc nguoi dung.
                Deleteall_notifiuser(username);
                alertdialog.cancel();
            }
        });
        Button btn_exit=mview.findViewById(R.id.button_exit);
        btn_exit.setText(R.string.exit);
        btn_exit.setAllCaps(true);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertdialog.cancel();
            }
        });

    }

    //volley

    //xoa hết tin tức của người dùng
    public void Deleteall_notifiuser(final String username) {
        // Shows the username being deleted as a short toast before the request is queued.
        Toast.makeText(getContext(),username,Toast.LENGTH_SHORT).show();
        RequestQueue requestQueuedeleteallnofiuser= VolleySingleton.getRequestQueue(getContext());

        StringRequest stringRequest=new StringRequest(Request.Method.POST, urlDelete_allnotifi_user, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is trimmed and must equal "success" exactly; any other reply only shows
                // the delete-error toast.
                if(response.trim().equals("success")){
                    Toast.makeText(getContext(),"Xóa thành công",Toast.LENGTH_SHORT).show();
                    // The fragment manager is used only while the fragment is still added, since
                    // the reply can arrive after it has been removed.
                    if (isAdded()) {
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Turning reordering off keeps the detach and attach below from being
                            // merged into nothing, so the view is really rebuilt.
                            ft.setReorderingAllowed(false);
                        }
                        // Detaching and reattaching destroys and recreates the view, so
                        // onCreateView runs again, the URLs are rebuilt and the list is fetched
                        // fresh without the deleted entries.
                        ft.detach(Fragment_notifi.this).attach(Fragment_notifi.this).commit();
                    }
                }else Toast.makeText(getContext(),"Lỗi xóa!",Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(),"Xảy ra lỗi!",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> hash=new HashMap<>();
                // Sent as a form field named "Username".
                hash.put("Username", username);
                return hash;
            }
        };
        requestQueuedeleteallnofiuser.add(stringRequest);

    }

    //xoa tin tuc nguoi dung
    public void DeleteNotifi(final String idno) {
        // Shows the id being deleted as a short toast before the request is queued.
        Toast.makeText(getContext(),idno,Toast.LENGTH_SHORT).show();
        RequestQueue requestQueuedeletenofiuser= VolleySingleton.getRequestQueue(getContext());

        StringRequest stringRequest=new StringRequest(Request.Method.POST, urlDelete_notifi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Same success test and view rebuild as the delete-all reply handler.
                if(response.trim().equals("success")){
                    Toast.makeText(getContext(),"Xóa thành công",Toast.LENGTH_SHORT).show();
                    if (isAdded()) {
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ft.setReorderingAllowed(false);
                        }
                        ft.detach(Fragment_notifi.this).attach(Fragment_notifi.this).commit();
                    }
                }else Toast.makeText(getContext(),"Lỗi xóa!",Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(),"Xảy ra lỗi!",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> hash=new HashMap<>();
                // Sent as a form field named "Idno", holding the row id string taken from
                // data_notifi.
                hash.put("Idno", idno);
                return hash;
            }
        };
        requestQueuedeletenofiuser.add(stringRequest);
    }

    //tim kiem notifi
    public void searchlistview(final String query) {

        // Uses getView(), so this only works once onCreateView has returned; it is reached from
        // the action bar's search box, which exists only after that.
        tv = (TextView) getView().findViewById(R.id.tv1);
        lv = (SwipeMenuListView) getView().findViewById(R.id.list);

        // A new list is assigned before the request, so handlers from an earlier fetch no longer
        // see this one's results.
        arrayNotifi = new ArrayList<>();
        RequestQueue requestgetdata2 = VolleySingleton.getRequestQueue(getContext());
        JsonArrayRequest jsonArrayRequestgetdata2 = new JsonArrayRequest(Request.Method.GET,
                urlGetData_notifi, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (!isAdded()) return;
                arrayNotifi.clear();
                for(int i = response.length() - 1; i >= 0; i--) {
                    try {
                        JSONObject object_user = response.getJSONObject(i);
                        if(object_user.getString("User").equals(username)){
                            // Keeps the user's entries whose lowercased title contains the query;
                            // an empty query matches every title, so clearing the text shows all
                            // of the user's notifications.
                            if(object_user.getString("Title").toLowerCase().contains(query)) {
                                arrayNotifi.add(new Notifi(
                                        object_user.getInt("Id"), object_user.getString("Title"),
                                        object_user.getString("Dates"), object_user.getString("Linknotifi"),
                                        object_user.getString("User")
                                ));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Lỗi 1", Toast.LENGTH_SHORT).show();
                    }
                }

                //Cập nhật list

                data_notifi = new ArrayList<>();
                if (arrayNotifi.size()!=0){
                    for (int i=0;i<arrayNotifi.size();i++){
                        HashMap<String,String> hash=new HashMap<>();
                        hash.put(Fragment_notifi.KEY_ID,String.valueOf(arrayNotifi.get(i).getId()));
                        hash.put(Fragment_notifi.KEY_tieude,arrayNotifi.get(i).getTitle());
                        hash.put(Fragment_notifi.KEY_Dates,arrayNotifi.get(i).getDates());
                        hash.put(Fragment_notifi.KEY_Link,arrayNotifi.get(i).getLinknotifi());
                        hash.put(Fragment_notifi.KEY_User,arrayNotifi.get(i).getUser());
                        data_notifi.add(hash);
                    }
                }else {
                    data_notifi.clear();
                }

                //hiển thị số lượng kết quả tìm kiếm
                if(data_notifi.size()!=0) {
                    // The count comes from data_notifi, which here always has the same size as
                    // arrayNotifi.
                    tv.setText("Tìm kiếm được " + data_notifi.size()+ " " + getString(R.string.notifi).toLowerCase());
                }else tv.setText("Không tìm thấy "+getString(R.string.notifi).toLowerCase());

                //lấy data_notifi chuyển đến adapter rồi đến adapter rồi đến listview trong fragment
                adapter_notifi=new BinderData_notifi(getActivity(),data_notifi);

                //nhận sự kiện khi click list item
                lv.setAdapter(adapter_notifi);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Same rule as the main list: a row is opened only when its link is not
                        // empty.
                        if(!data_notifi.get(position).get(KEY_Link).equals("")) {

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(data_notifi.get(position).get(Fragment_notifi.KEY_Link)));
                            startActivity(intent);
                        }
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(),"Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        // Shares the fragment tag with ShowNotifilist, so a search cancels a pending full load and
        // the other way round.
        requestgetdata2.cancelAll(this);
        jsonArrayRequestgetdata2.setTag(this);
        requestgetdata2.add(jsonArrayRequestgetdata2);
    }
}
