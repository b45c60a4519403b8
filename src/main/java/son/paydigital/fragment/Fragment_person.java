/*
 * Runs the account screen. On each view creation it builds the server endpoint URLs, colours the
 * action bar from a local colour table, and checks the local session table: with no session row it
 * shows only the login and registry buttons, and with one it syncs the device push token and loads
 * the wallet, score and avatar for the stored username. Login, registration, password change,
 * profile editing and product posting each open a dialog and talk to PHP endpoints through Volley.
 * Several of these compare input against the shared arrayUserAccount list, which
 * GetData_useraccount refills asynchronously. File choices go through startActivityForResult: the
 * uploadCode field, set just before each picker or camera launch, tells onActivityResult and the
 * upload callback whether the file is a product file (1), a product image (2) or an avatar (3).
 * Login, registration, logout and a finished avatar upload detach and re-attach the fragment, so
 * onCreateView runs again against the updated session table.
 */
package son.paydigital.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import son.paydigital.Activity_Bonus;
import son.paydigital.Activity_Deposit;
import son.paydigital.Database.Database_color;
import son.paydigital.Database.Database_user;
import son.paydigital.Help.CountingRequestBody;
import son.paydigital.Help.VNCharacterUtils;
import son.paydigital.Help.VolleySingleton;
import son.paydigital.MyShop;
import son.paydigital.R;
import son.paydigital.Serializable.MainMenu;
import son.paydigital.Serializable.MenuSP;
import son.paydigital.Serializable.Token;
import son.paydigital.Serializable.UserAccount;

import static android.app.Activity.RESULT_OK;

/**
 * Most state lives in instance fields because the dialogs, the activity result and the network
 * callbacks all run at different times. The upload URLs, uploadCode, the spinners and the progress
 * bars must therefore outlive the method that first sets them.
 */
public class Fragment_person extends Fragment {
    /**
     * Holds a drawable resource id rather than a colour value. onCreateView passes it straight to
     * getResources().getDrawable for the action bar background.
     */
    int colortoolbar;
    TextView tv1, tv2, tv3, tv4, textView2, textView5;
    Button bt_changepass, bt_logout, bt_update_accountinfo, bt_login, bt_registry, bt_sell, bt_myshop, bt_bonus_money;
    ImageView imageview;
    Database_user database2;
    Database_color dbcolor;
    String username;
    String urlGetData_token, urlInsertToken, urlUpdate_useroftoken, urlGetData_useraccount, urlInsertAcc, urlUpdate_accountpass, urlUpdate_accountscore, urlUpdate_accountavatar, urlUpdate_accountinfo, urlGetData_menu, urlGetData_mainmenu, urlInsertProduct, urlInsertNotifi,
            urlUpdate_productamount, urlRenamefile;
    /**
     * Filled by the mainmenu request in AddProduct. Its item names become the entries of spinner
     * sp1.
     */
    ArrayList<MainMenu> arrayMainMenu;
    /**
     * Reassigned by MyProcessEvent, where only rows matching the sp1 item are kept, and by
     * InsertProduct's follow-up request, where every menu row is kept. Each new request replaces
     * the list the other one built.
     */
    ArrayList<MenuSP> arrayMenu;
    /**
     * Replaced with a fresh list before every GetData_useraccount call. Login, registration,
     * password change and the product reward all search it by username, so their results depend on
     * whether the last response has already arrived.
     */
    ArrayList<UserAccount> arrayUserAccount;
    ArrayList<Token> arrayToken;
    /**
     * Each is created by loading or loadingimage once a file body has been fully sent, and stays
     * null until then. The upload success branch stops the animation it is running before writing
     * the final text.
     */
    Handler handler, handlerimage;
    Spinner sp1, sp2;
    /**
     * id is the server account id of the logged-in user, taken from the account list response, and
     * stays 0 until that arrives. uploadCode is 1 for a product file, 2 for a product image and 3
     * for an avatar.
     */
    int id, uploadCode;
    ProgressBar progressBar1, progressBar2;
    /**
     * Starts at "0" so that parseDouble in the balance text and Integer.valueOf in the reward step
     * both get a number before the server value replaces it.
     */
    String score = "0";
    /**
     * Sizes in megabytes rounded to two decimals, as computed in onActivityResult. The manual-link
     * dialog can also set file_size_product from the typed value.
     */
    Double file_size_image, file_size_product, file_size_avatar;

    /**
     * Shared by the profile dialog. Add_accountinfo seeds it from the stored value, the radio
     * listener overwrites it with the male or female string resource, and the save button sends
     * whatever it holds.
     */
    String gender = "Nam";
    /**
     * The product title after VNCharacterUtils.removeAccent, trimmed, with spaces replaced by
     * underscores, for example "my file" becomes "my_file". It forms the "product_" and "image_"
     * prefixes of the local copy names.
     */
    String tieude;
    /**
     * Wallet balance string from the server, passed on to Activity_Deposit. It starts at "0" for
     * the same parsing reason as score.
     */
    String money_bag = "0";
    /**
     * Request code for the ACTION_OPEN_DOCUMENT image pickers, used for both the avatar and the
     * product image.
     */
    private static final int READ_REQUEST_CODE = 42;
    /**
     * Request code for camera captures. The photo is read back from cameraFilePath, not from the
     * result intent.
     */
    private static final int CAMERA_REQUEST_CODE = 7;
    private String cameraFilePath;
    private final int GALLERY = 1;
    /**
     * Request code for the any-type product file picker. It has the same value as GALLERY, which
     * does not matter to the switch in onActivityResult because that switch tests only the three
     * named request codes.
     */
    private static final int READ_FILE_CODE = 1;
    /**
     * Overwritten with the "url" field of every successful upload response before the uploadCode
     * switch copies it into the matching field.
     */
    private String url = "https://www.google.com";
    /**
     * urluploadfile holds either the server upload URL or a link typed by hand; urluploadimage
     * holds the uploaded image URL; typefile holds the format label. The save button needs the
     * first two to be non-empty, and it resets both after posting.
     */
    private String urluploadfile = "", urluploadimage = "", typefile = "", urluploadavatar = "";
    /**
     * Folder under the external storage root where getFilePathFromURI copies picked content before
     * it is uploaded.
     */
    private static final String IMAGE_DIRECTORY = "/Khosanphamso";
    /**
     * The avatar's file name only, not a full URL. An empty value means no avatar, so Picasso is
     * not called.
     */
    String avatarlink = "";

    /**
     * Returns a new fragment with an empty argument bundle attached.
     */
    public static Fragment_person newInstance(String title, String subtitle) {
        Fragment_person fragment_person = new Fragment_person();
        Bundle args = new Bundle();
        fragment_person.setArguments(args);
        return fragment_person;}

    /**
     * setHasOptionsMenu is what makes the host call onCreateOptionsMenu and onOptionsItemSelected
     * for this fragment.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);}

    /**
     * The layout has two states chosen by the session table. Both states then get the same login
     * and registry listeners at the end, which are the only buttons used while logged out.
     */
    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person, container, false);
        // All endpoint URLs share one host from R.string.mainlink. Changing that string moves
        // every request, upload and image load together.
        urlRenamefile = "https://" + getString(R.string.mainlink) +"/PayDigitalProduct/renamefile.php";
        urlGetData_useraccount = "https://" + getString(R.string.mainlink) +"/PayDigitalProduct/getdata_useraccount.php";
        urlGetData_token = "https://" + getString(R.string.mainlink) +"/PayDigitalProduct/getdata_token.php";
        urlGetData_menu = "https://" + getString(R.string.mainlink) +"/PayDigitalProduct/getdata_menu.php";
        urlGetData_mainmenu = "https://" + getString(R.string.mainlink) +"/PayDigitalProduct/getdata_mainmenu.php";
        urlUpdate_accountpass = "https://" + getString(R.string.mainlink) +"/PayDigitalProduct/update_accountpass.php";
        urlUpdate_accountavatar = "https://" + getString(R.string.mainlink) +"/PayDigitalProduct/update_accountavatar.php";
        urlUpdate_accountinfo = "https://" + getString(R.string.mainlink) +"/PayDigitalProduct/update_accountinfo.php";
        urlUpdate_productamount = "https://" + getString(R.string.mainlink) +"/PayDigitalProduct/update_productamount.php";
        urlUpdate_useroftoken = "https://" + getString(R.string.mainlink) +"/PayDigitalProduct/update_useroftoken.php";
        urlUpdate_accountscore = "https://" + getString(R.string.mainlink) +"/PayDigitalProduct/update_accountscore.php";
        urlInsertAcc = "https://" + getString(R.string.mainlink) +"/PayDigitalProduct/insert_account.php";
        urlInsertProduct = "https://" + getString(R.string.mainlink) +"/PayDigitalProduct/insert_product.php";
        urlInsertToken = "https://" + getString(R.string.mainlink) +"/PayDigitalProduct/insert_token.php";
        urlInsertNotifi = "https://" + getString(R.string.mainlink) +"/PayDigitalProduct/insert_notifi.php";

        //lấy data từ database sqlite màu
        dbcolor = new Database_color(getContext());
        // The colour table is opened only long enough to read one value and is closed right after
        // the branch.
        dbcolor.open();
        // When the table has content, the toolbar uses the getcd value from the row at getidmax()
        // - 1, the same last-row index this class uses for the session table. With no content it
        // falls back to R.color.text_blue.
        if (dbcolor.getData() != "") {
            colortoolbar = dbcolor.getcd(dbcolor.getidmax() - 1);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        } else {
            colortoolbar = R.color.text_blue;
            ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        }
        dbcolor.close();

        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv3 = (TextView) view.findViewById(R.id.tv3);
        tv4 = (TextView) view.findViewById(R.id.tv4);
        bt_changepass = (Button) view.findViewById(R.id.button_changepass);
        bt_logout = (Button) view.findViewById(R.id.button_logout);
        bt_update_accountinfo = (Button) view.findViewById(R.id.button_update_accountinfo);
        bt_login = (Button) view.findViewById(R.id.button_login);
        bt_registry = (Button) view.findViewById(R.id.button_registry);
        bt_sell = (Button) view.findViewById(R.id.button_sell);
        bt_myshop = (Button) view.findViewById(R.id.button_myshop);
        bt_bonus_money = (Button) view.findViewById(R.id.button_bonus_money);
        imageview = (ImageView) view.findViewById(R.id.imageView);
        // The avatar is made square at a third of the screen width. For example, a 1080-pixel-wide
        // display gives a 360 by 360 view.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        imageview.getLayoutParams().width = width / 3;
        imageview.getLayoutParams().height = width / 3;
        database2 = new Database_user(getContext());
        database2.open();
        // An empty getData means no saved login. The view then shows only the not-logged-in text
        // plus the login and registry buttons, and every account-only button is hidden.
        if (database2.getData().equals("")) {
            tv1.setText(R.string.notlogin);
            tv2.setText(R.string.loginorsignup);
            tv3.setVisibility(View.GONE);
            bt_changepass.setVisibility(View.GONE);
            bt_logout.setVisibility(View.GONE);
            bt_update_accountinfo.setVisibility(View.GONE);
            bt_sell.setVisibility(View.GONE);
            bt_myshop.setVisibility(View.GONE);
            bt_bonus_money.setVisibility(View.GONE);
            bt_login.setText(R.string.login);
        } else {
             // The username is the gettd value of the last session row, the row that LoginAccount
             // and InsertAccount create on success.
             username = database2.gettd(database2.getidmax() - 1);
            //để xem có token chưa, nếu chưa thì phải lưu token
                    arrayToken = new ArrayList<Token>();
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(com.android.volley.Request.Method.GET, urlGetData_token, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        arrayToken.clear();
                        // The list is built back to front, so index 0 holds the server's last row
                        // and the scan below meets that row first.
                        for (int i = response.length() - 1; i >= 0; i--) {
                            try {
                                JSONObject object = response.getJSONObject(i);
                                arrayToken.add(new Token(
                                        object.getInt("Id"),
                                        object.getString("TokenID"),
                                        object.getString("Username")
                                ));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(), "Lỗi 1", Toast.LENGTH_SHORT);
                            }
                        }
                        String token = FirebaseInstanceId.getInstance().getToken();
                        // sl records the index of the last non-matching row seen before a match.
                        // With three rows and none for this user, sl ends at 2, which equals size
                        // - 1, so a new row is inserted. If the match is at index 1, the loop
                        // breaks with sl at 0 and nothing is inserted. A matching row whose token
                        // differs from the device token gets an update instead of an insert.
                        if (arrayToken.size() != 0) {
                            int sl = -1;
                            for (int i = 0; i < arrayToken.size(); i++) {
                                String tokenid = arrayToken.get(i).getTokenID();
                                if (!arrayToken.get(i).getUsername().equals(username)) {
                                    sl = i;
                                    continue;
                                }
                                if (!tokenid.equals(token)) {
                                    //update tokenid mới
                                    Update_Token(urlUpdate_useroftoken, username, token);
                                }
                                break;
                            }
                            // This test is true only when the loop ran to the end without finding
                            // the username, because a match always breaks out with sl below the
                            // match index.
                            if (sl == arrayToken.size() - 1) {
                                //insert vào database
                                Toast.makeText(getContext(), "token:" + token, Toast.LENGTH_LONG).show();
                                InsertToken(urlInsertToken, token, username);
                            }
                        } else {
                            Toast.makeText(getContext(), "token:" + token, Toast.LENGTH_LONG).show();
                            InsertToken(urlInsertToken, token, username);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        // The cache is cleared right after queueing, which makes later GETs to these endpoints
        // fetch fresh data from the server.
        requestQueue.add(jsonArrayRequest);
        requestQueue.getCache().clear();


            // The greeting and the last-login text come from the same last session row that
            // supplied username.
            tv1.setText(getString(R.string.wellcome) + database2.gettd(database2.getidmax() - 1) + "!");
            tv2.setText(getString(R.string.last_login) + database2.getdate(database2.getidmax() - 1));
            tv4.setText("---------------------------------------------------");
            database2.close();

            // The whole account table is downloaded and searched on the device for this username
            // to find its id, wallet, score and avatar.
            arrayUserAccount = new ArrayList<>();
            //kéo dt từ cloodb về
            RequestQueue requestQueue2 = VolleySingleton.getRequestQueue(getContext());
            JsonArrayRequest jsonArrayRequest2 = new JsonArrayRequest(com.android.volley.Request.Method.GET, urlGetData_useraccount, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // The response can arrive after the fragment has left its activity.
                            // getString below needs an attached fragment, so the callback stops
                            // early in that case.
                            if (!isAdded()) return;
                            arrayUserAccount.clear();
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject object = response.getJSONObject(i);
                                    arrayUserAccount.add(new UserAccount(
                                            object.getInt("Id"),
                                            object.getString("User"),
                                            object.getString("Pass"),
                                            object.getString("Wallet"),
                                            object.getString("Score"),
                                            object.getString("Hoten"),
                                            object.getString("Gioitinh"),
                                            object.getString("Email"),
                                            object.getString("Diachi"),
                                            object.getString("Dienthoai"),
                                            object.getString("Avatarlink")
                                    ));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getContext(), "Lỗi 1", Toast.LENGTH_SHORT);
                                }
                            }
                            // The first account whose User equals the session username supplies
                            // every field. If none matches, the fields keep their earlier values,
                            // which are "0", 0 and "".
                            for (int i = 0; i < arrayUserAccount.toArray().length; i++) {
                                String user = arrayUserAccount.get(i).getUser();
                                if (username.equals(user)) {
                                    money_bag = arrayUserAccount.get(i).getWallet();
                                    id = arrayUserAccount.get(i).getId();
                                    score = arrayUserAccount.get(i).getScore();
                                    avatarlink = arrayUserAccount.get(i).getAvatarlink();
                                    break;
                                }
                            }
                            if (!avatarlink.equals(""))
                            {
                                Picasso.get().load("https://" + getString(R.string.mainlink) + "/PayDigitalProduct/Account/" + username + "/" + avatarlink).into(imageview);
                            }
                            // The default-locale NumberFormat adds grouping separators and any
                            // commas are then turned into dots. For example, 15000 formatted as
                            // "15,000" becomes "15.000".
                            String sodu = NumberFormat.getInstance().format(Double.parseDouble(money_bag)).replace(",", ".");
                            String diem = NumberFormat.getInstance().format(Double.parseDouble(score)).replace(",", ".");
                            tv3.setText(getString(R.string.youhave) + sodu + getString(R.string.unit) + " và " + diem + getString(R.string.point));
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getContext(), "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
                }
            });
            requestQueue2.add(jsonArrayRequest2);
            requestQueue2.getCache().clear();


            // Tapping the avatar reuses the two-button input_user_name layout. Its buttons are
            // relabelled as library and camera, and both choices set uploadCode to 3, so the
            // result is handled as an avatar.
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.sourceimage);
                    builder.setIcon(R.drawable.image_capture);
                    builder.setCancelable(true);
                    LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                    View view2 = layoutInflater.inflate(R.layout.input_user_name, null);
                    builder.setView(view2);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    Button buttonLibrary = (Button) view2.findViewById(R.id.button_deleteall);
                    buttonLibrary.setText(R.string.library);
                    buttonLibrary.setAllCaps(true);
                    buttonLibrary.setOnClickListener(new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onClick(View view) {
                            alertDialog.cancel();
                            uploadCode = 3;
                            // Storage permission is requested here, but the picker is launched
                            // immediately after without waiting for the user's answer.
                            requestMultiplePermissions();
                            // ACTION_OPEN_DOCUMENT limited to local images. The result comes back
                            // under READ_REQUEST_CODE and its URI is read from the result intent.
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                            intent.setType("image/*");
                            startActivityForResult(intent, READ_REQUEST_CODE);
                        }
                    });


                    Button buttonCamera = (Button) view2.findViewById(R.id.button_exit);
                    buttonCamera.setText(R.string.camera);
                    buttonCamera.setAllCaps(true);
                    buttonCamera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.cancel();
                            uploadCode = 3;
                            requestMultiplePermissions();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            try {
                                // createImageFile runs first and records cameraFilePath, and the
                                // camera writes into that file through the FileProvider URI. If
                                // creating the file throws, the exception is only printed and the
                                // camera is not started.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), "son.paydigital.provider", createImageFile()));
                                startActivityForResult(intent, CAMERA_REQUEST_CODE);
                            } catch (IOException ex) {
                                ex.printStackTrace();}
                        }
                    });
                }
            });
            bt_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logout wipes every local session row, so the detach and attach below re-run
                    // onCreateView in its logged-out branch.
                    database2.open();
                    database2.DeleteAll();
                    database2.close();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // From API 26 on, reordering is turned off so the detach and attach run as two
                    // separate steps, and the view is really destroyed and rebuilt.
                    if (Build.VERSION.SDK_INT >= 26) {
                        ft.setReorderingAllowed(false);
                    }
                    ft.detach(Fragment_person.this).attach(Fragment_person.this).commit();
                }
            });
            bt_changepass.setText(R.string.changepass);
            bt_changepass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Taomatkhaumoi();
                }
            });
            // Opens the profile editor for each downloaded account whose User equals the session
            // username. The local id declared here shadows the id field.
            bt_update_accountinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String hoten, gioitinh, email, diachi, dienthoai;
                    int id;
                    database2.open();
                    for (int i = 0; i < arrayUserAccount.toArray().length; i++) {
                        String user = arrayUserAccount.get(i).getUser();
                        if (database2.gettd(database2.getidmax() - 1).equals(user)) {
                            id = arrayUserAccount.get(i).getId();
                            hoten = arrayUserAccount.get(i).getHoten();
                            gioitinh = arrayUserAccount.get(i).getGioitinh();
                            email = arrayUserAccount.get(i).getEmail();
                            diachi = arrayUserAccount.get(i).getDiachi();
                            dienthoai = arrayUserAccount.get(i).getDienthoai();
                            String avatarlink = arrayUserAccount.get(i).getAvatarlink();
                            Add_accountinfo(id, hoten, gioitinh, email, diachi, dienthoai, avatarlink);
                        }
                    }
                    database2.close();
                }
            });
            bt_sell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddProduct();
                }
            });
            // MyShop receives the username in a bundle and the type 1 flag as a separate extra.
            bt_myshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), MyShop.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("username", username);
                    intent.putExtras(bundle);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                }
            });
            // The score shown in the toast and passed on is the value from the last account
            // response, or "0" if that response has not arrived yet.
            bt_bonus_money.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getContext(), "Bạn đã tích được " + score + " điểm", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.setClass(getContext(), Activity_Bonus.class);
                    intent.putExtra("username", username);
                    intent.putExtra("score", score);
                    intent.putExtra("id", id);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                }
            });
        }

        // These two listeners are set in both states. While logged in, the login button is not
        // hidden and keeps whatever label the layout gives it.
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginAccount();
            }
        });
        bt_registry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dangkytaikhoan();
            }
        });
        // Each branch above has already closed the session table once by this point.
        database2.close();
        return view;
    }



    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_person, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The wallet menu item checks the session table again instead of trusting the view state.
        // Logged-in users go to Activity_Deposit, and everyone else gets a login-or-register
        // chooser.
        if (item.getItemId() == R.id.money) {
            database2 = new Database_user(getContext());
            database2.open();
            if (!database2.getData().equals("")) {
                Intent intent = new Intent();
                intent.setClass(getContext(), Activity_Deposit.class);
                // money_bag and id are whatever the account response last stored, so they may
                // still be the defaults if the user taps quickly.
                intent.putExtra("username", username);
                intent.putExtra("money_bag", money_bag);
                intent.putExtra("id", id);
                intent.putExtra("type", 1);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(R.string.loginorsignup);
                builder.setIcon(R.drawable.login1);
                builder.setCancelable(true);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view = inflater.inflate(R.layout.input_user_name, null);
                builder.setView(view);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // The same two-button layout as the avatar chooser, relabelled as login and
                // register. Each button opens its dialog and then dismisses this chooser.
                Button buttonLogin = (Button) view.findViewById(R.id.button_deleteall);
                buttonLogin.setText(R.string.login);
                buttonLogin.setAllCaps(true);
                buttonLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginAccount();
                        alertDialog.cancel();
                    }
                });
                Button buttonRegister = (Button) view.findViewById(R.id.button_exit);
                buttonRegister.setText(R.string.regis);
                buttonRegister.setAllCaps(true);
                buttonRegister.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Dangkytaikhoan();
                        alertDialog.cancel();
                    }
                });
            }
            database2.close();
        }
        return super.onOptionsItemSelected(item);
    }


    //các hàm gọi database, các thư viện hỗ trợ
    private void InsertToken(String urlInsertToken, String tokenid, String username) {
        // Posts the device token and username to the insert_token endpoint. Only a trimmed
        // "success" body counts as stored; any other body shows an error toast.
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, urlInsertToken, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(getContext(), "Lưu token thành công", Toast.LENGTH_SHORT);
                } else {
                    Toast.makeText(getContext(), "Lỗi lưu token!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Xảy ra lỗi", Toast.LENGTH_SHORT).show();
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as form fields of the POST body. The key names must match
                // what the PHP script reads.
                Map<String, String> params = new HashMap<String, String>();
                params.put("TokenID", tokenid);
                params.put("Username", username);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Builds the full-screen profile form pre-filled with the given values, and returns the
     * dialog, which is already showing.
     */
    private AlertDialog Add_accountinfo(int id, String hoten, String gioitinh, String email, String diachi, String dienthoai, String avatarlink) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        builder.setTitle(R.string.add_accountinfo);
        builder.setIcon(R.drawable.add);
        builder.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.add_info, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        EditText ed1, ed2, ed3, ed4;
        ed1 = (EditText) view.findViewById(R.id.ed1);
        ed2 = (EditText) view.findViewById(R.id.ed2);
        ed3 = (EditText) view.findViewById(R.id.ed3);
        ed4 = (EditText) view.findViewById(R.id.ed4);
        ed1.setText(hoten);
        ed2.setText(email);
        ed3.setText(diachi);
        ed4.setText(dienthoai);
        RadioButton rb1 = (RadioButton) view.findViewById(R.id.rb1);
        RadioButton rb2 = (RadioButton) view.findViewById(R.id.rb2);
        // The shared gender field is seeded first so that saving without touching the radio
        // buttons sends the stored value back. The switch checks a radio button only for the two
        // values it lists; any other stored value leaves both unchecked.
        gender = gioitinh;
        switch (gioitinh) {
            case "Nam":
                rb1.setChecked(true);
                break;
            case "Nữ":
                rb2.setChecked(true);
                break;
        }
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg1);
        // Once the user picks a button, the stored value is replaced by the male or female string
        // resource, so what gets saved may be worded differently from what was stored.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb1:
                        gender = getString(R.string.male);
                        break;
                    case R.id.rb2:
                        gender = getString(R.string.female);
                        break;
                }
            }
        });
        Button button = (Button) view.findViewById(R.id.button_save);
        button.setAllCaps(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String hoten, email, diachi, dienthoai;
                hoten = ed1.getText().toString();
                email = ed2.getText().toString();
                diachi = ed3.getText().toString();
                dienthoai = ed4.getText().toString();
                // The avatar link is passed through unchanged because this endpoint rewrites every
                // profile column, including the avatar.
                Update_accountinfo(urlUpdate_accountinfo, id, hoten, gender, email, diachi, dienthoai, avatarlink);
                alertDialog.cancel();
            }
        });
        Button button1 = (Button) view.findViewById(R.id.button_exit);
        button1.setText(R.string.exit);
        button1.setAllCaps(true);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        return alertDialog;
    }

    /**
     * Posts all profile fields for account Id to update_accountinfo and reports success or failure
     * with a toast.
     */
    private void Update_accountinfo(String url_accountinfo, int id, String Hoten, String Gioitinh, String Email, String Diachi, String Dienthoai, String avatarlink
    ) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url_accountinfo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(getContext(), "Bổ sung thông tin thành công!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Lỗi bổ sung thông tin!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Xảy ra lỗi, vui lòng thử lại!", Toast.LENGTH_SHORT);
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", String.valueOf(id));
                params.put("Hoten", Hoten);
                params.put("Gioitinh", Gioitinh);
                params.put("Email", Email);
                params.put("Diachi", Diachi);
                params.put("Dienthoai", Dienthoai);
                params.put("Avatarlink", avatarlink);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Starts an asynchronous reload of the account list and then shows the login form. A click
     * checks input against whatever the list holds at that moment.
     */
    private void LoginAccount() {
        arrayUserAccount = new ArrayList<>();
        GetData_useraccount(urlGetData_useraccount);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
                builder.setTitle(R.string.login);
                builder.setIcon(R.drawable.password);
                builder.setCancelable(true);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view = inflater.inflate(R.layout.input_login, null);
                builder.setView(view);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                TextView tv3 = (TextView) view.findViewById(R.id.tv3);
                EditText ed1 = (EditText) view.findViewById(R.id.ed1); //user or email
                EditText ed2 = (EditText) view.findViewById(R.id.ed2); //password
                Button button = (Button) view.findViewById(R.id.button_login);
                button.setAllCaps(true);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String useraccount = ed1.getText().toString();
                        String password = ed2.getText().toString();
                        // Length checks come before any lookup: at least 2 characters for the name
                        // or email and at least 6 for the password.
                        if (useraccount.length() < 2) {
                            tv3.setText(R.string.warning4);
                        } else if (password.length() < 6) {
                            tv3.setText(R.string.warning5);
                        } else {
                            tv3.setText("");
                            int sl;
                            // The typed value may match either the User or the Email column. The
                            // first row that matches decides the outcome: a wrong password shows
                            // warning2 and stops the search.
                            for (sl = 0; sl < arrayUserAccount.toArray().length; sl++) {
                                String email1 = arrayUserAccount.get(sl).getEmail();
                                String user1 = arrayUserAccount.get(sl).getUser();
                                String pass1 = arrayUserAccount.get(sl).getPass();
                                if (useraccount.equals(user1) || useraccount.equals(email1)) {
                                    if (pass1.equals(password)) {
                                        alertDialog.cancel();
                                        //lưu vào 1 database khác để sau lần đăng nhập đầu thì lần 2 sẽ automatic login
                                        database2.open();
                                        Calendar calendar = Calendar.getInstance();
                                        int h = calendar.get(Calendar.HOUR_OF_DAY);
                                        int mi = calendar.get(Calendar.MINUTE);
                                        int y = calendar.get(Calendar.YEAR);
                                        int mo = calendar.get(Calendar.MONTH);
                                        int d = calendar.get(Calendar.DAY_OF_MONTH);
                                        // The text is hour, minute, day, month and year with no
                                        // zero padding, and the month gets 1 added because
                                        // Calendar months start at 0. For example, hour 14 and
                                        // minute 5 begin the text with "14h5".
                                        String dat = h + "h" + mi + "', ngày " + d + "/" + (mo + 1) + "/" + y;
                                        database2.createData(user1, password, dat);
                                        database2.close();
                                        Toast.makeText(getContext(), getString(R.string.loginsuccess), Toast.LENGTH_SHORT).show();
                                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                                        if (Build.VERSION.SDK_INT >= 26) {
                                            ft.setReorderingAllowed(false);}
                                        // Rebuilding the fragment makes onCreateView read the new
                                        // session row and switch to the logged-in layout.
                                        ft.detach(Fragment_person.this).attach(Fragment_person.this).commit();
                                        break;
                                    } else {
                                        tv3.setText(R.string.warning2); //nhập sai password
                                        break;
                                    }
                                }
                            }
                            // sl equals the list size only when the loop found no row for the
                            // typed value. This includes the case where the list is still empty
                            // because the download has not finished.
                            if (sl == arrayUserAccount.size()) {
                                tv3.setText(R.string.warning1); //tài khoản ko tìm thấy
                            }
                        }
                    }
                });

                Button button1 = (Button) view.findViewById(R.id.button_exit);
                button1.setText(R.string.exit);
                button1.setAllCaps(true);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
                Button button2 = (Button) view.findViewById(R.id.button_registry);
                button2.setAllCaps(true);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                        Dangkytaikhoan();
                    }
                });
            }

    /**
     * The registration form derives the username from the email as the user types, then checks the
     * input and its uniqueness against the downloaded account list before inserting.
     */
    private void Dangkytaikhoan() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        builder.setTitle(R.string.registry);
        builder.setIcon(R.drawable.password);
        builder.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.input_registry, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        TextView tv4 = (TextView) view.findViewById(R.id.tv4);
        tv4.setVisibility(View.GONE);
        TextView tv3 = (TextView) view.findViewById(R.id.tv3);
        EditText ed0 = (EditText) view.findViewById(R.id.ed0); //email
        EditText ed1 = (EditText) view.findViewById(R.id.ed1); //user
        EditText ed2 = (EditText) view.findViewById(R.id.ed2); //password
        Button button3 = (Button) view.findViewById(R.id.button_registry);
        button3.setVisibility(View.GONE);
        // Every edit to the email field rewrites the username field with the text before the first
        // "@", or with the whole text while there is no "@". For example, typing "ab@" leaves
        // "ab".
        ed0.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().contains("@")) {
                    int i3 = charSequence.toString().indexOf("@");
                    ed1.setText(charSequence.toString().substring(0, i3));
                } else {
                    ed1.setText(charSequence);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The reload is asynchronous. The uniqueness check on click uses whatever rows have
        // arrived by then.
        arrayUserAccount = new ArrayList<>();
        GetData_useraccount(urlGetData_useraccount);
        Button button = (Button) view.findViewById(R.id.button_login);
        button.setAllCaps(true);
        button.setText(R.string.regis);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String useraccount = ed0.getText().toString();
                String user = ed1.getText().toString();
                String password = ed2.getText().toString();
                // The email must contain "@" and be at least 7 characters long, the username at
                // least 2, and the password at least 6.
                if (!useraccount.contains("@")) {
                    tv3.setText(R.string.warning6);
                } else if (useraccount.length() < 7) {
                    tv3.setText(R.string.warning6);
                } else if (user.length() < 2) {
                    tv3.setText(R.string.warning4);
                } else if (password.length() < 6) {
                    tv3.setText(R.string.warning5);
                } else {
                    int sl;
                    // The first row whose email or username collides stops the loop with a
                    // message. sl reaches the list size only when neither collides with any row.
                    for (sl = 0; sl < arrayUserAccount.size(); sl++) {
                        String email1 = arrayUserAccount.get(sl).getEmail();
                        String user1 = arrayUserAccount.get(sl).getUser();
                        if (useraccount.equals(email1)) {
                            tv3.setText(R.string.warning3);
                            break;
                        } else if (user.equals(user1)) {
                            tv3.setText(R.string.warning7);
                            break;
                        }
                    }
                    // New accounts are sent with wallet "15000", score "0", the typed email, and
                    // empty profile and avatar fields. The toast then repeats the chosen
                    // credentials.
                    if (sl == arrayUserAccount.size()) {
                        //đăng ký tại đây
                        //user, pass, wallet, score, hoten, gioitinh, email, diachi, dienthoai, avatarlink
                        InsertAccount(urlInsertAcc, user, password, "15000", "0", "", "", useraccount, "", "", "");
                        String messeage = "Tên đăng nhập: " + user + "\nEmail: " + useraccount + "\nMật khẩu: " + password;
                        Toast.makeText(getContext(), messeage, Toast.LENGTH_LONG).show();
                        alertDialog.cancel();
                    }

                }
            }
        });
        Button button1 = (Button) view.findViewById(R.id.button_exit);
        button1.setText(R.string.exit);
        button1.setAllCaps(true);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Posts a new account row. On a "success" body it also writes a local session row and rebuilds
     * the fragment, so registering logs the user in right away.
     */
    private void InsertAccount(String urlInsertAcc,
                               String User,
                               String Pass,
                               String Wallet,
                               String Score,
                               String Hoten,
                               String Gioitinh,
                               String Email,
                               String Diachi,
                               String Dienthoai,
                               String Avatarlink
    ) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, urlInsertAcc, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(getContext(), "Đăng ký tài khoản thành công", Toast.LENGTH_SHORT).show();
                    //lưu phiên đăng nhập
                    database2.open();
                    Calendar calendar = Calendar.getInstance();
                    // Unlike the login path, this session date has only day/month/year, with the
                    // month shifted from Calendar's 0-based value.
                    String date = calendar.get(Calendar.DATE) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
                    database2.createData(User, Pass, date);
                    database2.close();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    if (Build.VERSION.SDK_INT >= 26) {
                        ft.setReorderingAllowed(false);}
                    ft.detach(Fragment_person.this).attach(Fragment_person.this).commit();
                } else {
                    Toast.makeText(getContext(), "Lỗi đăng ký tài khoản!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Xảy ra lỗi", Toast.LENGTH_SHORT).show();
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
                params.put("Avatarlink", Avatarlink);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * The sell dialog runs in steps. The category spinners fill from the server, the product file
     * is uploaded or linked, the image is uploaded, and the save button posts the product only
     * once both URLs exist and the rules box is ticked.
     */
    private void AddProduct() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        builder.setTitle(R.string.sell);
        builder.setIcon(R.drawable.add2);
        builder.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.add_product, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The spinners and progress bars go into fields because MyProcessEvent, onActivityResult
        // and the upload callbacks reach them later, outside this method.
        sp1 = (Spinner) view.findViewById(R.id.sp1);
        sp2 = (Spinner) view.findViewById(R.id.sp2);
        progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        progressBar2 = (ProgressBar) view.findViewById(R.id.progressBar2);
        arrayMainMenu = new ArrayList<>();
        //kéo dt từ cloodb về
        RequestQueue requestQueue1 = VolleySingleton.getRequestQueue(getContext());
        // Loads the top-level menu items for sp1. A row that fails to parse is skipped, and its
        // error toast is shown.
        JsonArrayRequest jsonArrayRequest1 = new JsonArrayRequest(com.android.volley.Request.Method.GET, urlGetData_mainmenu, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        arrayMainMenu.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject object = response.getJSONObject(i);
                                arrayMainMenu.add(new MainMenu(
                                        object.getInt("Id"),
                                        object.getString("Item"),
                                        object.getInt("Amount"),
                                        object.getString("Imagelink")

                                ));
                            } catch (JSONException error) {
                                error.printStackTrace();
                                Toast.makeText(getContext(), "Lỗi 1", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // With no items the adapter gets an empty array, so sp1 shows nothing and
                        // no category list is loaded.
                        String[] spinnerMainMenu = new String[0];
                        if (arrayMainMenu.size() != 0) {
                            spinnerMainMenu = new String[arrayMainMenu.size()];
                            for (int i = 0; i < arrayMainMenu.size(); i++) {
                                spinnerMainMenu[i] = arrayMainMenu.get(i).getItem();
                            }
                        } else {
                            Toast.makeText(getContext(), "Rỗng", Toast.LENGTH_SHORT).show();
                        }
                        //truyền dt về spinner
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, spinnerMainMenu);
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                        sp1.setAdapter(arrayAdapter);
                        //xử lý sp1 để nạp lại sp2
                        MyProcessEvent myProcessEvent = new MyProcessEvent();
                        sp1.setOnItemSelectedListener(myProcessEvent);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue1.add(jsonArrayRequest1);
        requestQueue1.getCache().clear();


        textView2 = (TextView) view.findViewById(R.id.tv2);
        textView5 = (TextView) view.findViewById(R.id.tv5);
        EditText et1, et2, et3;

        et1 = (EditText) view.findViewById(R.id.ed1);
        et2 = (EditText) view.findViewById(R.id.ed2);
        et3 = (EditText) view.findViewById(R.id.ed3);
        TextView tv7 = (TextView) view.findViewById(R.id.tv7);
        Button button = (Button) view.findViewById(R.id.button_upload);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et1.getText().toString().equals("")) {
                    textView2.setText(R.string.warning14);
                } else {
                    // A new file pick is allowed only while the image status text is empty or
                    // shows the success string. This blocks picking while an image upload is still
                    // running.
                    String chi_khi_tai_xong_moi_duoc_bam = textView5.getText().toString();
                    if (chi_khi_tai_xong_moi_duoc_bam.equals(getString(R.string.success)) || chi_khi_tai_xong_moi_duoc_bam.equals("")) {
                        uploadCode = 1;
                        String tieude1 = et1.getText().toString();
                        // uploadCode 1 marks the result as a product file, and the cleaned title
                        // names the local copy in onActivityResult.
                        tieude = VNCharacterUtils.removeAccent(tieude1).trim().replace(" ", "_");
                        requestMultiplePermissions();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("*/*");
                        startActivityForResult(intent, READ_FILE_CODE);



                    } else {
                        Toast.makeText(getContext(), getString(R.string.warning21), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        Button linkproduct = (Button) view.findViewById(R.id.button_linkproduct);
        linkproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder3 = new AlertDialog.Builder(getContext());
                builder3.setTitle(R.string.linkproduct);
                builder3.setIcon(R.drawable.linkfile);
                builder3.setCancelable(true);
                LayoutInflater inflater3 = LayoutInflater.from(getContext());
                View view3 = inflater3.inflate(R.layout.insert_linkproduct, null);
                builder3.setView(view3);
                AlertDialog alertDialog3 = builder3.create();
                alertDialog3.show();
                TextView tv1file = (TextView) view3.findViewById(R.id.tv1);
                TextView tv2file = (TextView) view3.findViewById(R.id.tv2);
                TextView tv3file = (TextView) view3.findViewById(R.id.tv3);
                TextView tv4file = (TextView) view3.findViewById(R.id.tv4);
                EditText ed1file = (EditText) view3.findViewById(R.id.ed1);
                EditText ed2file = (EditText) view3.findViewById(R.id.ed2);
                EditText ed3file = (EditText) view3.findViewById(R.id.ed3);
                Button button3file = (Button) view3.findViewById(R.id.button_insertlink);
                button3file.setAllCaps(true);
                button3file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The manual link path: a link, a format and a size in MB typed by hand
                        // replace an upload. This sets the same fields the upload success would
                        // set.
                        String linkfile = ed1file.getText().toString();
                        typefile = ed2file.getText().toString();
                        String sizefile = ed3file.getText().toString();
                        if (linkfile.equals("")) {
                            tv4file.setText(R.string.warning15);
                        } else if (typefile.equals("")) {
                            tv4file.setText(R.string.warning17);
                        } else if (sizefile.equals("")) {
                            tv4file.setText(R.string.warning18);
                        } else if (linkfile.length() < 8) {
                            tv3file.setText(R.string.warning16);
                        } else
                        {
                            urluploadfile = linkfile;
                            file_size_product = Double.parseDouble(sizefile);
                            alertDialog3.cancel();
                            // The "Link: " prefix written here is what the image button looks for
                            // to know the product file step is done.
                            textView2.setText("Link: " + linkfile + "\n" + " Định dạng: " + typefile + "\n" + " Kích thước: " + sizefile + " MB");
                        }
                    }
                });
                Button button5file = (Button) view3.findViewById(R.id.button_exit);
                button5file.setText(R.string.exit);
                button5file.setAllCaps(true);
                button5file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog3.cancel();

                    }
                });
            }
        });
        Button button1 = (Button) view.findViewById(R.id.button_uploadimage);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image step opens only after the product file step, meaning either the upload
                // success text or a "Link: " text set by the manual link dialog.
                int kiemtravatindaitep = -1;
                String chi_khi_tai_xong_moi_duoc_bam = textView2.getText().toString();
                kiemtravatindaitep = chi_khi_tai_xong_moi_duoc_bam.indexOf("Link: ");
                if (chi_khi_tai_xong_moi_duoc_bam.equals(getString(R.string.success)) || kiemtravatindaitep != -1) {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(getContext());
                    builder2.setTitle(R.string.sourceimage);
                    builder2.setIcon(R.drawable.image_capture);
                    builder2.setCancelable(true);
                    LayoutInflater inflater2 = LayoutInflater.from(getContext());
                    View view2 = inflater2.inflate(R.layout.input_user_name, null);
                    builder2.setView(view2);
                    final AlertDialog alertDialog2 = builder2.create();
                    alertDialog2.show();
                    Button buttonupload = (Button) view2.findViewById(R.id.button_deleteall);
                    buttonupload.setText(R.string.library);
                    buttonupload.setAllCaps(true);
                    buttonupload.setOnClickListener(new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void onClick(View view) {
                            alertDialog2.cancel();
                            // uploadCode 2 routes the picked or captured photo to the product
                            // image branch of onActivityResult.
                            uploadCode = 2;
                            requestMultiplePermissions();
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                            intent.setType("image/*");
                            startActivityForResult(intent, READ_REQUEST_CODE);
                        }
                    });
                    Button buttoncamera = (Button) view2.findViewById(R.id.button_exit);
                    buttoncamera.setText(R.string.camera);
                    buttoncamera.setAllCaps(true);
                    buttoncamera.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog2.cancel();
                            uploadCode = 2;
                            requestMultiplePermissions();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            try {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), "son.paydigital.provider", createImageFile()));
                                startActivityForResult(intent, CAMERA_REQUEST_CODE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getContext(), getString(R.string.warning13), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The account list is reloaded so the reward step in InsertProduct can find this user's
        // id.
        arrayUserAccount = new ArrayList<>();
        //kéo dt từ cloodb về
        GetData_useraccount(urlGetData_useraccount);
        TextView ruleTextView = (TextView) view.findViewById(R.id.tv8);
        ruleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String link = getString(R.string.rule_link);
                    Uri uri = Uri.parse(link);
                    intent.setData(uri);
                    startActivity(intent);
                }

        });
        CheckBox checkRules = (CheckBox) view.findViewById(R.id.checkRules);
        // The fields are checked in order: name, price, description, product URL, image URL, rules
        // box. Only the first failing check is shown in tv7.
        Button button2 = (Button) view.findViewById(R.id.button_save);
        button2.setAllCaps(true);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tensp = et1.getText().toString();
                String gia = et2.getText().toString();
                String noidung = et3.getText().toString();
                if (tensp.equals("")) {
                    tv7.setText(R.string.warning8);
                } else if (gia.equals("")) {
                    tv7.setText(R.string.warning9);
                } else if (noidung.equals("")) {
                    tv7.setText(R.string.warning10);
                } else if (urluploadfile.equals("")) {
                    tv7.setText(R.string.warning11);
                } else if (urluploadimage.equals("")) {
                    tv7.setText(R.string.warning12);
                } else if (!checkRules.isChecked())
                {
                    tv7.setText(R.string.warning22);
                }
                else {
                    // Files uploaded to this app's own host are renamed on the server with a
                    // "first_" prefix, and the stored URL is rewritten to match. Externally linked
                    // files are left as they are.
                    if (urluploadfile.contains(getString(R.string.mainlink))) {
                        int found = urluploadfile.lastIndexOf('/');
                        // For an uploaded file ending in "product_a.pdf" and username u1, the
                        // rename goes from "Account/u1/product_a.pdf" to
                        // "Account/u1/first_product_a.pdf".
                        String dest1 = "Account/" + username + "/" + urluploadfile.substring(found + 1);
                        String dest2 = "Account/" + username + "/first_" + urluploadfile.substring(found + 1);
                        RenameProductFile(dest1, dest2);
                        urluploadfile = "https://" + getString(R.string.mainlink) +"/PayDigitalProduct/" + dest2;
                    }
                    // The image always comes from this app's own upload, so it is always renamed
                    // the same way. The product is then posted without waiting for either rename
                    // reply.
                    int found = urluploadimage.lastIndexOf('/');
                    String dest1 = "Account/" + username + "/" + urluploadimage.substring(found + 1);
                    String dest2 = "Account/" + username + "/first_" + urluploadimage.substring(found + 1);
                    RenameProductImage(dest1, dest2);
                    urluploadimage = "https://" + getString(R.string.mainlink) +"/PayDigitalProduct/" + dest2;
                    tv7.setText("");
                    // The product's image reference is just the renamed file name after the last
                    // "/", for example "first_image_a.jpg".
                    int i = urluploadimage.lastIndexOf('/');
                    String code = urluploadimage.substring(i + 1);
                    String item = sp1.getSelectedItem().toString();
                    String category = sp2.getSelectedItem().toString();
                    String user;
                    // The seller name is read again from the last session row and sent as the
                    // product's Usefor field.
                    database2 = new Database_user(getContext());
                    database2.open();
                    user = database2.gettd(database2.getidmax() - 1);
                    //đăng sản phẩm lên tại đây
                    Calendar calendar = Calendar.getInstance();
                    int h = calendar.get(Calendar.HOUR_OF_DAY);
                    int mi = calendar.get(Calendar.MINUTE);
                    int s = calendar.get(Calendar.SECOND);
                    int y = calendar.get(Calendar.YEAR);
                    int m = calendar.get(Calendar.MONTH);
                    int d = calendar.get(Calendar.DAY_OF_MONTH);
                    String date = h + "h" + mi + ", ngày " + d + "/" + (m + 1) + "/" + y;
                    database2.close();
                    // The product code joins year minus 2000, month, day, hour, minute, second and
                    // the account id with no padding. Because of this, a field pair of 1 and 12
                    // and a pair of 11 and 2 both yield "112".
                    String m2 = String.valueOf(y - 2000) + (m + 1) + d + h + mi + s + id;
                    Log.i("Fragment_person","Size 3: " + file_size_product);
                    // Original cost and price both get the typed price. Click and download counts
                    // start at 0, the star rating at 5 and the status at 1.
                    InsertProduct(urlInsertProduct, m2, tensp, gia, gia, code, 0, 0, 5, "", item, category, "", urluploadfile, user, noidung, date, file_size_product, typefile, 1);
                    // The URLs are cleared so the next product must upload or link its own files.
                    urluploadfile = "";
                    urluploadimage = "";
                    alertDialog.cancel();
                }
            }
        });
        Button button3 = (Button) view.findViewById(R.id.button_exit);
        button3.setText(R.string.exit);
        button3.setAllCaps(true);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        cameraFilePath = "file://" + image.getAbsolutePath();
        return image;
    }

    /**
     * Turns a picker or camera result into a URI, copies the content to a local file, checks its
     * size, and starts the upload. uploadCode, set by whichever button launched the intent, picks
     * the branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A cancelled picker or camera returns a different result code, and nothing happens.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                // The camera result carries no data URI, so the path saved by createImageFile is
                // parsed instead.
                case CAMERA_REQUEST_CODE:
                    uri = Uri.parse(cameraFilePath);
                    break;
                case READ_FILE_CODE:
                case READ_REQUEST_CODE:
                    uri = data.getData();
                    break;
            }


            String path;
            switch (uploadCode) {
                case 1:
                    int lastImageIndex = 0;
                    // No file name is passed, so getFilePathFromURI takes one from the URI's last
                    // path segment.
                    String code1 = "product_" + tieude;
                    path = getFilePathFromURI(getContext(), uri, "", code1); //path ở đây là đường dẫn
                    Log.d("filepath", path);
                    File filesize = new File(path);
                    double file_size = filesize.length();
                    // Bytes become megabytes with two decimals. For example, 1,572,864 bytes is
                    // 1.5 MB, and 3,250,000 bytes gives 310 after rounding, then 3.1 MB.
                    double dungluongfile = Math.round((file_size / (1024 * 1024) * 100));
                    dungluongfile = dungluongfile / 100;
                    // Product files may be up to 60 MB. Larger ones are refused before any upload
                    // starts.
                    if (dungluongfile > 60) {
                        Toast.makeText(getContext(), "Không thể upload do dung lượng file vừa chọn vượt quá 60MB.", Toast.LENGTH_LONG).show();
                        textView2.setText(R.string.notuploadbysize100);
                    } else
                    {
                        file_size_product = dungluongfile;
                        Log.i("Fragment_person","Size sp: " + file_size_product);
                        Toast.makeText(getContext(), "Size: " + file_size_product + " MB", Toast.LENGTH_LONG).show();
                        uploadPDFfile(uri, path, progressBar1);
                    }
                    break;
                case 2:
                    // Only the file name is taken from the media-store path, and it is used to get
                    // the right extension for the local copy. An empty result makes
                    // getFilePathFromURI use the URI's last path segment instead.
                    String imagepath = getFilePathimage(getContext(), uri);
                    lastImageIndex = imagepath.lastIndexOf('/');
                    imagepath = lastImageIndex != -1 ? imagepath.substring(lastImageIndex + 1) : "";
                    String code2 = "image_" + tieude;
                    path = getFilePathFromURI(getContext(), uri, imagepath, code2); //path ở đây là đường dẫn
                    Log.d("imagepath", path);
                    File filesize1 = new File(path);
                    double file_size1 = filesize1.length();
                    double dungluongfile1 = Math.round((file_size1 / (1024 * 1024) * 100));
                    dungluongfile1 = dungluongfile1 / 100;
                    // Images and avatars are limited to 5 MB, and the product image shows its
                    // refusal in textView5.
                    if (dungluongfile1 > 5) {
                        Toast.makeText(getContext(), "Không thể upload do dung lượng file vừa chọn vượt quá 5MB.", Toast.LENGTH_LONG).show();
                        textView5.setText(R.string.notuploadbysize5);
                    } else
                    {
                        file_size_image = dungluongfile1;
                        Toast.makeText(getContext(), file_size_image + " MB", Toast.LENGTH_LONG).show();
                        uploadPDFfile(uri, path, progressBar2);
                    }
                    break;
                case 3:
                    String avatarname = getFilePathimage(getContext(), uri);
                    lastImageIndex = avatarname.lastIndexOf('/');
                    avatarname = lastImageIndex != -1 ? avatarname.substring(lastImageIndex + 1) : "";
                    // The avatar's local copy is named after the username instead of the product
                    // title.
                    String code3 = "avatar_" + username;
                    path = getFilePathFromURI(getContext(), uri, avatarname, code3); //path ở đây là đường dẫn
                    Log.d("avatarpath", path);
                    File filesize2 = new File(path);
                    double file_size2 = filesize2.length();
                    double dungluongfile2 = Math.round((file_size2 / (1024 * 1024) * 100));
                    dungluongfile2 = dungluongfile2 / 100;
                    if (dungluongfile2 > 5) {
                        Toast.makeText(getContext(), "Không thể upload do dung lượng file vừa chọn vượt quá 5MB.", Toast.LENGTH_LONG).show();
                    } else
                    {
                        file_size_avatar = dungluongfile2;
                        Toast.makeText(getContext(), file_size_avatar + " MB", Toast.LENGTH_LONG).show();
                        // progressBar1 is assigned only when the sell dialog has been opened.
                        // Until then it is null, and the progress listener's null checks skip the
                        // bar updates.
                        uploadPDFfile(uri, path, progressBar1);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves a file path for an image URI. For a document URI with an id such as "image:42", it
     * queries the media store for the DATA column of row 42. Other URIs return their own path, and
     * a document id without exactly one colon returns "".
     */
    public String getFilePathimage(@NonNull final Context context, @NonNull final Uri uri) {
        String imagePath;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            final String docId = DocumentsContract.getDocumentId(uri);
            final String[] split = docId.split(":");
            imagePath = "";
            if (split.length == 2) {
                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{
                        split[1]
                };
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, selection, selectionArgs, null);
                // If the query finds no row, moveToFirst fails and the path stays "".
                int columnIndex = cursor.getColumnIndex(projection[0]);
                if (cursor.moveToFirst())
                    imagePath = cursor.getString(columnIndex);
                cursor.close();
            }
        } else {
            imagePath = uri.getPath();
        }
        return imagePath;
    }

    /**
     * Copies the content behind the URI into IMAGE_DIRECTORY under the name code + time stamp +
     * lower-cased extension, and returns the absolute path. It returns null when no file name can
     * be found.
     */
    public static String getFilePathFromURI(Context context, Uri contentUri, String filename, String code) {
        if (filename.equals(""))
            filename = getFileName(contentUri);
        //create storage directory if it does not exist
        String filePath = "";
        File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() +
                IMAGE_DIRECTORY);
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
        }
        if (!TextUtils.isEmpty(filename)) {

            // The "extension" keeps the dot: "Report.PDF" gives ".pdf". A name with no dot, or one
            // ending in a dot, gets no extension and a warning.
            int i = filename.lastIndexOf(".");
            int j = filename.length();
            if (i == -1 || i == j - 1) {
                filePath = "";
            }
            else {
                filePath = filename.substring(i).toLowerCase();
            }
            if (i == -1 || i == j - 1) {
                Toast.makeText(context, "Cảnh báo: File tải lên không rõ định dạng!", Toast.LENGTH_LONG).show();
            }
            Calendar calendar = Calendar.getInstance();
            int h = calendar.get(Calendar.HOUR_OF_DAY);
            int mi = calendar.get(Calendar.MINUTE);
            int y = calendar.get(Calendar.YEAR);
            int mo = calendar.get(Calendar.MONTH);
            int d = calendar.get(Calendar.DAY_OF_MONTH);
            // The stamp is "_" + hour + "h" + minute + "_" + day + "d" + month + "m" + year + "y",
            // with no padding. Picking two files with the same code within the same minute gives
            // the same name, and the second copy overwrites the first.
            String curtime = "_" + h + "h" + mi + "_" + d + "d" + (mo + 1) + "m" + y + "y";

            File file = new File(wallpaperDirectory + File.separator + code + curtime + filePath);
            copy(context, contentUri, file);
            try {
                // Opening the copy in "rw" mode only reads its length here. Files over 1 MB get a
                // warning, but the copy is still returned.
                RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
                if (randomAccessFile.length() > 1024*1024){
                    Toast.makeText(context, "Cảnh báo: File vượt quá dung lượng", Toast.LENGTH_LONG).show();
                }
                randomAccessFile.close();
            } catch (IOException e) {
                Log.e("Fragment_person", "writeToFile()", e);
            }

            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * Returns the text after the last "/" of the URI path, or null for a null URI or a path with
     * no "/".
     */
    public static String getFileName(Uri uri) {
        if (uri == null) return null;
        String fileName = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }

    /**
     * Copies the content stream into dstFile. It returns quietly if the resolver gives no stream,
     * and any exception is printed rather than thrown, so the caller may receive the path of a
     * partial or empty file.
     */
    public static void copy(Context context, Uri srcUri, File dstFile) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(srcUri);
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
     * 2 KB is both the buffer size of the streams and the size of each read in copystream.
     */
    private static final int BUFFER_SIZE = 2 * 1024;

    /**
     * Copies the input to the output until end of stream and returns the number of bytes written.
     * Both buffered wrappers are closed in the finally block, so the underlying streams are closed
     * even if a read or write throws.
     */
    public static int copystream(InputStream input, OutputStream output)
            throws Exception {
        int count = 0;
        byte[] bytes = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
        int n = 0;
        try {
            while ((n = in.read(bytes, 0, BUFFER_SIZE)) != -1) {
                out.write(bytes, 0, n);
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

    /**
     * Uploads the local copy as a multipart form to uploadfile.php with OkHttp. It shows progress
     * while the body is sent, starts the waiting animation once every byte is out, and on the
     * server's reply stores the returned URL by uploadCode.
     */
    private void uploadPDFfile(final @NonNull Uri fileUri, final @NonNull String filePath, ProgressBar progressBar) {
        if (fileUri == null)
            return;

        //Create a file object using file path
        final File file = new File(filePath);
        // The MIME type is guessed from the file extension. An unknown type becomes "" before
        // being passed to MediaType.parse.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mimetype == null || MediaType.parse(mimetype) == null) {
            mimetype = "";
        }

        // Create a request body with file and image media type
        String fileName = file.getName();
        // The "fordername" field carries the username, which matches the "Account/<username>/"
        // folder that the rename and avatar code build their paths from.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(file, MediaType.parse(mimetype)))
                .addFormDataPart("fordername", username)
                .build();

        CountingRequestBody.Listener progressListener = new CountingRequestBody.Listener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength) {
                // Once bytes written reach the content length, the body has been fully sent. The
                // bar is hidden, and the waiting text starts for file and image uploads only;
                // avatars have none.
                if (bytesWritten >= contentLength)  //when progress = max
                {
                    if (progressBar != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);

                                switch (uploadCode)
                                {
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
                 else if (contentLength > 0) {
                    // Percent sent, truncated. For example, 512 of 2048 bytes gives 25. A
                    // non-positive content length skips this branch.
                    int progress = (int) ((double) (bytesWritten) / contentLength * 100);

                    if (progressBar != null) {
                        getActivity().runOnUiThread(new Runnable() {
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
                    Log.e("uploadProgress called", progress +" ");
                }
            }
        };
        // 60-second connect, write and read limits apply to large product files as well.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        if (request.body() == null) {
                            return chain.proceed(request);
                        }
                        return chain.proceed(request.newBuilder().method(request.method(), new CountingRequestBody(request.body(), progressListener)).build());
                    }
                })
                .build();
        Request request = new Request.Builder()
                .url("https://" + getString(R.string.mainlink)+ "/PayDigitalProduct/uploadfile.php")
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .post(requestBody).build();
        // OkHttp runs both callbacks off the main thread, which is why every view change is posted
        // through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("failure Response", e.getMessage() + e.toString());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadFailed(progressBar);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                // The body can be read only once, so it is read here on the network thread before
                // hopping to the UI thread.
                final String mMessage = response.body().string();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("res", mMessage);
                        try {
                            JSONObject obj = new JSONObject(mMessage);
                            obj.toString().replace("\\\\", "");
                            String status = obj.getString("status");
                            // Only a JSON "status" of the string "true" counts as success. Any
                            // other value, or a body that is not JSON, goes to uploadFailed.
                            if (status.equals("true")) {
                                //success
                                url = obj.getString("url");
                                // uploadCode is read at reply time, not at upload time. If another
                                // pick changed it in between, the reply is stored under the newer
                                // kind.
                                switch (uploadCode)
                                {
                                    case 1:
                                        // This stops the text animation that loading started when
                                        // the body finished sending, before the success string is
                                        // written.
                                        handler.removeCallbacksAndMessages(null);
                                        urluploadfile = url; //là đường dẫn upload file trên mạng
                                        textView2.setText(R.string.success);
                                        // The format label is the uppercase extension of the
                                        // returned URL. For example, "product_a_tag.pdf" gives
                                        // "PDF", and a name with no dot or a trailing dot gets the
                                        // fallback label.
                                        int j = urluploadfile.lastIndexOf('/');
                                        String type1 = urluploadfile.substring(j + 1);
                                        int i = type1.lastIndexOf(".");
                                        int k = type1.length();
                                        if (i == -1 || i == k - 1){
                                            type1 = "Không rõ";
                                        }
                                        else {
                                            type1 = type1.substring(i + 1).toUpperCase();
                                        }
                                        typefile = type1;
                                        break;
                                    case 2:
                                        handlerimage.removeCallbacksAndMessages(null);
                                        urluploadimage = url; //là đường dẫn upload image trên mạng
                                        textView5.setText(R.string.success);
                                        break;
                                    case 3:
                                        // Only the avatar's file name is stored on the account.
                                        // The fragment is then rebuilt so onCreateView reloads the
                                        // account and shows the new avatar.
                                        urluploadavatar = url; //là đường dẫn upload avata trên mạng
                                        int lastImageIndex = urluploadavatar.lastIndexOf('/');
                                        String avatarlink = urluploadavatar.substring(lastImageIndex + 1);
                                        Update_accoutavatar(urlUpdate_accountavatar, id, avatarlink);
                                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                                        if (Build.VERSION.SDK_INT >= 26) {
                                            ft.setReorderingAllowed(false);}
                                        ft.detach(Fragment_person.this).attach(Fragment_person.this).commit();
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

    // The upload did not go through: stop its "uploading" text, so the file can be chosen again.
    private void uploadFailed(ProgressBar progressBar) {
        // Avatar uploads (case 3) have no status text to clear, so for them only the bar and the
        // toast change.
        progressBar.setVisibility(View.GONE);
        switch (uploadCode) {
            case 1:
                if (handler != null) handler.removeCallbacksAndMessages(null);
                textView2.setText("");
                break;
            case 2:
                if (handlerimage != null) handlerimage.removeCallbacksAndMessages(null);
                textView5.setText("");
                break;
        }
        Toast.makeText(getContext(), "Upload thất bại", Toast.LENGTH_LONG).show();
    }

    /**
     * Cycles the three uploading strings in a TextView: the first after 1 second, then a new one
     * every 2 seconds, until removeCallbacksAndMessages is called on the handler.
     */
    public void loading(TextView tv) {
        // Any earlier animation is stopped before the handler is replaced. Otherwise the old
        // runnable would keep posting to a handler no longer referenced.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = new Handler();
        final Runnable runnable = new Runnable() {
            int count = 0;

            @Override
            public void run() {
                count++;
                if (count == 1) {
                    tv.setText(R.string.uploading1);
                } else if (count == 2) {
                    tv.setText(R.string.uploading2);
                } else if (count == 3) {
                    tv.setText(R.string.uploading3);
                }
                // After the third string the counter goes back to 0, so the next run shows the
                // first string again: 1, 2, 3, 1, 2, 3, and so on.
                if (count == 3) {
                    count = 0;
                }
                handler.postDelayed(this, 2000);
            }
        };
        handler.postDelayed(runnable, 1000);
    }


    /**
     * Same cycle as loading, but with the image strings and its own handler, so a file upload and
     * an image upload can animate at the same time.
     */
    public void loadingimage(TextView tv) {
        if (handlerimage != null) handlerimage.removeCallbacksAndMessages(null);
        handlerimage = new Handler();
        final Runnable runnable = new Runnable() {
            int count = 0;

            @Override
            public void run() {
                count++;
                if (count == 1) {
                    tv.setText(R.string.uploading21);
                } else if (count == 2) {
                    tv.setText(R.string.uploading22);
                } else if (count == 3) {
                    tv.setText(R.string.uploading23);
                }
                if (count == 3) {
                    count = 0;
                }
                handlerimage.postDelayed(this, 2000);
            }
        };
        handlerimage.postDelayed(runnable, 1000);
    }

    //Requesting Storage Permissions
    private void requestMultiplePermissions() {
        // A request is made only when read or write storage permission is missing. When both are
        // granted, nothing is shown.
        int permissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckRead = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED || permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "Bạn chưa cấp quyền đọc ghi dữ liệu!", Toast.LENGTH_SHORT).show();
            Dexter.withActivity(getActivity())
                    .withPermissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    ).withListener(new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    // check if all permissions are granted
                    if (report.areAllPermissionsGranted()) {
                        Toast.makeText(getContext(), "Các quyền đã được cấp bởi người dùng!", Toast.LENGTH_SHORT).show();
                    }

                    // check for permanent denial of any permission
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        Toast.makeText(getContext(), "Bạn không cấp quyền đọc ghi dữ liệu nên không thể tải file lên!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                               PermissionToken token) {
                    // Continuing at once makes the system permission prompt appear without any
                    // extra explanation screen first.
                    token.continuePermissionRequest();
                }
            }).withErrorListener(new PermissionRequestErrorListener() {
                @Override
                public void onError(DexterError error) {
                    Toast.makeText(getContext(), "Some Error! ", Toast.LENGTH_SHORT).show();

                }
            })
                    .onSameThread()
                    .check();

        }
    }

    /**
     * Asks renamefile.php to move a file from one server path to another, both relative paths
     * under the account folder. Only a failed request shows a visible toast.
     */
    public void RenameProductFile(final String file, String newfile) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, urlRenamefile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(getContext(), "Đổi tên file thành công!", Toast.LENGTH_SHORT);
                } else {
                    Toast.makeText(getContext(), "Đổi tên file không thành công!", Toast.LENGTH_SHORT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Xảy ra lỗi!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("file", file);
                params.put("newfile", newfile);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the same request as RenameProductFile. The sell flow calls it for the product image.
     */
    public void RenameProductImage(final String file, String newfile) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, urlRenamefile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(getContext(), "Đổi tên file thành công!", Toast.LENGTH_SHORT);
                } else {
                    Toast.makeText(getContext(), "Đổi tên file không thành công!", Toast.LENGTH_SHORT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Xảy ra lỗi!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("file", file);
                params.put("newfile", newfile);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Posts a notification row with its title, date text, link and owner. The sell reward uses it
     * with an empty link.
     */
    private void InsertNotifi(String urlInsertNotifi, final String Title, String Dates, String Linknotifi, String User) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, urlInsertNotifi, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(getContext(), "Lưu thông báo thành công", Toast.LENGTH_SHORT);
                } else {
                    Toast.makeText(getContext(), "Lỗi lưu thông báo!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Xảy ra lỗi", Toast.LENGTH_SHORT).show();
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Title", Title);
                params.put("Dates", Dates);
                params.put("Linknotifi", Linknotifi);
                params.put("User", User);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Writes the given score string as the new score of account Id. The caller has already added
     * the reward to its local copy.
     */
    private void Update_accoutscore(String urlUpdate_accountscore, int Id, String score) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, urlUpdate_accountscore, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(getContext(), "Cập nhật điểm thành công!", Toast.LENGTH_SHORT);
                } else {
                    Toast.makeText(getContext(), "Lỗi cập nhật điểm!", Toast.LENGTH_SHORT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Xảy ra lỗi, vui lòng thử lại!", Toast.LENGTH_SHORT);
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", String.valueOf(Id));
                params.put("Score", score);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Posts the product row. On success it rewards the seller with 500 points, records a
     * notification, and adds one to the product count of the matching menu row.
     */
    private void InsertProduct(String urlInsertProduct, String Code, String Title, String Oricost, String Price, String Linkanh, int Click, int Download, double Star,
                               String Updatecontent, String Item, String Category, String Updatetime, String Productlink, String Usefor, String Content, String Date, double Size, String Format, int Status) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, urlInsertProduct, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(getContext(), "Đăng bán sản phẩm thành công! Bạn được thưởng 500 điểm.", Toast.LENGTH_LONG).show();
                    //cập nhập tiền thưởng 500 điểm cho người dùng
                    int id = 1;
                    for (int j = 0; j < arrayUserAccount.toArray().length; j++) {
                        String user1 = arrayUserAccount.get(j).getUser();
                        if (username.equals(user1)) {
                            id = arrayUserAccount.get(j).getId();
                            break;
                        }
                    }
                    //update user thêm 500 điểm
                    score = String.valueOf(Integer.valueOf(score) + 500);
                    Update_accoutscore(urlUpdate_accountscore, id, score);
                    //insert thông báo là tk a đã được thêm 500 điểm!
                    String title_notifi = "Bạn được thưởng 500 điểm vì đã đăng sản phẩm \"" + Title + "\"";
                    String linknotifi = "";
                    InsertNotifi(urlInsertNotifi, title_notifi, Date, linknotifi, username);
                    arrayMenu = new ArrayList<>();
                    //đã đăng thêm sản phẩm nên amount + 1
                    RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
                    JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(com.android.volley.Request.Method.GET, urlGetData_menu, null,
                            new Response.Listener<JSONArray>() {
                                @Override
                                public void onResponse(JSONArray response) {
                                    arrayMenu.clear();
                                    for (int i = 0; i < response.length(); i++) {
                                        try {
                                            JSONObject object = response.getJSONObject(i);
                                            arrayMenu.add(new MenuSP(
                                                    object.getInt("Id"),
                                                    object.getString("Category"),
                                                    object.getInt("Amount"),
                                                    object.getString("Imagelink"),
                                                    object.getString("Item")
                                            ));
                                        } catch (JSONException error) {
                                            error.printStackTrace();
                                            Toast.makeText(getContext(), "Lỗi 1", Toast.LENGTH_SHORT);
                                        }
                                    }
                                    // The menu row counted is the one whose Category and Item both
                                    // match the posted values. sl starts at 0, so if no row
                                    // matches, the first row's id and amount are used.
                                    int sl = 0;
                                    if (arrayMenu.size() != 0) {
                                        for (int i = 0; i < arrayMenu.size(); i++) {
                                            if (arrayMenu.get(i).getCategory().equals(Category)) {
                                                if (arrayMenu.get(i).getItem().equals(Item)) {
                                                    sl = i;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // The count is read and written back as amount + 1 from the
                                    // client, so two sellers posting at once can both send the
                                    // same new value.
                                    Update_productamount(urlUpdate_productamount, arrayMenu.get(sl).getId(), arrayMenu.get(sl).getAmount() + 1);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getContext(), "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
                        }
                    });
                    requestQueue.add(jsonArrayRequest);
                    requestQueue.getCache().clear();
                } else {
                    Toast.makeText(getContext(), "Lỗi đăng sản phẩm!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Xảy ra lỗi", Toast.LENGTH_SHORT).show();
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Code", Code);
                params.put("Title", Title);
                params.put("Oricost", Oricost);
                params.put("Price", Price);
                params.put("Linkanh", Linkanh);
                params.put("Click", String.valueOf(Click));
                params.put("Download", String.valueOf(Download));
                params.put("Star", String.valueOf(Star));
                params.put("Updatecontent", Updatecontent);
                params.put("Item", Item);
                params.put("Category", Category);
                params.put("Updatetime", Updatetime);
                params.put("Productlink", Productlink);
                params.put("Usefor", Usefor);
                params.put("Content", Content);
                params.put("Date", Date);
                params.put("Size", String.valueOf(Size));
                params.put("Format", Format);
                params.put("Status", String.valueOf(Status));
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * The password form checks the new password, its confirmation and the old one, then updates
     * the local session row and the server account.
     */
    private void Taomatkhaumoi() {
        arrayUserAccount = new ArrayList<>();
        GetData_useraccount(urlGetData_useraccount);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.changepass);
        builder.setIcon(R.drawable.password);
        builder.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.change_pass, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        TextView tv0, tv1, tv2, tv4;
        EditText ed0, ed1, ed2;
        tv0 = (TextView) view.findViewById(R.id.tv0);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv4 = (TextView) view.findViewById(R.id.tv4);
        ed0 = (EditText) view.findViewById(R.id.ed0);
        ed1 = (EditText) view.findViewById(R.id.ed1);
        ed2 = (EditText) view.findViewById(R.id.ed2);
        Button button2 = (Button) view.findViewById(R.id.button_setpass);
        button2.setAllCaps(true);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                database2.open();
                String matkhaucu, matkhaumoi, nhaplaimatkhaumoi;
                matkhaumoi = ed1.getText().toString();
                nhaplaimatkhaumoi = ed2.getText().toString();
                // The old password is checked against the copy stored in the last local session
                // row, not against the server.
                matkhaucu = database2.getcd(database2.getidmax() - 1);
                // The checks run in order: new and confirm must be equal, the old password must
                // match, and the new one must have at least 6 characters. Only the first failure
                // is shown.
                if (!matkhaumoi.equals(nhaplaimatkhaumoi)) {
                    tv4.setText(R.string.note1);
                } else if (!ed0.getText().toString().equals(matkhaucu)) {
                    tv4.setText(R.string.note2);
                } else if (matkhaumoi.length() < 6) {
                    tv4.setText(R.string.note3);
                } else {
                    String id_max = database2.getid(database2.getidmax() - 1);
                    // The local row is updated first. The server update is sent only if the
                    // account list already holds a row for this username.
                    database2.updatecd(id_max, matkhaumoi);
                    for (int i = 0; i < arrayUserAccount.toArray().length; i++) {
                        String user = arrayUserAccount.get(i).getUser();
                        if (database2.gettd(database2.getidmax() - 1).equals(user)) {
                            //update pass in cloudb
                            Update_accoutpass(urlUpdate_accountpass, arrayUserAccount.get(i).getId(), matkhaumoi);
                        }
                    }
                    alertDialog.cancel();
                }
                database2.close();
            }
        });
        Button button = (Button) view.findViewById(R.id.button_exit);
        button.setText(R.string.exit);
        button.setAllCaps(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Posts the new password for account Id, and shows a toast for a "success" body or for any
     * other body.
     */
    private void Update_accoutpass(String urlUpdate_accountpass, int Id, String newpass) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, urlUpdate_accountpass, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(getContext(), "Cập nhật mật khẩu thành công!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Lỗi cập nhật mật khẩu!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Xảy ra lỗi, vui lòng thử lại!", Toast.LENGTH_SHORT);
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", String.valueOf(Id));
                params.put("Pass", newpass);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Posts the avatar file name for account Id. The avatar upload success path calls it just
     * before rebuilding the fragment.
     */
    private void Update_accoutavatar(String urlUpdate_accountpavatar, int Id, String avatarlink) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, urlUpdate_accountpavatar, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(getContext(), "Cập nhật Avatar thành công!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Lỗi cập nhật Avatar!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Xảy ra lỗi, vui lòng thử lại!", Toast.LENGTH_SHORT);
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", String.valueOf(Id));
                params.put("Avatarlink", avatarlink);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }


    /**
     * Posts the new product count for one menu row.
     */
    private void Update_productamount(String urlUpdate_productamount, int id, int amount) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, urlUpdate_productamount, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(getContext(), "Cập nhật số lượng sản phẩm thành công!", Toast.LENGTH_SHORT);
                } else {
                    Toast.makeText(getContext(), "Lỗi cập nhật số lượng sản phẩm!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Xảy ra lỗi: " + error.toString(), Toast.LENGTH_SHORT);
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", String.valueOf(id));
                params.put("Amount", String.valueOf(amount));
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Downloads the full account table into whatever list arrayUserAccount points to when the
     * reply arrives. Callers replace the list first, and every later lookup depends on this reply
     * having arrived.
     */
    private void GetData_useraccount(String urlGetData_useraccount) {
        //kéo dt từ cloodb về
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(com.android.volley.Request.Method.GET, urlGetData_useraccount, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        arrayUserAccount.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject object = response.getJSONObject(i);
                                arrayUserAccount.add(new UserAccount(
                                        object.getInt("Id"),
                                        object.getString("User"),
                                        object.getString("Pass"),
                                        object.getString("Wallet"),
                                        object.getString("Score"),
                                        object.getString("Hoten"),
                                        object.getString("Gioitinh"),
                                        object.getString("Email"),
                                        object.getString("Diachi"),
                                        object.getString("Dienthoai"),
                                        object.getString("Avatarlink")
                                ));
                            } catch (JSONException error) {
                                error.printStackTrace();
                                Toast.makeText(getContext(), "Lỗi 1", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonArrayRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Posts the username with the current device token to update_useroftoken. The token sync in
     * onCreateView calls it when this user's stored token differs from the device's.
     */
    private void Update_Token(String urlUpdate_useroftoken, String Username, String tokenid) {
        RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, urlUpdate_useroftoken, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(getContext(), "Cập nhật username Token thành công!", Toast.LENGTH_SHORT);
                } else {
                    Toast.makeText(getContext(), "Lỗi username Token!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "Xảy ra lỗi: " + error.toString(), Toast.LENGTH_SHORT);
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Username", Username);
                params.put("TokenID", tokenid);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Reloads the category spinner sp2 whenever sp1's selection changes.
     */
    private class MyProcessEvent
            implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            arrayMenu = new ArrayList<>();
            //kéo dt từ cloodb về
            RequestQueue requestQueue = VolleySingleton.getRequestQueue(getContext());
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(com.android.volley.Request.Method.GET, urlGetData_menu, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            arrayMenu.clear();
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject object = response.getJSONObject(i);
                                    // The whole menu table is downloaded, and only rows whose Item
                                    // equals the current sp1 text are kept. Their Category values
                                    // become sp2's entries.
                                    if (sp1.getSelectedItem().toString().equals(object.getString("Item"))) {
                                        arrayMenu.add(new MenuSP(
                                                object.getInt("Id"),
                                                object.getString("Category"),
                                                object.getInt("Amount"),
                                                object.getString("Imagelink"),
                                                object.getString("Item")
                                        ));
                                    }
                                } catch (JSONException error) {
                                    error.printStackTrace();
                                    Toast.makeText(getContext(), "Lỗi 1", Toast.LENGTH_SHORT);
                                }
                            }
                            String[] spinnerMainMenu = new String[0];
                            if (arrayMenu.size() != 0)
                            {
                                spinnerMainMenu = new String[arrayMenu.size()];

                                for (int i = 0; i < arrayMenu.size(); i++) {
                                    spinnerMainMenu[i] = arrayMenu.get(i).getCategory();
                                }
                            }
                            // With no matching rows the adapter is empty, so sp2 has no selection,
                            // and getSelectedItem in the save button gets nothing to read.
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, spinnerMainMenu);
                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                            sp2.setAdapter(arrayAdapter);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getContext(), "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
                }
            });
            requestQueue.add(jsonArrayRequest);
            requestQueue.getCache().clear();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
