/*
 * Shows the result of a payment passed in by intent. The "PaymentDetails" extra is parsed as JSON,
 * and its "response" object supplies the id and state. The "PaymentAmount" extra supplies the
 * amount. gettoolbar colours the status and action bars before the views are filled, then
 * showDetails writes the three text views.
 */
package son.paydigital;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

import son.paydigital.Database.Database_color;

public class PaymentDetails extends AppCompatActivity {
    TextView txtId, txtAmount, txtStatus;
    Database_color dbcolor;
    private ActionBar abar;
    int colortoolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);
        abar = getSupportActionBar();
        // abar must be assigned before this call, because gettoolbar styles the action bar through
        // it.
        gettoolbar("nap_success");

        //Views:
        txtId = findViewById(R.id.txtId);
        txtAmount = findViewById(R.id.txtAmount);
        txtStatus = findViewById(R.id.txtStatus);

        //Get Intent
        Intent intent = getIntent();
        
        // A malformed "PaymentDetails" string or a missing "response" key is caught here, and the
        // three text views keep whatever the layout gives them.
        try {
            JSONObject jsonDetails = new JSONObject(intent.getStringExtra("PaymentDetails"));
            showDetails(jsonDetails.getJSONObject("response"), intent.getStringExtra("PaymentAmount"));
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void gettoolbar(String name) {
        dbcolor = new Database_color(this);
        // When the colour store holds data, the colour is read with getcd at getidmax() minus one;
        // otherwise the text_blue resource is used. Either way colortoolbar is later passed to
        // getColor and getDrawable, so it must be a colour resource id.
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
            // The status bar colour is set only from Lollipop up; the action bar background below
            // is set on every version.
            window.setStatusBarColor(ContextCompat.getColor(this, colortoolbar));
        }
        abar.setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        View view = getLayoutInflater().inflate(R.layout.action_bar_home, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView txtTitle = view.findViewById(R.id.actionbar_textview);
        // name must be the name of a string resource. If it is not, getIdentifier returns 0 and
        // getString then throws.
        int toolbarTextId = getResources().getIdentifier(name, "string", getPackageName());
        txtTitle.setText(Html.fromHtml("<font face=\"serif\">" + getString(toolbarTextId).toUpperCase() + "</font>"));
        abar.setCustomView(view, params);
        abar.setDisplayShowCustomEnabled(true);
        abar.setDisplayShowTitleEnabled(false);
        abar.setIcon(R.color.colorPrimary);
        abar.setHomeButtonEnabled(true);
    }

    private void showDetails(JSONObject response, String paymentAmount) {
        try {
            // The fields are set in order, so a missing "state" leaves the id shown but the status
            // and amount unset, and a missing "id" sets none of them. The amount gets "USD"
            // appended with no space, so "10" shows as "Số tiền: 10USD".
            txtId.setText(response.getString("id"));
            txtStatus.setText("Trạng thái: "+response.getString("state"));
            txtAmount.setText("Số tiền: "+paymentAmount+"USD");
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
