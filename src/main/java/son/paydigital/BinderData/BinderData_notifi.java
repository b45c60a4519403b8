/*
 * Presents notification entries from a list of string maps: each row gets the "title" text and a
 * time line with a prefix before the "dates" value. It uses the same row-recycling pattern, with a
 * ViewHolder cached in the view's tag. It also clears or hides the row parts that the layout has
 * but notifications do not use.
 */
package son.paydigital.BinderData;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.List;

import son.paydigital.R;

public class BinderData_notifi extends BaseAdapter {
    ViewHolder holder;

    LayoutInflater inflater;

    List<HashMap<String, String>> padataCollection;

    static final String KEY_tieude = "title";
    static final String KEY_Link = "linknotifi";
    static final String KEY_Dates = "dates";

    public BinderData_notifi() {

    }

    /**
     * The activity is used only to fetch the LayoutInflater service.
     */
    public BinderData_notifi(FragmentActivity fragmentactivity,
                             List<HashMap<String, String>> arraylist) {

        this.padataCollection = arraylist;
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
            vi = inflater.inflate(R.layout.list_row_notifi, null);
            holder = new ViewHolder();

            holder.tvCategory = (TextView) vi.findViewById(R.id.tvtieude);
            // The tvprice view of this layout carries the time line, not a price.
            holder.tvAmount = (TextView) vi.findViewById(R.id.tvprice);
            holder.tvOricost = (TextView) vi.findViewById(R.id.tvoricost);
            holder.tvarrow = (ImageView) vi.findViewById(R.id.arrow);
            vi.setTag(holder);
        } else {
            vi = convertView;
            holder = (ViewHolder) vi.getTag();
        }


        holder.tvCategory.setText(padataCollection.get(position).get(KEY_tieude));
        // The label is concatenated, so a missing "dates" key shows the prefix followed by "null".
        holder.tvAmount.setText("Thời gian: " + padataCollection.get(position).get(KEY_Dates));
        // Blanked and hidden on every bind, not only at inflation, so each row, new or recycled,
        // shows neither the secondary text nor the arrow.
        holder.tvOricost.setText("");
        holder.tvarrow.setVisibility(View.GONE);

        return vi;
    }

    static class ViewHolder {
        TextView tvCategory;
        TextView tvAmount;
        TextView tvOricost;
        ImageView tvImagelink;
        ImageView imageview;
        ImageView tvarrow;
    }
}
