/*
 * Builds product rows from string maps. Each row shows a title, a price or a free label, a
 * struck-through original price with a percentage discount, click and download counts, the poster
 * name and a product image fetched with Picasso. Image and star sizes are recomputed on each bind
 * from the parent list's width. Prices are parsed as doubles and formatted with the static helper,
 * and its US-style grouping commas are swapped for dots. Views are recycled through a ViewHolder
 * kept in the row's tag.
 */
package son.paydigital.BinderData;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import son.paydigital.R;

public class BinderData_product extends BaseAdapter {
    ViewHolder holder;

    LayoutInflater inflater;

    List<HashMap<String, String>> padataCollection;

    static final String KEY_tieude = "tieude";
    static final String KEY_PRICE = "condition";
    static final String KEY_TEMP_C = "tempc";
    static final String KEY_USEFOR = "usefor";
    static final String KEY_ICON = "icon";
    static final String KEY_CLICK = "click";
    static final String KEY_DOWLOAD = "download";
    static final String KEY_UPDATETIME = "updatetime";

    Context context;

    public BinderData_product() {

    }

    public BinderData_product(Context context, FragmentActivity fragmentactivity,
                              List<HashMap<String, String>> arraylist) {

        this.padataCollection = arraylist;
        this.context = context;
        inflater = (LayoutInflater) fragmentactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public int getCount() {
        return padataCollection.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final View vi;

        if (convertView == null) {
            vi = inflater.inflate(R.layout.list_row_product, null);
            holder = new ViewHolder();

            holder.tvTieude = (TextView) vi.findViewById(R.id.tvtieude);
            holder.tvPrice = (TextView) vi.findViewById(R.id.tvprice);
            holder.tvOricost = (TextView) vi.findViewById(R.id.tvoricost);
            holder.ProductImage = (ImageView) vi.findViewById(R.id.list_image);
            holder.tvClick = (TextView) vi.findViewById(R.id.tvclick);
            holder.tvDownload = (TextView) vi.findViewById(R.id.tvdownload);
            holder.tvUsername = (TextView) vi.findViewById(R.id.tvusername);
            holder.imageStar = (ImageView) vi.findViewById(R.id.imagestar);
            holder.tvStar = (TextView) vi.findViewById(R.id.tvstar);
            vi.setTag(holder);
        } else {
            vi = convertView;
            holder = (ViewHolder) vi.getTag();
        }
        String price = padataCollection.get(position).get(KEY_PRICE);
        String tempC = padataCollection.get(position).get(KEY_TEMP_C);
        // Discount is the drop from tempc to condition as a percent, truncated toward zero: tempc
        // 40000 and price 30000 give 25, and tempc 30000 and price 20000 give 33. Both values must
        // parse as doubles, so a null or non-numeric entry throws here before anything is shown; a
        // tempc of 0 makes the division non-finite.
        String discount = String.valueOf((int) (100 * ((Double.parseDouble(tempC) - Double.parseDouble(price)) / Double.parseDouble(tempC))));
        String usefor = padataCollection.get(position).get(KEY_USEFOR);
        // The original price text is HTML: 40000 becomes "40,000", then "40.000", shown struck
        // through and followed by the red discount, for example "(-25%)".
        String Oricost = "<font color=\"black\"><strike>" + doubleToStringNoDecimal(Double.parseDouble(tempC)).replace(",", ".") + " xu</strike></font><b><font color=\"red\"> (-" + discount + "%)</font></b>";
        String pr = "Giá: " + doubleToStringNoDecimal(Double.parseDouble(price)).replace(",", ".") + " xu";


        // Compares the raw string, so only the exact text "0" shows the free label; "0.0" is
        // formatted as a normal price.
        if (price.equals("0")) {
            holder.tvPrice.setText("Miễn phí");
        } else {
            holder.tvPrice.setText(pr);
        }
        // Also a string comparison: the struck-through line is cleared only when condition and
        // tempc are textually equal, so "100" and "100.0" still show it, with a 0% discount.
        if (!price.equals(tempC)) {
            holder.tvOricost.setText(Html.fromHtml(Oricost));
        } else {
            holder.tvOricost.setText("");
        }
        // Sizes scale with the list's current width. A width of 1080 gives an image of 270×360, a
        // star of 216×43 and star text of 36 px. Before layout the width is 0,
        // so every size is 0.
        int dw = parent.getWidth();
        holder.ProductImage.getLayoutParams().width = dw / 4;
        holder.ProductImage.getLayoutParams().height = dw / 3;
        holder.imageStar.getLayoutParams().width = dw / 5;
        holder.imageStar.getLayoutParams().height = dw / 25;
        holder.tvStar.setTextSize(TypedValue.COMPLEX_UNIT_PX, dw / 30);
        // Setting all values in listview
        holder.tvTieude.setText(padataCollection.get(position).get(KEY_tieude));
        // The image path puts the "usefor" value between /PayDigitalProduct/Account/ and the icon
        // name, and the same value is later shown as the poster.
        Picasso.get().load("https://" + context.getString(R.string.mainlink) + "/PayDigitalProduct/Account/" + usefor + "/" + padataCollection.get(position).get(KEY_ICON)).into(holder.ProductImage);
        holder.tvClick.setText(padataCollection.get(position).get(KEY_CLICK));
        holder.tvDownload.setText(padataCollection.get(position).get(KEY_DOWLOAD));
        holder.tvUsername.setText("Người đăng: " + usefor);

        return vi;
    }

    /**
     * Despite the name, the pattern keeps up to two fraction digits: 1.5 becomes "1.5" and 1234567
     * becomes "1,234,567". Locale.US fixes the comma grouping that callers replace with dots.
     */
    public static String doubleToStringNoDecimal(double d) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        formatter.applyPattern("#,###.##");
        return formatter.format(d);
    }

    static class ViewHolder {
        TextView tvTieude;
        TextView tvPrice;
        TextView tvOricost;
        ImageView ProductImage;
        TextView tvClick;
        TextView tvDownload;
        ImageView imageview;
        TextView tvUsername;
        ImageView imageStar;
        TextView tvStar;
    }
}
