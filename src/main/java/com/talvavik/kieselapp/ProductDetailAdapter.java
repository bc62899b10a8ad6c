/*
 * Shows one product as a fixed four-row list (header, image, body, then a remark or map row), and
 * every row is filled from the first element of the backing list whatever the position. getView
 * inflates a position's layout only when no recycled view is passed, setting fixed labels at that
 * point, and binds item data on every call. Because getItemViewType returns the position, a
 * recycled view always comes back to the same position. The public newStyle flag picks between the
 * older detail layouts and the simpler body and map layouts, both at inflation and at binding.
 */
package com.talvavik.kieselapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class ProductDetailAdapter extends ArrayAdapter<NewsItem> 
{
	/**
	 * Read at inflation as well as at binding, so it must be set before the list first asks for
	 * views; otherwise recycled rows would be bound against a layout of the other style.
	 */
	public boolean newStyle;
	
	private Context mainContext;
	private ArrayList<NewsItem> items;
	private ImageManager imageManager;

	public ProductDetailAdapter(Context context, int textViewResourceId, ArrayList<NewsItem> items) 
	{
		super(context, textViewResourceId, items);
		
	    this.newStyle = false;
		this.mainContext = context;
		this.items = items;
		this.imageManager = new ImageManager(context);
	}
	
	@Override
    public int getViewTypeCount() 
	{
        // One view type per position, matching the four positions getView handles.
        return 4;
    }
	
    @Override
    public int getItemViewType(int position) 
    {
    	// Using the position as the type keeps each row's distinct layout from being recycled into
    	// another position; position 2 only ever gets back a view inflated for position 2.
    	return position;
    }
    
	@Override
	public boolean areAllItemsEnabled() 
	{
		return false;
	}

	/**
	 * Every row is display-only; clicks are handled by the buttons and the image inside the rows,
	 * not by row selection.
	 */
	@Override
    public boolean isEnabled(int position) 
	{
       return false;
    }
	
	public View getView(int position, View convertView, ViewGroup parent)
	{	 
		View v = convertView;
	   
		if (v == null) 
		{
		   LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   // Labels that never change are set here once; per-item values are set further down on
		   // every call.
		   if (position==0)
		   {
		      // Header
		   	  v = vi.inflate(R.layout.productdetail_headerrow, null);
		   } else
		   if (position==1)
		   {
		      // Image
		   	  v = vi.inflate(R.layout.productdetail_imagerow, null);
		   	  // Both buttons start disabled; the image-row binding below enables only the images
		   	  // button, so the film button stays disabled.
		   	  Button buttonFilm = (Button)v.findViewById(R.id.productdetail_filmbutton);
		   	  if(buttonFilm!=null)
		   	  {
		   		  buttonFilm.setEnabled(false);
		   	  }
		   	  Button buttonImages = (Button)v.findViewById(R.id.productdetail_imagesbutton);
		   	  if(buttonImages!=null)
		   	  {
		   		  buttonImages.setEnabled(false);
  			  }
		   } else
		   if (position==2)
		   {
			  if(newStyle==false)
			  {
		     	  // Body
			      v = vi.inflate(R.layout.productdetail_bodyrow, null);
			      
			      // Column captions come from General.GetVerb under fixed keys, so the text
			      // follows whatever that lookup returns.
			      String header_text = General.GetVerb("pro5");
			      String ref_text = General.GetVerb("pro1");
			      String year_text = General.GetVerb("pro2");
			      String hours_text = General.GetVerb("pro3");
			      String price_text = General.GetVerb("price2");
			   
			      TextView t2 = (TextView)v.findViewById(R.id.productdetail_header);
			      if(t2!=null)
			      {
			         t2.setText(header_text);
			      }
			      TextView t3 = (TextView)v.findViewById(R.id.productdetail_ref_header);
			      if(t3!=null)
			      {
			         t3.setText(ref_text);
			      }
			      TextView t4 = (TextView)v.findViewById(R.id.productdetail_year_header);
			      if(t4!=null)
			      {
			         t4.setText(year_text);
			      }
			      TextView t5 = (TextView)v.findViewById(R.id.productdetail_hours_header);
			      if(t5!=null)
			      {
			         t5.setText(hours_text);
			      }
			      TextView t6 = (TextView)v.findViewById(R.id.productdetail_price_header);
			      if(t6!=null)
			      {
			         t6.setText(price_text);
			      }
			  } else
			  {
				  // Body
				  v = vi.inflate(R.layout.productdetail_body_simple, null);
			  }
		   } else
		   if (position==3)
		   {
			  if(newStyle==false)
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
			      // Map
			      v = vi.inflate(R.layout.productdetail_maprow, null);
			  }
		   }
		}
		  
		// Applied to recycled views too, in line with isEnabled returning false.
		v.setEnabled(false);
						
		// Every position reads the first item, so the list must hold at least one element; an
		// empty list throws here.
		NewsItem item = items.get(0);
		if (item != null) 
		{
			if (position==0)
		    {   
				// Header
			    TextView t1 = (TextView)v.findViewById(R.id.productdetail_headerrow_text1);
			    TextView t2 = (TextView)v.findViewById(R.id.productdetail_headerrow_text2);
			    
			    // The new style leaves the first header line blank and shows the raw manufacturer
			    // field in the second, without the cleaning the older style applies.
			    if(newStyle==false)
			    {
			        if(t1!=null)
			        {
			           t1.setText(General.CleanManufacturerString(item.getManufacturer()));
			        }
			        if(t2!=null)
			        {
			           t2.setText(item.getType());
			        }
			    } else
			    {
			    	if(t1!=null)
			        {
			           t1.setText("");
			        }
			        if(t2!=null)
			        {
			           t2.setText(item.manufacturer);
			        }
			    }
		    } else	        	
	        if (position==1)
	        {
	        	// Image
	        	AQuery aq = new AQuery(v);
	        	
	        	// Only the first image from the item's image string is shown here, appended to the
	        	// image_url resource base; the full string goes to ImageSlider.
	        	String image=General.GetFirstImage(item.getImage());
	        	Resources res = mainContext.getResources();
	        	String url = res.getString(R.string.image_url)+image;
	        	
	        	// While AQuery reports that loading should be delayed during scrolling, the image
	        	// view gets an empty request instead of a download; otherwise the URL is loaded
	        	// with memory and file caching, the noimage drawable as fallback and a 0.75 aspect
	        	// ratio.
	        	if(aq.shouldDelay(position, v, parent, url))		
        		{	        						
					aq.id(R.id.productdetail_image).image("", false, true, 0,0);
        		}else
        		{	        			
        			aq.id(R.id.productdetail_image).image(url, true, true, 0,R.drawable.noimage, null, 0, 0.75f);
        		}
	        	
	        	Button buttonImages = (Button)v.findViewById(R.id.productdetail_imagesbutton);
		   	  	if(buttonImages!=null)
		   	  	{
		   		  buttonImages.setEnabled(true);
		   	  	}
		   	  	
		   	  	final String images = item.getImage();
		   	  	
		   	  	buttonImages.setOnClickListener(new View.OnClickListener()  
		   	  	{
					  @Override
					  public void onClick(View v) 
					  {
						  Intent imageSliderIntent = new Intent(mainContext, ImageSlider.class);	
						  // The extra key is MainActivity's class name and the value is the
						  // unsplit image string.
						  imageSliderIntent.putExtra(MainActivity.class.getName(),images);							  
						  mainContext.startActivity(imageSliderIntent);  				
					  }
				});
		   	  	
			   	View view = (ImageView)v.findViewById(R.id.productdetail_image);
			   	view.setOnTouchListener(new View.OnTouchListener() {	
				   public boolean onTouch(View touchedView, MotionEvent event) 
				   {
					   // Only ACTION_UP opens the slider, so one tap starts it once; returning
					   // true for every action consumes the whole gesture.
					   switch (event.getAction()) 
					   {
					       case MotionEvent.ACTION_UP:
					    	   Intent imageSliderIntent = new Intent(mainContext, ImageSlider.class);	
							   imageSliderIntent.putExtra(MainActivity.class.getName(),images);							  
							   mainContext.startActivity(imageSliderIntent);
							   break;
						}
						return true;
				   }
				  });
		    } else	   
	   	    if (position==2)
	   	    {
	   	    	if(newStyle==false)
	   	    	{
	   	    		// Body
	   	    		TextView t3 = (TextView)v.findViewById(R.id.productdetail_ref_body);
	   	    		if(t3!=null)
	   	    		{
	   	    			t3.setText(item.getId());
	   	    		}
	   	    		TextView t4 = (TextView)v.findViewById(R.id.productdetail_year_body);
	   	    		if(t4!=null)
	   	    		{
	   	    			t4.setText(item.getYear());
	   	    		}
	   	    		TextView t5 = (TextView)v.findViewById(R.id.productdetail_hours_body);
	   	    		if(t5!=null)
	   	    		{
	   	    			t5.setText(item.getHours());
	   	    		}
	   	    		TextView t6 = (TextView)v.findViewById(R.id.productdetail_price_body);
	   	    		if(t6!=null)
	   	    		{
	   	    			t6.setText(item.getPrice());
	   	    		}
	   	    		TextView t7 = (TextView)v.findViewById(R.id.productdetail_content);
	   	    		if(t7!=null)
	   	    		{
	   	    			t7.setText(item.getEquipment());
	   	    		}
	   	    		final String itemId = item.getId();
	   	    		final NewsItem currentItem = item;
	   	    		
	   	    		final Button reminderButton = (Button)v.findViewById(R.id.productdetail_reminderbutton);
	   	    		if(reminderButton!=null)
	   	    		{
	   	    	       //set up initial image
	   	    		   if(General.NewsIsInReminder(itemId))
	   	    		   {
	   		      		  Resources res = mainContext.getResources();
	   		       	      Drawable drawable = res.getDrawable(R.drawable.icon_red_iphone);
	   	    			  reminderButton.setBackgroundDrawable(drawable);
	   	    		   } else
	   	    		   {
	   		       		  Resources res = mainContext.getResources();
	   		       		  Drawable drawable = res.getDrawable(R.drawable.icon_star_iphone);
	   	    			  reminderButton.setBackgroundDrawable(drawable);
	   	    		   }
	   	    		   reminderButton.setOnClickListener(new View.OnClickListener()
	   	    		   {
	   	      	      		@Override
	   	      	      		public void onClick(View v) 
	   	      	      		{
	   	      	      		   // ChangeReminderForNews toggles the state, and its result picks the
	   	      	      		   // icon; true means the item is now a reminder and shows red.
	   	      	      		   if(General.ChangeReminderForNews(itemId))
	   	      	      		   {
	   	      	      			  Drawable drawable = mainContext.getResources().getDrawable(R.drawable.icon_red_iphone);
	   	      	      			  reminderButton.setBackgroundDrawable(drawable);
	   	      	    		   } else
	   	      	    		   {
	   	      	      		      Drawable drawable = mainContext.getResources().getDrawable(R.drawable.icon_star_iphone);
	   	      	      		      reminderButton.setBackgroundDrawable(drawable);
	   	      	    		   }
	   	      	      		}	
	   	    		   });
	   	    		}
	   	    		
	   	    		
	   	    		// Button Call
	   	    		Button contactButton = (Button)v.findViewById(R.id.productdetail_callbutton);
	   	    		if(contactButton!=null)
	   	    		{
	   	    			// This cast and the mail cast below throw ClassCastException if the
	   	    			// adapter was built with a context that is not a MainActivity.
	   	    			contactButton.setOnClickListener(new View.OnClickListener()  
	   	    			{
	                        public void onClick(View v)  
	                        {
	                        	((MainActivity)mainContext).ShowContactScreen(currentItem);
	                        }
	   	    			});
	   	    		}
	   	    		
	   	    		// Button Mail
	   	    		Button mailButton = (Button)v.findViewById(R.id.productdetail_mailbutton);
	   	    		if(mailButton!=null)
	   	    		{
	   	    			mailButton.setOnClickListener(new View.OnClickListener()  
	   	    			{
	                        public void onClick(View v)  
	                        {
	                        	((MainActivity)mainContext).ShowMailScreen(currentItem);
	                        }
	   	    			});
	   	    		}
	   	    	} else
	   	    	{
	   	    		// The new-style body shows only the equipment text, after
	   	    		// General.cleanStringFromBodyText.
	   	    		String formated_text = General.cleanStringFromBodyText(item.equipment);
	   	    		
	   	    		// Body
	   	    		TextView t3 = (TextView)v.findViewById(R.id.productdetail_body_simple_text);
	   	    		if(t3!=null)
	   	    		{
	   	    			t3.setText(formated_text);
	   	    		}
	   	    	}	
	   	    } else
	   	    if (position==3)
	   	    {
	   	    	// The older remark row needs no per-item data, because its text was set at
	   	    	// inflation.
	   	    	if(newStyle==true)
	   	    	{
	   	    		// Map
	   	    	    String[] loc_comp = item.style.split(",");
	   	    	    // The style field is split on commas into latitude then longitude; for example
	   	    	    // "59.9,10.7" gives lat "59.9" and lon "10.7", and parts past the second are
	   	    	    // ignored. The values stay strings and are passed unchecked to ShowMapWith.
	   	    	    if(loc_comp.length >=2)
	   	    	    {
	   	    	        final String lat = loc_comp[0];
	   	    	        final String lon = loc_comp[1];
	   	    	        ImageButton mapButton = (ImageButton)v.findViewById(R.id.productdetail_mapbutton);
	   	    	        if(mapButton!=null)
	   	    	        {
	   	    	        	mapButton.setOnClickListener(new View.OnClickListener()
	   	    	        	{	
		   	    	           public void onClick(View v)  
		   	    	           {
		   	    	           		((MainActivity)mainContext).ShowMapWith(lat, lon);
		   	    	           }
	   	    	        	});
	   	    	        }
	   	    	    } else
	   	    	    {	
	   	    	    	// With fewer than two parts, such as an empty style, which splits into a
	   	    	    	// single empty part, the button only shows the position_not_available text
	   	    	    	// as a short toast; the text comes from General.mainContext, while the
	   	    	    	// toast uses this adapter's context.
	   	    	    	Resources res = General.mainContext.getResources();
	   	    	    	final String message = res.getString(R.string.position_not_available);
	   	    	    	ImageButton mapButton = (ImageButton)v.findViewById(R.id.productdetail_mapbutton);
	   	    	    	if(mapButton!=null)
	   	    	    	{
	   	    	    		mapButton.setOnClickListener(new View.OnClickListener()  
		   	    			{
		                        public void onClick(View v)  
		                        {
		                        	Toast.makeText(mainContext,message, Toast.LENGTH_SHORT).show();
		                        }
		   	    			});
	   	    	    	}
	   	    	    }
	   	    	}
	   	    }
		}
		
		return v;
	}
}
