/*
 * Hosts the app's four tabs in one container and keeps the action bar in step with them. Every
 * bottom-navigation tap first retitles and recolours the bar through onFragmentInteraction, then
 * swaps in a new fragment for that tab. Fragment_setting calls the same method after a colour
 * change. On a first launch the store tab is loaded with the launching intent's extras merged into
 * its arguments. After recreation the fragment manager restores the fragment itself.
 */
package son.paydigital;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import son.paydigital.Database.Database_color;
import son.paydigital.fragment.Fragment_home;
import son.paydigital.fragment.Fragment_notifi;
import son.paydigital.fragment.Fragment_person;
import son.paydigital.fragment.Fragment_setting;

/**
 * Màn hình chính: thanh điều hướng dưới chuyển giữa cửa hàng, thông báo, tài khoản và cài đặt.
 */
public class MainActivity extends AppCompatActivity implements Fragment_home.OnFragmentInteractionListener {
    Database_color dbcolor;
    int colortoolbar;
    private ActionBar abar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        abar = getSupportActionBar();
        // Themes the bar and gives it the store tab's title before the first fragment appears.
        onFragmentInteraction(getString(R.string.tab_store));
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The tapped item's own title becomes the bar text. This runs before the switch,
                // so it also happens for an id the switch does not handle.
                onFragmentInteraction(String.valueOf(item.getTitle()));
                switch (item.getItemId()) {
                    case R.id.navigation_store:
                        loadFragment(Fragment_home.newInstance("", ""));
                        return true;
                    case R.id.navigation_notifi:
                        loadFragment(Fragment_notifi.newInstance("", ""));
                        return true;
                    case R.id.navigation_person:
                        loadFragment(Fragment_person.newInstance("", ""));
                        return true;
                    case R.id.navigation_setting:
                        loadFragment(Fragment_setting.newInstance("", ""));
                        return true;
                }
                // Returning false tells the navigation view not to show an unhandled item as
                // selected.
                return false;
            }
        });
        // Skipped on recreation, where the fragment manager brings back the previous fragment;
        // loading one here as well would replace it.
        if (savedInstanceState == null) {
            // Extras của intent (MyShop, SellerShop, Activity_Hobby gửi ch = "0") là arguments của Fragment_home
            Fragment_home home = Fragment_home.newInstance("", "");
            if (getIntent().getExtras() != null)
                home.getArguments().putAll(getIntent().getExtras());
            loadFragment(home);
        }
    }

    private void loadFragment(Fragment fragment) {
        // replace removes whatever fragment holds the container, so only one tab fragment is
        // attached at a time. commit is asynchronous and takes effect on a later main-loop pass.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    // Đổi tiêu đề và màu thanh toolbar (màu mới nhất trong Database_color, mặc định text_blue)
    @Override
    public void onFragmentInteraction(String title) {
        // A null title becomes empty so toUpperCase below cannot throw.
        if (title == null) title = "";
        dbcolor = new Database_color(this);
        dbcolor.open();
        // An empty getData result picks the default. Otherwise the stored value is used directly
        // as a color resource id, which is the form Fragment_setting saves it in.
        if (!dbcolor.getData().equals(""))
            colortoolbar = dbcolor.getcd(dbcolor.getidmax() - 1);
        else colortoolbar = R.color.text_blue;
        dbcolor.close();
        // Clearing translucency and asking to draw system bar backgrounds are both needed for
        // setStatusBarColor to take effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21, so on older devices only the action bar
        // changes colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colortoolbar));
        // getDrawable on a color resource id yields a ColorDrawable, so one id colours both bars.
        abar.setBackgroundDrawable(getResources().getDrawable(colortoolbar));
        // A new custom view is inflated on every call, and setCustomView swaps it in for the
        // previous one.
        View v = getLayoutInflater().inflate(R.layout.action_bar_home, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView titletv = v.findViewById(R.id.actionbar_textview);
        // The title is upper-cased with the default locale and wrapped in a serif font tag. Any
        // markup characters in the title are parsed as HTML.
        titletv.setText(Html.fromHtml("<font face=\"serif\">" + title.toUpperCase() + "</font>"));
        abar.setCustomView(v, params);
        // The custom view is switched on and the built-in title off, so only the centred text
        // shows.
        abar.setDisplayShowCustomEnabled(true);
        abar.setDisplayShowTitleEnabled(false);
    }
}
