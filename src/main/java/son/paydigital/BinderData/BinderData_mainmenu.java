/*
 * Binds each map in a list to a menu row: the "tieude" text, the "condition" value followed by a
 * fixed label, and an icon loaded over HTTPS with Picasso. Rows are recycled through a ViewHolder
 * kept in the view's tag. The icon URL is built from the mainlink string resource, so the Context
 * passed in must be able to resolve it.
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

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import son.paydigital.R;

public class BinderData_mainmenu extends BaseAdapter 
{
	ViewHolder holder;
	
	LayoutInflater inflater;
	
	List<HashMap<String, String>> padataCollection;
	
	 static final String KEY_tieude    	= "tieude";
     static final String KEY_CONDN  	= "condition";
     static final String KEY_ARR  = "arrow";
 	 static final String KEY_ICON 	= "icon"; 
	Context context;
	public BinderData_mainmenu() {

	}
	
	/**
	 * The Context is used only to read the mainlink string; the activity supplies the inflater.
	 */
	public BinderData_mainmenu(Context context,FragmentActivity fragmentactivity,
			   			  List<HashMap<String, String>> arraylist)
	{
		this.padataCollection   = arraylist;
		this.context = context;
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
		
		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.list_row_menu, null);
			holder = new ViewHolder() ;
						
		    holder.tvCategory = (TextView) vi.findViewById(R.id.tvtieude);	      
		    holder.tvAmount   = (TextView) vi.findViewById(R.id.tvprice);
		    holder.tvImagelink   	  = (ImageView) vi.findViewById(R.id.list_image);
		    holder.tvarrow  	  = (ImageView) vi.findViewById(R.id.arrow);
			 
			vi.setTag(holder);
		}
		else
		{
		    vi = convertView;
			holder = (ViewHolder)  vi.getTag();
		}

		
        holder.tvCategory  .setText(padataCollection.get(position).get(KEY_tieude));
		// A missing "condition" key shows the text "null" before the label, since string
		// concatenation turns null into "null".
		holder.tvAmount	   .setText(padataCollection.get(position).get(KEY_CONDN)+" mục");
		   Picasso.get().load("https://"+context.getString(R.string.mainlink)+"/PayDigitalProduct/Image/"+padataCollection.get(position).get(KEY_ICON)).into(holder.tvImagelink);
		
		return vi;
	}
     static class ViewHolder 
	 {
		TextView tvCategory;  
		TextView tvAmount;
		TextView tvOricost; 
		ImageView tvImagelink; 
		ImageView imageview; 
		ImageView tvarrow;	
	 }
}
