/*
 * Shows the reviews of one product and lets the logged-in user add, edit or reply to them against
 * a remote PHP backend. onCreate builds the endpoint URLs, starts loading the account list and the
 * review list, and wires the floating button. That button checks the local user table and opens
 * either the new-review dialog or the edit path for the user's existing review. Showlist_review
 * reloads reviews filtered by the product code, rebuilds the list adapter and recomputes sum_star.
 * Every write then re-posts the product's average star where needed and reloads the list through
 * the same Volley queue.
 */
package son.paydigital;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import son.paydigital.BinderData.BinderData_review;
import son.paydigital.Database.Database_color;
import son.paydigital.Database.Database_user;
import son.paydigital.Help.VolleySingleton;
import son.paydigital.Serializable.Review;
import son.paydigital.Serializable.UserAccount;

public class Activity_Review extends AppCompatActivity {
    /**
     * One map per review, built from arrayReview with the KEY_ constants below as keys; it feeds
     * BinderData_review, and its size is the review count used for the average star.
     */
    List<HashMap<String, String>> data_review;
    BinderData_review adapter_review;
    /**
     * Filled asynchronously by GetData_Useraccount; Show_DialogReview searches it for the current
     * user's avatar file name.
     */
    ArrayList<UserAccount> arrayUserAccount;
    /**
     * arrayReview holds only the reviews whose Code matches this product, in the order
     * Showlist_review adds them, so index i matches data_review index i.
     */
    ArrayList<Review> arrayReview, arrayReviewclick;
    ListView lv;
    TextView tv;
    private ActionBar abar;
    /**
     * code and usefor come from the intent extras and are only set once the first review response
     * arrives; username, comment and avatarlink hold the current user's values for whichever
     * dialog is open.
     */
    String code, usefor, avatarlink, username, comment, urlUpdate_starofproduct, urlUpdate_replyofreview, urlGetData_review, urlInsert_Review, urlUpdate_Review, urlGetData_useraccount;
    /**
     * Keys of each data_review map; the adapter and the reply dialog read the same keys back.
     */
    static final String KEY_ID = "id";
    static final String KEY_CODE = "code";
    static final String KEY_USERNAME = "username";
    static final String KEY_COMMENT = "comment";
    static final String KEY_DATE = "date";
    static final String KEY_REPLY = "reply";
    static final String KEY_DATEREPLY = "datereply";
    static final String KEY_AVATARLINK = "avatarlink";
    static final String KEY_STAR = "star";
    int colortoolbar;
    /**
     * sum_star is the star total of the loaded reviews, reset on each reload; nowstar is the
     * rating picked in the dialog (5 until changed), and oldstar is the rating the user's existing
     * review had before editing.
     */
    int sum_star = 0, nowstar = 5, oldstar;
    /**
     * Average star rounded to two decimals, computed in the dialogs and sent to the server only
     * after the review write succeeds.
     */
    Double average_star;
    private int mType;
    Database_color dbcolor;
    Database_user database_user;

    /**
     * Builds all endpoint URLs from the mainlink string before any request starts, since the
     * loaders below read these fields immediately.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_review);
        urlUpdate_starofproduct = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/update_starofproduct.php";
        urlUpdate_replyofreview = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/update_replyofreview.php";
        urlGetData_review = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/getdata_review.php";
        urlInsert_Review = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/insert_review.php";
        urlUpdate_Review = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/update_reviewinfo.php";
        urlGetData_useraccount = "https://" + getString(R.string.mainlink) + "/PayDigitalProduct/getdata_useraccount.php";
        // The type extra defaults to 0 when absent.
        if (getIntent() != null) {
            mType = getIntent().getIntExtra("type", 0);
        }
        abar = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //////useraccount
        GetData_Useraccount();
        // Both loads are asynchronous, so the button below may be pressed before either list has
        // arrived.
        Showlist_review();
        // On press, the local user table decides the path: no login shows a toast, a user equal to
        // usefor is refused, a user without a review gets the new-review dialog, and a user with
        // one gets a choice to edit.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                database_user = new Database_user(Activity_Review.this);
                database_user.open();
                // An empty result from getData means nobody is logged in locally; otherwise the
                // value at row getidmax() - 1 is the current username, and it is compared with
                // usefor so a user cannot review what usefor names as theirs.
                if (database_user.getData().equals("")) {
                    Toast.makeText(Activity_Review.this, "Trước khi đánh giá sản phẩm bạn cần đăng nhập và tải sản phẩm về", Toast.LENGTH_LONG).show();
                } else if ((database_user.gettd(database_user.getidmax() - 1)).equals(usefor)) {
                    Toast.makeText(Activity_Review.this, "Bạn không thể đánh giá sản phẩm của chính bạn", Toast.LENGTH_LONG).show();
                } else {
                    // This username is what the existence search and both dialogs use.
                    username = database_user.gettd(database_user.getidmax() - 1);
                    // With no reviews loaded there is nothing to search, so the new-review dialog
                    // opens directly.
                    if (arrayReview.size() == 0) {
                        Show_DialogReview();
                    } else {
                        // check stores index + 1 of the first review by this user, so 0 means
                        // none; a match at index 0 gives check = 1.
                        int check = 0;
                        for (int i = 0; i < arrayReview.size(); i++) {
                            if (arrayReview.get(i).getUsername().equals(username)) {
                                // The loop stops at the first match, so only one review per user
                                // is considered.
                                check = i + 1;
                                break;
                            }
                        }
                        // No review by this user found, so a new one is offered.
                        if (check == 0) {
                            Show_DialogReview();
                        } else {  //đã tồn tại bình luận
                            // Loading the old star into both nowstar and oldstar lets EditReview
                            // tell later whether the rating was changed.
                            nowstar = arrayReview.get(check - 1).getStar();
                            oldstar = nowstar;
                            comment = arrayReview.get(check - 1).getComment();
                            avatarlink = arrayReview.get(check - 1).getAvatarlink();
                            final int idreview = arrayReview.get(check - 1).getId();
                            ////////dialog
                            AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Review.this);
                            builder.setTitle(R.string.rated);
                            builder.setIcon(R.drawable.review);
                            builder.setCancelable(true);
                            LayoutInflater inflater = LayoutInflater.from(Activity_Review.this);
                            // Reuses the input_user_name layout, relabelling its button_deleteall
                            // button as Edit.
                            View v = inflater.inflate(R.layout.input_user_name, null);
                            builder.setView(v);
                            final AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            Button bt_edit = v.findViewById(R.id.button_deleteall);
                            bt_edit.setText(R.string.edit);
                            bt_edit.setAllCaps(true);

                            bt_edit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.cancel();
                                    // The dialog is closed first, then EditReview opens with the
                                    // review id captured above.
                                    EditReview(idreview);
                                }
                            });

                            Button exit = v.findViewById(R.id.button_exit);
                            exit.setText(R.string.exit);
                            exit.setAllCaps(true);

                            exit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.cancel();
                                }
                            });
                        }
                    }
                }
                // Closed on every path, including the toast-only ones.
                database_user.close();
            }
        });
    }

    /**
     * Opens the review dialog prefilled with the existing rating, comment and avatar, and on
     * submit sends the changes for review id through Update_reviewinfo.
     */
    private void EditReview(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Review.this);
        builder.setTitle(R.string.review);
        builder.setIcon(R.drawable.review);
        builder.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(Activity_Review.this);
        View v = inflater.inflate(R.layout.review, null);
        builder.setView(v);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        final ImageView imagestar1 = v.findViewById(R.id.imagestar1);
        final ImageView imagestar2 = v.findViewById(R.id.imagestar2);
        final ImageView imagestar3 = v.findViewById(R.id.imagestar3);
        final ImageView imagestar4 = v.findViewById(R.id.imagestar4);
        final ImageView imagestar5 = v.findViewById(R.id.imagestar5);
        final ImageView imageavatar = v.findViewById(R.id.imageView2);
        final TextView tvstar = v.findViewById(R.id.tv0);
        final TextView tvnumberword = v.findViewById(R.id.tv1);
        final EditText comment_Edit = v.findViewById(R.id.ed0);
        // Paints the five star images from nowstar, which the floating button has set to the
        // review's stored rating; any other value leaves the layout's default images.
        switch (nowstar) {
            case 5:
                imagestar1.setImageResource(R.drawable.onestar);
                imagestar2.setImageResource(R.drawable.onestar);
                imagestar3.setImageResource(R.drawable.onestar);
                imagestar4.setImageResource(R.drawable.onestar);
                imagestar5.setImageResource(R.drawable.onestar);
                tvstar.setText(R.string.fivestar);
                break;
            case 4:
                imagestar1.setImageResource(R.drawable.onestar);
                imagestar2.setImageResource(R.drawable.onestar);
                imagestar3.setImageResource(R.drawable.onestar);
                imagestar4.setImageResource(R.drawable.onestar);
                imagestar5.setImageResource(R.drawable.whitestar);
                tvstar.setText(R.string.fourstar);
                break;
            case 3:
                imagestar1.setImageResource(R.drawable.onestar);
                imagestar2.setImageResource(R.drawable.onestar);
                imagestar3.setImageResource(R.drawable.onestar);
                imagestar4.setImageResource(R.drawable.whitestar);
                imagestar5.setImageResource(R.drawable.whitestar);
                tvstar.setText(R.string.threestar);
                break;
            case 2:
                imagestar1.setImageResource(R.drawable.onestar);
                imagestar2.setImageResource(R.drawable.onestar);
                imagestar3.setImageResource(R.drawable.whitestar);
                imagestar4.setImageResource(R.drawable.whitestar);
                imagestar5.setImageResource(R.drawable.whitestar);
                tvstar.setText(R.string.twostar);
                break;
            case 1:
                imagestar1.setImageResource(R.drawable.onestar);
                imagestar2.setImageResource(R.drawable.whitestar);
                imagestar3.setImageResource(R.drawable.whitestar);
                imagestar4.setImageResource(R.drawable.whitestar);
                imagestar5.setImageResource(R.drawable.whitestar);
                tvstar.setText(R.string.onestar);
                break;
            default:
        }
        // Avatar URL is Account/<username>/<avatarlink> under mainlink, with avatarlink taken from
        // the existing review.
        Picasso.get().load("https://" + getString(R.string.mainlink) + "/PayDigitalProduct/Account/" + username + "/" + avatarlink).into(imageavatar);

        // Each star image fills itself and every star before it, blanks the rest, and writes its
        // number into nowstar.
        imagestar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagestar1.setImageResource(R.drawable.onestar);
                imagestar2.setImageResource(R.drawable.onestar);
                imagestar3.setImageResource(R.drawable.onestar);
                imagestar4.setImageResource(R.drawable.onestar);
                imagestar5.setImageResource(R.drawable.onestar);
                tvstar.setText(R.string.fivestar);
                nowstar = 5;
            }
        });

        imagestar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagestar1.setImageResource(R.drawable.onestar);
                imagestar2.setImageResource(R.drawable.onestar);
                imagestar3.setImageResource(R.drawable.onestar);
                imagestar4.setImageResource(R.drawable.onestar);
                imagestar5.setImageResource(R.drawable.whitestar);
                tvstar.setText(R.string.fourstar);
                nowstar = 4;
            }
        });

        imagestar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagestar1.setImageResource(R.drawable.onestar);
                imagestar2.setImageResource(R.drawable.onestar);
                imagestar3.setImageResource(R.drawable.onestar);
                imagestar4.setImageResource(R.drawable.whitestar);
                imagestar5.setImageResource(R.drawable.whitestar);
                tvstar.setText(R.string.threestar);
                nowstar = 3;
            }
        });

        imagestar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagestar1.setImageResource(R.drawable.onestar);
                imagestar2.setImageResource(R.drawable.onestar);
                imagestar3.setImageResource(R.drawable.whitestar);
                imagestar4.setImageResource(R.drawable.whitestar);
                imagestar5.setImageResource(R.drawable.whitestar);
                tvstar.setText(R.string.twostar);
                nowstar = 2;
            }
        });

        imagestar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagestar1.setImageResource(R.drawable.onestar);
                imagestar2.setImageResource(R.drawable.whitestar);
                imagestar3.setImageResource(R.drawable.whitestar);
                imagestar4.setImageResource(R.drawable.whitestar);
                imagestar5.setImageResource(R.drawable.whitestar);
                tvstar.setText(R.string.onestar);
                nowstar = 1;
            }
        });

        // Prefilled with the stored comment; the text watcher is added after this, so the counter
        // is not updated for the prefilled text.
        comment_Edit.setText(comment);
        comment_Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the current length against 200; this handler does not trim the text.
                tvnumberword.setText(charSequence.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        Button bt_sent_review = v.findViewById(R.id.bt_sent_review);
        bt_sent_review.setText(R.string.editreview);
        bt_sent_review.setAllCaps(true);
        bt_sent_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The average is recomputed only when the rating changed, swapping the old star
                // for the new one in the total while the count stays the same; for stars 4, 5, 3
                // (sum 12) changed from 3 to 5 it is round(14 / 3 * 100) / 100 = 4.67.
                if (nowstar != oldstar) {
                    average_star = (double) Math.round((double) (sum_star - oldstar + nowstar) / data_review.size() * 100) / 100;
                }
                comment = comment_Edit.getText().toString();
                Calendar calender = Calendar.getInstance();
                int HOD = calender.get(Calendar.HOUR_OF_DAY);
                int SM = calender.get(Calendar.MINUTE);
                // Calendar.MONTH is zero-based, hence the + 1; fields are not zero-padded, so 8:05
                // prints as 8:5, and the string carries the edit prefix.
                String DATE = "Cập nhật: " + calender.get(Calendar.DAY_OF_MONTH) + "/" + (calender.get(Calendar.MONTH) + 1) + "/" + calender.get(Calendar.YEAR) + " - " + HOD + ":" + SM;
                // Sends nowstar and the edited comment; the list is refreshed only from the
                // success handler of this request.
                Update_reviewinfo(urlUpdate_Review, String.valueOf(id), String.valueOf(nowstar), comment, DATE);
                alertDialog.cancel();
            }
        });

        Button exit = v.findViewById(R.id.button_exit);
        exit.setText(R.string.exit);
        exit.setAllCaps(true);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    /**
     * Posts Id, Star, Comment and Date to the update endpoint; the reply counts as success only
     * when its trimmed text equals success.
     */
    private void Update_reviewinfo(String url, final String id, final String star, final String comment, final String date) {
        RequestQueue queue = VolleySingleton.getRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(Activity_Review.this, "Sửa đánh giá thành công!", Toast.LENGTH_SHORT).show();
                    // Uses the same nowstar-versus-oldstar test as the submit handler, so the
                    // product average is posted only when EditReview computed a new one.
                    if (nowstar != oldstar) {
                        Update_starofproduct(urlUpdate_starofproduct, code, String.valueOf(average_star));
                    }
                    // Reloading rebuilds arrayReview and sum_star, so a second edit starts from
                    // the server's updated values.
                    Showlist_review();
                } else {
                    Toast.makeText(Activity_Review.this, "Lỗi sửa đánh giá!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Review.this, "Xảy ra lỗi:" + error.toString(), Toast.LENGTH_SHORT).show();
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", id);
                params.put("Star", star);
                params.put("Comment", comment);
                params.put("Date", date);
                return params;
            }
        };
        // The request goes onto the shared queue, and its cache is cleared straight after so later
        // GETs fetch fresh data.
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Opens the empty review dialog for a user with no review yet and, on submit, inserts the
     * review through InsertReview.
     */
    public void Show_DialogReview() {
        int length = arrayUserAccount.toArray().length;
        // Looks up the current user's avatar file in the account list; if the list has not arrived
        // or holds no match, avatarlink keeps whatever value it had before.
        for (int i = 0; i < length; i++) {
            String username_in = arrayUserAccount.get(i).getUser();
            if (username.equals(username_in)) {
                avatarlink = arrayUserAccount.get(i).getAvatarlink();
                break;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Review.this);
        builder.setTitle(R.string.review);
        builder.setIcon(R.drawable.review);
        builder.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(Activity_Review.this);
        View v = inflater.inflate(R.layout.review, null);
        builder.setView(v);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        final ImageView imagestar1 = v.findViewById(R.id.imagestar1);
        final ImageView imagestar2 = v.findViewById(R.id.imagestar2);
        final ImageView imagestar3 = v.findViewById(R.id.imagestar3);
        final ImageView imagestar4 = v.findViewById(R.id.imagestar4);
        final ImageView imagestar5 = v.findViewById(R.id.imagestar5);
        final ImageView imageavatar = v.findViewById(R.id.imageView2);
        final TextView tvstar = v.findViewById(R.id.tv0);
        final TextView tvnumberword = v.findViewById(R.id.tv1);
        final EditText comment_Edit = v.findViewById(R.id.ed0);

        // Avatar URL is built the same way as in EditReview, from username and the avatarlink
        // found above.
        Picasso.get().load("https://" + getString(R.string.mainlink) + "/PayDigitalProduct/Account/" + username + "/" + avatarlink).into(imageavatar);

        // Star images start as the layout defines them and nowstar is not reset here, so without a
        // click the submitted rating is the last value set, 5 at startup.
        imagestar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagestar1.setImageResource(R.drawable.onestar);
                imagestar2.setImageResource(R.drawable.onestar);
                imagestar3.setImageResource(R.drawable.onestar);
                imagestar4.setImageResource(R.drawable.onestar);
                imagestar5.setImageResource(R.drawable.onestar);
                tvstar.setText(R.string.fivestar);
                nowstar = 5;
            }
        });

        imagestar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagestar1.setImageResource(R.drawable.onestar);
                imagestar2.setImageResource(R.drawable.onestar);
                imagestar3.setImageResource(R.drawable.onestar);
                imagestar4.setImageResource(R.drawable.onestar);
                imagestar5.setImageResource(R.drawable.whitestar);
                tvstar.setText(R.string.fourstar);
                nowstar = 4;
            }
        });

        imagestar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagestar1.setImageResource(R.drawable.onestar);
                imagestar2.setImageResource(R.drawable.onestar);
                imagestar3.setImageResource(R.drawable.onestar);
                imagestar4.setImageResource(R.drawable.whitestar);
                imagestar5.setImageResource(R.drawable.whitestar);
                tvstar.setText(R.string.threestar);
                nowstar = 3;
            }
        });

        imagestar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagestar1.setImageResource(R.drawable.onestar);
                imagestar2.setImageResource(R.drawable.onestar);
                imagestar3.setImageResource(R.drawable.whitestar);
                imagestar4.setImageResource(R.drawable.whitestar);
                imagestar5.setImageResource(R.drawable.whitestar);
                tvstar.setText(R.string.twostar);
                nowstar = 2;
            }
        });

        imagestar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imagestar1.setImageResource(R.drawable.onestar);
                imagestar2.setImageResource(R.drawable.whitestar);
                imagestar3.setImageResource(R.drawable.whitestar);
                imagestar4.setImageResource(R.drawable.whitestar);
                imagestar5.setImageResource(R.drawable.whitestar);
                tvstar.setText(R.string.onestar);
                nowstar = 1;
            }
        });

        // Live character counter against 200, same as in EditReview.
        comment_Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tvnumberword.setText(charSequence.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        Button bt_sent_review = v.findViewById(R.id.bt_sent_review);
        bt_sent_review.setAllCaps(true);
        bt_sent_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the new star to the total and one to the count; for loaded stars 4, 5, 3
                // (sum 12) and a new 5 this is round(17 / 4 * 100) / 100 = 4.25. With no reviews
                // yet it is just nowstar.
                average_star = (double) Math.round((double) (sum_star + nowstar) / (data_review.size() + 1) * 100) / 100;
                String comment_rebuild = comment_Edit.getText().toString();
                Calendar calender = Calendar.getInstance();
                int HOD = calender.get(Calendar.HOUR_OF_DAY);
                int SM = calender.get(Calendar.MINUTE);
                // Same day/month/year - hour:minute format as the edit path, but without a prefix.
                String DATE = calender.get(Calendar.DAY_OF_MONTH) + "/" + (calender.get(Calendar.MONTH) + 1) + "/" + calender.get(Calendar.YEAR) + " - " + HOD + ":" + SM;
                // Reply and its date start as empty strings, and InsertReview posts the average
                // only after the server reports success.
                InsertReview(urlInsert_Review, code, username, avatarlink, String.valueOf(nowstar), comment_rebuild, DATE, "", "");
                Toast.makeText(Activity_Review.this, "Cảm ơn bạn đã đánh giá sản phẩm này!", Toast.LENGTH_SHORT).show();
                alertDialog.cancel();
                // This reload starts at once, before the insert has answered; InsertReview's
                // success handler runs Showlist_review again.
                Showlist_review();
            }
        });

        Button exit = v.findViewById(R.id.button_exit);
        exit.setText(R.string.exit);
        exit.setAllCaps(true);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

    }

    /**
     * Refreshes the toolbar, fetches every review, keeps those whose Code equals the product code,
     * rebuilds data_review and sum_star, and rebinds the list and its reply-on-click handler.
     */
    public void Showlist_review() {
        gettoolbar("review");
        tv = findViewById(R.id.tv1);
        lv = findViewById(R.id.list);
        // A new list is assigned before the request, so until the response arrives arrayReview is
        // empty and the floating button treats the user as having no review.
        arrayReview = new ArrayList<>();
        RequestQueue queue = VolleySingleton.getRequestQueue(this);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, urlGetData_review, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                arrayReview.clear();
                // code and usefor are re-read from the launching intent's extras on each response,
                // so they are set before the filter below uses code.
                Bundle bundle = getIntent().getExtras();
                code = bundle.getString("code");
                usefor = bundle.getString("usefor");
                // Walks the response from its last element to its first, so reviews are listed in
                // reverse of server order.
                for (int i = response.length() - 1; i >= 0; i--) {

                    try {
                        JSONObject jsonobject = response.getJSONObject(i);
                        // A review that fails to parse shows a toast and is skipped; the loop goes
                        // on with the rest.
                        if (jsonobject.getString("Code").equals(code)) {
                            arrayReview.add(new Review(jsonobject.getInt("Id"), jsonobject.getString("Code"), jsonobject.getString("Username"), jsonobject.getString("Avatarlink"), jsonobject.getInt("Star"), jsonobject.getString("Comment"), jsonobject.getString("Date"), jsonobject.getString("Reply"), jsonobject.getString("Datereply")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(Activity_Review.this, "Lỗi 1", Toast.LENGTH_SHORT).show();
                    }
                }
                // The map list and star total are rebuilt from scratch so repeated reloads don't
                // count reviews twice.
                data_review = new ArrayList<>();
                sum_star = 0;

                if (arrayReview.size() != 0) {
                    for (int i = 0; i < arrayReview.size(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put(KEY_ID, String.valueOf(arrayReview.get(i).getId()));
                        map.put(KEY_CODE, arrayReview.get(i).getCode());
                        map.put(KEY_USERNAME, arrayReview.get(i).getUsername());
                        map.put(KEY_AVATARLINK, arrayReview.get(i).getAvatarlink());
                        map.put(KEY_STAR, String.valueOf(arrayReview.get(i).getStar()));
                        map.put(KEY_COMMENT, arrayReview.get(i).getComment());
                        map.put(KEY_DATE, arrayReview.get(i).getDate());
                        map.put(KEY_REPLY, arrayReview.get(i).getReply());
                        map.put(KEY_DATEREPLY, arrayReview.get(i).getDatereply());
                        data_review.add(map);
                        // sum_star ends as the plain star total of this product's reviews, the
                        // base for both average formulas.
                        sum_star += arrayReview.get(i).getStar();
                    }
                } else {
                    data_review.clear();
                }
                // The header shows the review count, or a no-reviews message when the list is
                // empty.
                if (data_review.size() != 0)
                    tv.setText("Sản phẩm này có " + String.valueOf(data_review.size()) + " " + getString(R.string.review).toLowerCase());
                else tv.setText("Sản phẩm này không có đánh giá nào");
                // A new adapter is created on every reload rather than updating the old one.
                adapter_review = new BinderData_review(Activity_Review.this, Activity_Review.this, data_review);
                lv.setAdapter(adapter_review);

                // Tapping a review opens the reply dialog only when the locally logged-in user
                // equals usefor; for anyone else the tap does nothing.
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        database_user = new Database_user(Activity_Review.this);
                        database_user.open();
                        if (!database_user.getData().equals("")) {
                            if ((database_user.gettd(database_user.getidmax() - 1)).equals(usefor)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Review.this);
                                builder.setCancelable(true);
                                LayoutInflater inflater = LayoutInflater.from(Activity_Review.this);
                                View v = inflater.inflate(R.layout.reply_review, null);
                                builder.setView(v);
                                final AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                                final TextView tvusername = v.findViewById(R.id.tvusername);
                                final TextView tvreviewdate = v.findViewById(R.id.tvdate1);
                                final TextView tvcomment = v.findViewById(R.id.tvcomment);
                                final ImageView image_avatar = v.findViewById(R.id.image_avatar);
                                final ImageView image_star = v.findViewById(R.id.image_star);
                                final EditText ed_reply = v.findViewById(R.id.edreply);
                                // Values come from data_review at the tapped position, and the
                                // local variables hide the fields of the same names.
                                String avatarlink = data_review.get(i).get(KEY_AVATARLINK);
                                String username = data_review.get(i).get(KEY_USERNAME);
                                String star = data_review.get(i).get(KEY_STAR);
                                String reviewdate = data_review.get(i).get(KEY_DATE);
                                String comment = data_review.get(i).get(KEY_COMMENT);
                                String reply = data_review.get(i).get(KEY_REPLY);
                                String idreview = data_review.get(i).get(KEY_ID);
                                tvusername.setText(username);
                                tvreviewdate.setText(reviewdate);
                                tvcomment.setText(comment);
                                Picasso.get().load("https://" + getString(R.string.mainlink) + "/PayDigitalProduct/Account/" + username + "/" + avatarlink).into(image_avatar);
                                ed_reply.setText(reply);
                                // The stored star string picks one of five rating images; any
                                // other value leaves the layout's default.
                                switch (star) {
                                    case "5":
                                        image_star.setImageResource(R.drawable.star_rating5);
                                        break;
                                    case "4":
                                        image_star.setImageResource(R.drawable.star_rating4);
                                        break;
                                    case "3":
                                        image_star.setImageResource(R.drawable.star_rating3);
                                        break;
                                    case "2":
                                        image_star.setImageResource(R.drawable.star_rating2);
                                        break;
                                    case "1":
                                        image_star.setImageResource(R.drawable.star_rating1);
                                        break;
                                    default:
                                }
                                Button bt_reply = v.findViewById(R.id.bt_reply);
                                bt_reply.setAllCaps(true);
                                bt_reply.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String text_ed = ed_reply.getText().toString();
                                        // An empty reply is rejected with a toast and the dialog
                                        // stays open.
                                        if (text_ed.equals("")) {
                                            Toast.makeText(Activity_Review.this, "Bạn chưa nhập phản hồi!", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Calendar calender = Calendar.getInstance();
                                            int HOD = calender.get(Calendar.HOUR_OF_DAY);
                                            int SM = calender.get(Calendar.MINUTE);
                                            // Same date format as elsewhere, with a reply prefix.
                                            String DATE = "Trả lời: " + calender.get(Calendar.DAY_OF_MONTH) + "/" + (calender.get(Calendar.MONTH) + 1) + "/" + calender.get(Calendar.YEAR) + " - " + HOD + ":" + SM;
                                            // Only the review id, reply text and its date are
                                            // sent; on success Update_replyofreview reloads the
                                            // list.
                                            Update_replyofreview(urlUpdate_replyofreview, idreview, text_ed, DATE);
                                            alertDialog.cancel();
                                        }
                                    }
                                });

                                Button exit = v.findViewById(R.id.button_exit);
                                exit.setText(R.string.exit);
                                exit.setAllCaps(true);

                                exit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.cancel();
                                    }
                                });
                            }
                        }
                        // Closed whether or not the reply dialog was shown.
                        database_user.close();
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network failure the previous list and adapter stay on screen.
                Toast.makeText(Activity_Review.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });

        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Colours the status bar and action bar with the colour stored last in the local colour table,
     * and sets a custom centred title from the string resource named tukhoa.
     */
    private void gettoolbar(String tukhoa) {
        dbcolor = new Database_color(Activity_Review.this);
        dbcolor.open();
        // When the colour table returns data, the row at getidmax() - 1 gives the colour resource;
        // otherwise text_blue is used.
        if (dbcolor.getData() != "") {
            int max = dbcolor.getidmax() - 1;
            int cdmax = dbcolor.getcd(max);
            colortoolbar = cdmax;
        } else {
            colortoolbar = R.color.text_blue;
        }
        dbcolor.close();
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from Lollipop on, so older devices keep their status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, colortoolbar));
        }
        // The same resource id is used both as a colour and as a drawable for the action bar
        // background.
        abar.setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        LayoutInflater mInflater = getLayoutInflater();
        @SuppressLint("InflateParams") View mCustomView = mInflater.inflate(R.layout.action_bar_home, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView mTitleTextView = mCustomView.findViewById(R.id.actionbar_textview);
        // getIdentifier resolves tukhoa as a string resource name, so tukhoa must name an existing
        // string resource; the title is upper-cased and wrapped in a serif font tag.
        mTitleTextView.setText(Html.fromHtml("<font face=\"serif\">" + getString(getResources().getIdentifier(tukhoa, "string", this.getPackageName())).toUpperCase() + "</font>"));
        abar.setCustomView(mCustomView, layoutParams);
        abar.setDisplayShowCustomEnabled(true);
        abar.setDisplayShowTitleEnabled(false);
        abar.setIcon(R.color.colorPrimary);
        abar.setHomeButtonEnabled(true);
    }

    /**
     * The action bar's home arrow goes through onBackPressed so it gets the same slide animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                Activity_Review.this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity begins finishing, so the pair of slide animations replaces the
        // default transition.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    /**
     * Posts the product code with its new average star; it is called after a successful insert, or
     * after an edit that changed the rating.
     */
    private void Update_starofproduct(String url, final String code, final String newstar) {
        RequestQueue queue = VolleySingleton.getRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A non-success reply only shows a toast; the review write has already been
                // stored, so the average may stay stale on the server.
                if (response.trim().equals("success")) {
                    Toast.makeText(Activity_Review.this, "Cập nhật star thành công!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Activity_Review.this, "Lỗi cập nhật star!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Review.this, "Xảy ra lỗi, vui lòng thử lại!", Toast.LENGTH_SHORT).show();
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Code", code);
                params.put("Star", newstar);
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Posts a reply and its date for one review id and reloads the list only when the server
     * answers success.
     */
    private void Update_replyofreview(String url, final String idreview, final String reply, final String datereply) {
        RequestQueue queue = VolleySingleton.getRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(Activity_Review.this, "Cập nhật reply thành công!", Toast.LENGTH_SHORT).show();
                    Showlist_review();
                } else {
                    Toast.makeText(Activity_Review.this, "Lỗi cập nhật reply!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Review.this, "Xảy ra lỗi, vui lòng thử lại!", Toast.LENGTH_SHORT).show();
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", idreview);
                params.put("Reply", reply);
                params.put("Datereply", datereply);
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Posts every field of a new review; on success it posts the average computed in the dialog
     * and reloads the list.
     */
    private void InsertReview(String url, final String code, final String username, final String avatarlink, final String star, final String comment, final String date, final String reply, final String datereply) {
        RequestQueue queue = VolleySingleton.getRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.trim().equals("success")) {
                    Toast.makeText(Activity_Review.this, "Lưu thông tin đánh giá thành công", Toast.LENGTH_SHORT).show();
                    // average_star is read when the response arrives, so it carries the value set
                    // by the submit that issued this insert, provided no other dialog changed it
                    // meanwhile.
                    Update_starofproduct(urlUpdate_starofproduct, code, String.valueOf(average_star));
                    Showlist_review();
                } else {
                    Toast.makeText(Activity_Review.this, "Lỗi lưu thông tin đánh giá!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Review.this, "Xảy ra lỗi", Toast.LENGTH_SHORT).show();
                Log.d("AAA", "Lỗi!\n" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Code", code);
                params.put("Username", username);
                params.put("Avatarlink", avatarlink);
                params.put("Star", star);
                params.put("Comment", comment);
                params.put("Date", date);
                params.put("Reply", reply);
                params.put("Datereply", datereply);
                return params;
            }
        };
        queue.add(request);
        queue.getCache().clear();
    }

    /**
     * Loads the full account list once from onCreate; only the User and Avatarlink fields are used
     * here, for the avatar lookup in Show_DialogReview.
     */
    private void GetData_Useraccount() {
        arrayUserAccount = new ArrayList<>();
        RequestQueue queue = VolleySingleton.getRequestQueue(this);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, urlGetData_useraccount, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The list was just created, so clearing it only matters if this handler is ever
                // run again on the same list.
                arrayUserAccount.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonobject = response.getJSONObject(i);
                        // Each object must carry all eleven fields; one missing key throws
                        // JSONException and skips that account only.
                        arrayUserAccount.add(new UserAccount(jsonobject.getInt("Id"), jsonobject.getString("User"), jsonobject.getString("Pass"),
                                jsonobject.getString("Wallet"), jsonobject.getString("Score"), jsonobject.getString("Hoten"), jsonobject.getString("Gioitinh"),
                                jsonobject.getString("Email"), jsonobject.getString("Diachi"), jsonobject.getString("Dienthoai"), jsonobject.getString("Avatarlink")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(Activity_Review.this, "Lỗi 1", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Activity_Review.this, "Không tải được dữ liệu, kiểm tra kết nối internet", Toast.LENGTH_SHORT).show();
            }
        });

        queue.add(request);
        queue.getCache().clear();
    }
}
