/*
 * Adapts a list of string maps to list-view rows, one row per map, showing the "tieude" text and
 * using the "color" value as a background drawable resource id. The row view is inflated once and
 * then recycled, with its child views cached in a ViewHolder stored as the view's tag.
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

public class BinderData_color extends BaseAdapter 
{
	ViewHolder holder;
	
	LayoutInflater inflater;
	
	List<HashMap<String, String>> padataCollection;
	
	 static final String KEY_tieude    	= "tieude";
     static final String KEY_Color  	= "color";
     static final String KEY_ARR  = "arrow";
 	 static final String KEY_ICON 	= "icon"; 
	/**
	 * Leaves the list and inflater null, so getCount and getView depend on the two-argument
	 * constructor.
	 */
	public BinderData_color () {

	}
	
	public BinderData_color (FragmentActivity fragmentactivity,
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
		
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final View vi;
		
		// New rows are inflated and their child lookups cached in the tag; recycled rows reuse
		// that holder, so findViewById runs once per row view.
		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.list_row_color, null);
			holder = new ViewHolder() ;
						
		    holder.tvtieude  	  = (TextView) vi.findViewById(R.id.tvtieude);	      
		    holder.imageview   	  = (ImageView) vi.findViewById(R.id.list_image);
		    holder.tvarrow  	  = (ImageView) vi.findViewById(R.id.arrow);
			 
			vi.setTag(holder);
		}
		else
		{
		    vi = convertView;
			holder = (ViewHolder)  vi.getTag();
		}

		
        holder.tvtieude  .setText(padataCollection.get(position).get(BinderData_color.KEY_tieude));
		// The stored value must be a decimal integer string naming a drawable resource; a null or
		// non-numeric value makes Integer.valueOf throw NumberFormatException.
		holder.imageview .setBackgroundResource(Integer.valueOf(padataCollection.get(position).get(BinderData_color.KEY_Color)));
		
		return vi;
	}
	static class ViewHolder 
	{
		TextView tvtieude;  
		ImageView imageview; 
		ImageView tvarrow;	
	}
}
