/*
 * Fills a settings list from string maps, showing each "tieude" title with a blank subtitle and a
 * square icon picked by row position. The icon's side is one seventh of the parent list's width,
 * recomputed on every bind. Extra accessors return a row's "id" and "tieude" values by position,
 * read straight from the backing list.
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

public class BinderData_setting extends BaseAdapter
{
	ViewHolder holder;
	
	LayoutInflater inflater;
	
	List<HashMap<String, String>> padataCollection;

     static final String KEY_ID  	= "id";
     static final String KEY_TD 	= "tieude";
	
	 public BinderData_setting () {

	}

	public BinderData_setting (FragmentActivity fragmentactivity,
			   List<HashMap<String, String>> arraylist)
	{

		this.padataCollection   = arraylist;
		inflater       = (LayoutInflater) fragmentactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	public int getCount() 
	{
	    return  padataCollection.size();
	}

	public Object getItem(int position) 
	{
		return null;
	}

	public long getItemId(int position) 
	{
		return 0;
	}
	/**
	 * Reads the "id" entry; an out-of-range position throws IndexOutOfBoundsException from the
	 * list, and a missing key returns null.
	 */
	public String getid(int position)
	{
		return padataCollection.get(position).get(BinderData_setting.KEY_ID);
	}
	public String gettd(int position)
	{
		return padataCollection.get(position).get(BinderData_setting.KEY_TD);
	}
		
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final View vi;
		
		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.list_row_setting , null);
			holder = new ViewHolder() ;
						
		    holder.tieude = (TextView) vi.findViewById(R.id.tvtieude);
		    holder.chuyende = (TextView) vi.findViewById(R.id.tvchuyende);
		    holder.arrow   =  (ImageView) vi.findViewById(R.id.arrow);
			holder.listimage = (ImageView) vi.findViewById(R.id.list_image);
			vi.setTag(holder);
		}
		else
		{
		    vi = convertView;
			holder = (ViewHolder)  vi.getTag();
		}

		// Setting all values in listview
		holder.tieude.setText(padataCollection.get(position).get(BinderData_setting.KEY_TD));
		holder.chuyende.setText("");
		// Before the list is laid out its width is 0, so the icon gets a 0×0 size; a width of 1050
		// gives 150×150.
		int w = parent.getWidth();
		holder.listimage.getLayoutParams().width     = w/7;
		holder.listimage.getLayoutParams().height     = w/7;
		// Icons are tied to positions 0 to 4, so the list's order must match them; a sixth or
		// later row gets no icon set and, if recycled, keeps the one it had.
		switch (position)
		{
			case 0:
				holder.listimage.setImageResource(R.drawable.info);
				break;
			case 1:
				holder.listimage.setImageResource(R.drawable.color);
				break;
			case 2:
				holder.listimage.setImageResource(R.drawable.share);
				break;
			case 3:
				holder.listimage.setImageResource(R.drawable.sent_email);
				break;
			case 4:
				holder.listimage.setImageResource(R.drawable.other_apps);
				break;
		}
		return vi;
	}
	static class ViewHolder
	{
		TextView tieude;
		TextView chuyende;
		ImageView arrow;
		ImageView listimage;
	}
}
