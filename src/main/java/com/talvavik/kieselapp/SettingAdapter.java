/*
 * Supplies the rows of a two-row settings list: row 0 shows a text label looked up through
 * General.GetVerb, and row 1 holds three language buttons. Each button asks the hosting
 * MainActivity to switch language, then calls notifyDataSetChanged so the list rebuilds its rows
 * and the label is looked up again. The context passed in must be a MainActivity, or the cast in
 * the click handlers throws ClassCastException.
 */
package com.talvavik.kieselapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class SettingAdapter extends ArrayAdapter<String> {
   
   private Context mainContext;
   private ArrayList<String> items;

   
   public SettingAdapter(Context context, int textViewResourceId,ArrayList<String> items) {
         super(context, textViewResourceId, items);
         mainContext = context;
         this.items = items;
}
   @Override
   public int getViewTypeCount() {
       return 2;
   }
   
   @Override
   public int getItemViewType(int position) {
       // Using the position as the view type ties each recycled view to the layout of its own row;
       // this holds only for positions 0 and 1, because a type must be below the count of 2
       // returned above.
       return position;
   }
 
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
         View v = convertView;
         if (v == null) {
             LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             if (position == 0) {
                 v = vi.inflate(R.layout.setting_textrow, null);
             } else if (position == 1) {
                 v = vi.inflate(R.layout.setting_languagerow, null);
             }
         }
         // The text and listeners are set on every call, not only when a row is inflated, so
         // recycled views are refreshed too.
         if(position == 0) {
        	   TextView textView = (TextView) v.findViewById(R.id.setting_text1);
               if (textView != null) {
            	   textView.setText(General.GetVerb("set1"));
               }
         } else if(position == 1) {
	      	   // Inside the anonymous listeners, this refers to the listener, so the adapter is
	      	   // captured here to be refreshed on click.
	      	   final SettingAdapter adapter = this;
	      	   Button gerButton = (Button) v.findViewById(R.id.setting_button_de);
	      	   if (gerButton != null) {
		    	    gerButton.setOnClickListener(new View.OnClickListener() {
		    		    	@Override
		    	
		    	            public void onClick(View v)
		    	
		    	            {
			    	           ((MainActivity)mainContext).SetLanguageDe();
			    	           // Refreshing reruns getView, so row 0 picks up the text for the
			    	           // newly chosen language.
			    	           adapter.notifyDataSetChanged();
			                }
			            });
		      }
		      Button gbButton = (Button) v.findViewById(R.id.setting_button_gb);
		      if (gbButton != null) {
			    gbButton.setOnClickListener(new View.OnClickListener() {
			    		    	@Override
			    	
			    	            public void onClick(View v)
			    	
			    	            {
			    	               ((MainActivity)mainContext).SetLanguageGb();
			    	               adapter.notifyDataSetChanged();
			                    }
			             });
                  }
	 	      Button rusButton = (Button) v.findViewById(R.id.setting_button_rus);
	 	      if (rusButton != null) {
			    rusButton.setOnClickListener(new View.OnClickListener() {
			    		    	@Override
			    	
			    	            public void onClick(View v)
			    	
			    	            {
			    	               ((MainActivity)mainContext).SetLanguageRus();
			    	               adapter.notifyDataSetChanged();
			                    }
			             });
	 	      }
         }
    
         
         return v;
   }


}
