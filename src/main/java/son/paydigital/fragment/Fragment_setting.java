/*
 * Builds the settings tab as a list in which the row position picks the action: an info dialog, a
 * colour picker, a share sheet, a feedback email, or a link opened in a viewer. The three intent
 * rows go through openIntent, which turns a missing handler into a toast instead of an exception.
 * Picking a colour saves its resource id through Database_color and then asks MainActivity to
 * repaint the bar, and MainActivity reads that table back.
 */
package son.paydigital.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import son.paydigital.BinderData.BinderData_color;
import son.paydigital.BinderData.BinderData_setting;
import son.paydigital.Database.Database_color;
import son.paydigital.MainActivity;
import son.paydigital.R;

/**
 * Tab cài đặt: thông tin ứng dụng, màu chủ đạo, chia sẻ, gửi góp ý, ứng dụng khác.
 */
public class Fragment_setting extends Fragment {
    ListView lv;
    BinderData_setting adapter_setting;
    List<HashMap<String, String>> data_setting;
    Database_color dbcolor;
    /**
     * Keys of the row maps handed to the list adapters; KEY_ID holds the row position as text.
     */
    static final String KEY_ID = "id";
    static final String KEY_tieude = "tieude";
    static final String KEY_Color = "color";
    // Thứ tự hàng theo thứ tự icon của BinderData_setting: info, color, share, sent_email, other_apps
    static final int[] titles = {R.string.setting_info, R.string.setting_color, R.string.setting_share,
            R.string.setting_feedback, R.string.setting_otherapps};
    /**
     * colors and colornames are parallel arrays. The picker's row i shows colornames[i], and a tap
     * on row i saves colors[i].
     */
    static final int[] colors = {R.color.text_blue, R.color.text_red, R.color.theme_green, R.color.theme_orange, R.color.theme_purple};
    static final int[] colornames = {R.string.color_blue, R.string.color_red, R.string.color_green,
            R.string.color_orange, R.string.color_purple};

    /**
     * Both parameters are ignored; the fragment always gets an empty arguments bundle.
     */
    public static Fragment_setting newInstance(String param1, String param2) {
        Fragment_setting fragment = new Fragment_setting();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public Fragment_setting() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        lv = view.findViewById(R.id.list);
        data_setting = new ArrayList<>();
        // One map is made per title, so both the list order and the cases of the click switch
        // follow titles[].
        for (int i = 0; i < titles.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put(KEY_ID, String.valueOf(i));
            map.put(KEY_tieude, getString(titles[i]));
            data_setting.add(map);
        }
        adapter_setting = new BinderData_setting(getActivity(), data_setting);
        lv.setAdapter(adapter_setting);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long l) {
                // Position i matches index i of titles, so reordering titles needs the same change
                // to these cases.
                switch (i) {
                    case 0:
                        ShowInfo();
                        break;
                    case 1:
                        ChooseColor();
                        break;
                    case 2:
                        // ACTION_SEND with text/plain lets the system offer any app that accepts
                        // shared text.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
                        openIntent(share);
                        break;
                    case 3:
                        // ACTION_SENDTO with a mailto: URI limits the choice to email apps; the
                        // address comes from a string resource.
                        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
                        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        openIntent(email);
                        break;
                    case 4:
                        openIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.other_apps_link))));
                        break;
                }
            }
        });
        return view;
    }

    /**
     * startActivity throws ActivityNotFoundException when no installed app matches. Catching it
     * keeps the tab running and shows a toast instead.
     */
    private void openIntent(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "Không tìm thấy ứng dụng phù hợp", Toast.LENGTH_SHORT).show();
        }
    }

    //hiển thị tên và phiên bản ứng dụng
    private void ShowInfo() {
        // Stays empty if the package lookup fails, so the dialog then shows the version label with
        // nothing after it.
        String version = "";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The positive button has no listener; pressing it only closes the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.setting_info)
                .setIcon(R.drawable.info)
                .setMessage(getString(R.string.app_name) + "\nPhiên bản: " + version)
                .setPositiveButton(R.string.exit, null)
                .show();
    }

    //chọn màu chủ đạo, lưu vào Database_color và đổi màu toolbar ngay
    private void ChooseColor() {
        // Each row carries the colour's name and its resource id as text for BinderData_color.
        List<HashMap<String, String>> data_color = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put(KEY_tieude, getString(colornames[i]));
            map.put(KEY_Color, String.valueOf(colors[i]));
            data_color.add(map);
        }
        ListView listcolor = new ListView(getContext());
        listcolor.setAdapter(new BinderData_color(getActivity(), data_color));
        // create() is used instead of show() so that the row click below holds a dialog it can
        // dismiss.
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.setting_color)
                .setIcon(R.drawable.color)
                .setView(listcolor)
                .create();
        listcolor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long l) {
                dbcolor = new Database_color(getContext());
                dbcolor.open();
                // The saved value is the R.color id itself, which MainActivity later passes
                // straight to getColor and getDrawable.
                dbcolor.createData(colors[i]);
                dbcolor.close();
                // The table is already closed before MainActivity reopens it to read the new
                // colour. The cast requires the host activity to be MainActivity.
                alertDialog.dismiss();
                ((MainActivity) getActivity()).onFragmentInteraction(getString(R.string.tab_setting));
            }
        });
        alertDialog.show();
    }
}
