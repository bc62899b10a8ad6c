/*
 * Supplies the rows of a menu list, one per CategoryItem, choosing a top, middle or bottom row
 * layout by position. getItemViewType sorts each position into one of four types. getView inflates
 * the matching layout only when no recycled view is passed in, then fills it: the image-only top
 * row loads the item's first image through AQuery, and other rows just set their header text.
 */
package com.talvavik.kieselapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<CategoryItem> {
   public ArrayList<CategoryItem> items;
   public ImageManager imageManager;

   /**
    * Cached child views of the image-only top row, kept as that row's tag so a reused row skips
    * findViewById; no other row type gets a holder.
    */
   private class ViewHolder {
      public ImageView thumb;
      public ProgressBar progress;
   }

   public MenuAdapter(Context context, int textViewResourceId,
                      ArrayList<CategoryItem> items) {
      super(context, textViewResourceId, items);
      this.items = items;
      imageManager = new ImageManager(General.mainContext);
   }

   @Override
   public int getViewTypeCount() {
      // Type 1 is the image-only first row, 2 the first row with a header, 3 the last row and 0
      // every other row, so a recycled row keeps the layout of its type.
      return 4;
   }

   @Override
   public int getItemViewType(int position) {
      // the first row shows an image instead of a header when it has no title
      if (position == 0) {
         CategoryItem item = items.get(position);
         if ((item.header.equals("") == true) && (item.image.equals("") == false)) {
            return 1;
         }
         return 2;
      }
      // Example with five items: position 0 is type 1 or 2, positions 1 to 3 are type 0, and
      // position 4 is type 3. With a single item the position-0 test runs first, so it gets a top
      // type.
      if (position == (items.size() - 1)) {
         return 3;
      }
      return 0;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View v = convertView;
      // A recycled convertView already has the layout of this position's type, so inflation
      // happens only when the list offers none.
      if (v == null) {
         LayoutInflater vi;
         vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         if (position == 0) {
            if (getItemViewType(position) == 1) {
               v = vi.inflate(R.layout.menu_rowtop_image, null);
               ViewHolder holder = new ViewHolder();
               holder.thumb = (ImageView) v.findViewById(R.id.menu_image);
               holder.progress = (ProgressBar) v.findViewById(R.id.menu_progressbar);
               v.setTag(holder);
            } else {
               v = vi.inflate(R.layout.menu_rowtop, null);
            }
         } else if (position == (items.size() - 1)) {
            v = vi.inflate(R.layout.menu_rowbot, null);
         } else {
            v = vi.inflate(R.layout.menu_row, null);
         }
      }
      CategoryItem item = items.get(position);
      if (item != null) {
         if (getItemViewType(position) == 1) {
            ViewHolder holder = (ViewHolder) v.getTag();
            AQuery aq = new AQuery(v);
            String url = General.GetFirstImage(item.getImage());
            // While AQuery says loading should wait, for example during a fast scroll, no download
            // of the real URL starts for this row.
            if (aq.shouldDelay(position, v, parent, url)) {
               aq.id(holder.thumb).image("", false, true, 0, 0);
            } else {
               // Loads with memory and file caching, shows the progress bar meanwhile, falls back
               // to the noimage drawable on failure, and keeps the height at 0.45 of the width.
               aq.id(holder.thumb).progress(holder.progress).image(
                     url, true, true, 0, R.drawable.noimage, null,
                     0, 0.45f);
            }
         } else {
            TextView tt = (TextView) v.findViewById(R.id.menu_headertext);
            if (tt != null) {
               tt.setText(item.header);
            }
         }
      }
      return v;
   }
}
