/*
 * Shows user reviews from a list of string maps: name, date, comment text, an avatar fetched with
 * Picasso, a star image chosen from the "star" value and an optional reply block. Each bind reads
 * every field for the position from its map and rewrites the row. The row's child views are cached
 * in a ViewHolder in the tag after the first inflation. The reply section is shown or hidden per
 * row, so recycled views have it set explicitly each time.
 */
package son.paydigital.BinderData;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import son.paydigital.R;

public class BinderData_review extends BaseAdapter {
    ViewHolder holder;

    LayoutInflater inflater;
    Context context;

    List<HashMap<String, String>> padataCollection;

    static final String KEY_AVATARLINK = "avatarlink";
    static final String KEY_USERNAME = "username";
    static final String KEY_STAR = "star";
    static final String KEY_DATE = "date";
    static final String KEY_COMMENT = "comment";
    static final String KEY_REPLY = "reply";
    static final String KEY_DATEREPLY = "datereply";
    static final String KEY_ID = "id";
    static final String KEY_CODE = "code";

    public BinderData_review() {

    }

    /**
     * The Context resolves the mainlink string for avatar URLs; the activity provides the
     * inflater.
     */
    public BinderData_review(Context context, FragmentActivity fragmentactivity,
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
            vi = inflater.inflate(R.layout.list_row_review, null);
            holder = new ViewHolder();

            holder.tvUsername = (TextView) vi.findViewById(R.id.tvusername);
            holder.tvDate1 = (TextView) vi.findViewById(R.id.tvdate1);
            holder.tvComment = (TextView) vi.findViewById(R.id.tvcomment);
            holder.image_Avatar = (ImageView) vi.findViewById(R.id.image_avatar);
            holder.image_Star = (ImageView) vi.findViewById(R.id.image_star);
            holder.lnReply = (LinearLayout) vi.findViewById(R.id.ln2);
            holder.tvReply = (TextView) vi.findViewById(R.id.tvreply);
            holder.tvDate2 = (TextView) vi.findViewById(R.id.tvdate2);
            vi.setTag(holder);
        } else {
            vi = convertView;
            holder = (ViewHolder) vi.getTag();
        }
        //Lấy dữ liệu
        String avatarlink = padataCollection.get(position).get(KEY_AVATARLINK);
        String username = padataCollection.get(position).get(KEY_USERNAME);
        String star_rating = padataCollection.get(position).get(KEY_STAR);
        String date1 = padataCollection.get(position).get(KEY_DATE);
        String comment = padataCollection.get(position).get(KEY_COMMENT);
        String reply = padataCollection.get(position).get(KEY_REPLY);
        String datereply = padataCollection.get(position).get(KEY_DATEREPLY);

        // Setting all values in listview
        holder.tvUsername.setText(username);
        holder.tvDate1.setText(date1);
        holder.tvComment.setText(comment);
        Picasso.get().load("https://" + context.getString(R.string.mainlink) + "/PayDigitalProduct/Account/" + username + "/" + avatarlink).into(holder.image_Avatar);
        // An empty reply hides the reply block; a missing "reply" key gives null, and equals then
        // throws a NullPointerException.
        if (reply.equals("")) {
            holder.lnReply.setVisibility(View.GONE);
        } else {
            // Made visible again explicitly because a recycled row may have had its reply block
            // hidden for an earlier entry.
            holder.lnReply.setVisibility(View.VISIBLE);
            holder.tvReply.setText(reply);
            holder.tvDate2.setText(datereply);
        }
        // Only the strings "1" to "5" pick a star drawable. Any other value sets nothing, so a
        // recycled row keeps the image it showed before, and a null value throws when the switch
        // evaluates it.
        switch (star_rating) {
            case "5":
                holder.image_Star.setImageResource(R.drawable.star_rating5);
                break;
            case "4":
                holder.image_Star.setImageResource(R.drawable.star_rating4);
                break;
            case "3":
                holder.image_Star.setImageResource(R.drawable.star_rating3);
                break;
            case "2":
                holder.image_Star.setImageResource(R.drawable.star_rating2);
                break;
            case "1":
                holder.image_Star.setImageResource(R.drawable.star_rating1);
        }

        return vi;
    }

    /**
     * Formats with US grouping and up to two fraction digits, for example 2500 as "2,500" and
     * 0.125 as "0.12" under the formatter's default half-even rounding.
     */
    public static String doubleToStringNoDecimal(double d) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        formatter.applyPattern("#,###.##");
        return formatter.format(d);
    }

    static class ViewHolder {
        TextView tvUsername;
        TextView tvDate1;
        TextView tvComment;
        TextView tvReply;
        TextView tvDate2;
        LinearLayout lnReply;
        ImageView image_Avatar;
        ImageView image_Star;
    }
}
