/*
 * Lists products, one row each, with a thumbnail, a header and up to four caption/value pairs; in
 * the older style the final position is a fixed remark row instead of a product. The public
 * newStyle flag switches both the view type and the binding. The older style uses GetVerb captions
 * set once at inflation and the item's own fields. The new style takes caption/value pairs from
 * the item's type string on each bind. Product rows cache their children in a ViewHolder stored as
 * the view tag, which getView reads back when a view is reused.
 */
package com.talvavik.kieselapp;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class ProductListAdapter extends ArrayAdapter<NewsItem> 
{
	/**
	 * Read at both inflation and binding; in the older style it turns the last list element into
	 * the remark row instead of a product.
	 */
	public boolean newStyle;
	
	private Context mainContext;
	private ArrayList<NewsItem> items;
	public ImageManager imageManager;

	public ProductListAdapter(Context context, int textViewResourceId, ArrayList<NewsItem> items) 
	{
		super(context, textViewResourceId, items);
		
		this.newStyle = false;
		this.mainContext = context;
		this.items = items;
		this.imageManager = new ImageManager(mainContext);
	}
	
	/**
	 * Positions past the end return a fresh empty NewsItem instead of throwing.
	 */
	public NewsItem GetItem(int position)
	{
		NewsItem result;
		
		if(position < items.size()) 
		{
			result = items.get(position);
		}else
		{
			result = new NewsItem();
		}
		return result;
	}
	
	@Override
    public int getViewTypeCount() 
	{
        return 2;
    }
	
    @Override
    public int getItemViewType(int position) 
    {
    	int items_count = items.size();
    	// With five items in the older style, positions 0 to 3 are rows (type 0) and position 4 is
    	// the remark (type 1); in the new style every position is a row.
    	if(newStyle || position < items_count-1) 
    	{
    		// Row
    		return 0;
    	}else
    	{
    		// Remark
    		return 1;
    	}
    }
    
	public View getView(int position, View convertView, ViewGroup parent)
	{	 
	   View v = convertView;
	   ViewHolder holder;
	   
	   if (v == null) 
	   {
	      LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      // The remark layout gets no ViewHolder tag, which is why the older-style binding checks
	      // holder for null.
	      if (position==items.size()-1 && newStyle==false)
		  {
	     	 // Remark
		     v = vi.inflate(R.layout.productdetail_remarkrow, null);
		     String remark_text = General.GetVerb("pro6");
		      
		     TextView t3 = (TextView)v.findViewById(R.id.productdetail_remarkrow_text1);
		     if(t3!=null)
		     {
		          t3.setText(remark_text);
		     }
	      } else
	      {	
	    	 // Normal item	
	         v = vi.inflate(R.layout.productlist_row, null);
	         // Child lookups happen once per inflated row; reused rows get their children back
	         // from the tag.
	         holder = new ViewHolder();
   	         holder.header = (TextView) v.findViewById(R.id.productlist_header);
   	         holder.ref = (TextView) v.findViewById(R.id.productlist_ref_body);
   	         holder.year = (TextView) v.findViewById(R.id.productlist_year_body);
   	         holder.hours = (TextView) v.findViewById(R.id.productlist_hours_body);
   	         holder.price = (TextView) v.findViewById(R.id.productlist_price_body);
   	         holder.thumb = (ImageView) v.findViewById(R.id.productlist_headerpic);
   	         holder.progress = (ProgressBar) v.findViewById(R.id.productlist_progressbar);
   	         holder.refHeader = (TextView) v.findViewById(R.id.productlist_ref_header);
   	         holder.yearHeader = (TextView) v.findViewById(R.id.productlist_year_header);
   	         holder.hoursHeader = (TextView) v.findViewById(R.id.productlist_hours_header);
   	         holder.priceHeader = (TextView) v.findViewById(R.id.productlist_price_header);
   	         v.setTag(holder);
   	         
   	         // Set headers
   	         String ref_text = General.GetVerb("pro1");
	    	 String year_text = General.GetVerb("pro2");
	    	 String hours_text = General.GetVerb("pro3");
	    	 String price_text = General.GetVerb("price2");
	    	 
	    	 // These captions are set only at inflation; the new-style binding overwrites them for
	    	 // each item.
	    	 if(holder.refHeader!=null)
	    	 {
	    		 holder.refHeader.setText(ref_text);
	    	 }
	      
	    	 if(holder.yearHeader!=null)
	    	 {
	    		 holder.yearHeader.setText(year_text);
	    	 }
	    	 
	    	 if(holder.hoursHeader!=null)
	    	 {
	    		 holder.hoursHeader.setText(hours_text);
	    	 }
	    	 
	    	 if(holder.priceHeader!=null)
	    	 {
	    		 holder.priceHeader.setText(price_text);
	    	 }
	      }
	   }
	  
	   // A position at or beyond the list size returns the view unbound.
	   if(items!=null && items.size() > position)
	   {
		  NewsItem item = items.get(position);
	      holder = (ViewHolder)v.getTag();
	      
	      if(newStyle==false)
	      {
	         // The last position is skipped because it is the remark row in this style.
	         if (item != null && holder!=null && position!=items.size()-1) 
	         {
	        	 // Data
	        	 String header_text = General.CleanManufacturerString(item.getManufacturer())+" "+item.getType();
			     // The header joins the cleaned manufacturer and the type with one space.
			     String ref_text = item.getId();
			     String year_text = item.getYear();
			     String hours_text = item.getHours();
			     String price_text = item.getPrice();
			  
			     if(holder.header!=null)
			     {
			   	     holder.header.setText(header_text);
			     }
			     if(holder.ref!=null)
			     {
			   	     holder.ref.setText(ref_text);
			     }
			     if(holder.year!=null)
			     {
			   	     holder.year.setText(year_text);
			     }
			     if(holder.hours!=null)
			     {
			   	     holder.hours.setText(hours_text);
			     }
			     if(holder.price!=null)
			     {
			   	     holder.price.setText(price_text);
			     }
	         }
	      } else
	      {
	    	  //Set data
	    	  holder.header.setText(item.manufacturer);
	    	  // The components are read as consecutive caption/value pairs placed into the ref,
	    	  // year, hours and price slots, in that order.
	    	  String[] components = General.componentsFromShort(item.type);
	    	  // Reset all data
	    	  holder.refHeader.setText("");
	    	  // Clearing every slot first stops a reused row from keeping an earlier item's values
	    	  // when this item has fewer pairs.
	    	  holder.ref.setText("");
	    	  holder.yearHeader.setText("");
	    	  holder.year.setText("");
	    	  holder.hoursHeader.setText("");
	    	  holder.hours.setText("");
	    	  holder.priceHeader.setText("");
	    	  holder.price.setText("");
	    	  
	    	  // For example, five components fill the ref and year pairs; the fifth alone is not
	    	  // enough for hours, so hours and price stay blank.
	    	  if(components.length >=2)
	    	  {
	    	      holder.refHeader.setText(components[0]);
	    	      holder.ref.setText(components[1]);
	    	  }
	    	  if(components.length >=4)
	    	  {
	    	      holder.yearHeader.setText(components[2]);
	    	      holder.year.setText(components[3]);
	    	  }
	    	  if(components.length >=6)
	    	  {
	    	      holder.hoursHeader.setText(components[4]);
	    	      holder.hours.setText(components[5]);
	    	  }
	    	  if(components.length >=8)
	    	  {
	    	      holder.priceHeader.setText(components[6]);
	    	      holder.price.setText(components[7]);
	    	  }
	      }
	      //Load image here
	      if (newStyle==true || position!=items.size()-1) 
	      {	
  	         // Thumbnails load for every product row but not for the older-style remark row; the
  	         // progress bar shows during the download, and the noimage drawable is the fallback.
  	         AQuery aq = new AQuery(v);
  	         String image=General.GetFirstImage(item.getImage());
  	         Resources res = mainContext.getResources();
  	         String url = res.getString(R.string.image_url)+image;
  	         
  	         // During fast scrolling, shouldDelay puts an empty request on the thumbnail instead
  	         // of downloading it.
  	         if(aq.shouldDelay(position, v, parent, url))		
  	         {	        						
  				 aq.id(holder.thumb).image("", false, true, 0,0);
  	         }else
          	 {	        			
  			     aq.id(holder.thumb).progress(holder.progress).image(url, true, true, 0,R.drawable.noimage, null, 0, 0.75f);
  		     }
	      }
	   }
	   
	   return v;
	}
	
	/**
	 * Caches a product row's child views so binding skips findViewById; remark rows carry none.
	 */
	private class ViewHolder 
	{
		public TextView header;
		public TextView ref;
		public TextView year;
		public TextView hours;
		public TextView price;
		public ImageView thumb;
		public ProgressBar progress;
		public TextView refHeader;
		public TextView yearHeader;
		public TextView hoursHeader;
		public TextView priceHeader;
	}
}
