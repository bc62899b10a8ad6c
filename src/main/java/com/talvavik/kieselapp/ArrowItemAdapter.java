/*
 * Lists CategoryItem entries, each row showing the item's header and, when the item has an image
 * name, a drawable named cat plus the item id with the arrow hidden. getItemViewType and getView
 * both choose the layout from whether the image is empty, so recycled rows keep a matching layout.
 * GetIdentifier and GetItem give callers position lookups that return an empty id or an empty item
 * instead of failing past the end.
 */
package com.talvavik.kieselapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ArrowItemAdapter extends ArrayAdapter<CategoryItem> {
	    
		Context context; 
	
		private ArrayList<CategoryItem> items;
		
		public ArrowItemAdapter(Context context, int textViewResourceId,
				ArrayList<CategoryItem> items) {
				super(context, textViewResourceId, items);
				this.context = context;
				this.items = items;
		}
		
		/**
		 * Returns the id at position, or an empty string when position is at or past the end of
		 * the list.
		 */
		public String GetIdentifier(int position) {
				
				String result = "";
				
				if (position < items.size()) {
						result = items.get(position).getId();
				}
				
				
				return result;
		
		
		
		}
		
		public CategoryItem GetItem(int position) {
				
				CategoryItem result;
				
				if (position < items.size()) {
						result = items.get(position);
				}
				else {
						/* Out of range: return an empty item */
						result = new CategoryItem();
				}
				
				
				return result;
		
		
		
		}

		@Override
		public int getViewTypeCount() {
				return 2;
		}

		/**
		 * Rows with an image use arrowitem_row2, the others arrowitem_row; a recycled row keeps
		 * the layout of its type.
		 */
		@Override
		public int getItemViewType(int position) {
				return General.isEmpty(items.get(position).getImage()) ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

				View v = convertView;

				CategoryItem item = items.get(position);
				
				if (v == null) {
						LayoutInflater vi = (LayoutInflater) getContext()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						if (!General.isEmpty(item.getImage())) {
								v = vi.inflate(R.layout.arrowitem_row2, null);
						}
						else {
								v = vi.inflate(R.layout.arrowitem_row, null);
						}
				}

				
				if (item != null) {
						TextView tt = (TextView) v.findViewById(R.id.menu_headertext);
						if (tt != null) {
								tt.setText(item.getHeader());
						}
						String image = item.getImage();
						if (!General.isEmpty(image)) {
								ImageView imageView = (ImageView) v.findViewById(R.id.arrowitem_thumb);
								if (imageView != null) {
										try {
												
												String catId = item.getId();
												
												// For id 12 the name is drawable/cat12; only the id
												// builds the name, the image text just decides
												// whether to try.
												String uri = "drawable/cat" + catId;
												// getIdentifier returns 0 when no such drawable
												// exists, and getDrawable(0) then throws, which the
												// catch below absorbs: the thumbnail stays as the
												// layout has it and the arrow stays visible.
												int imageResource = context.getResources().getIdentifier(uri, null, context.getPackageName());
												Drawable drawable = context.getResources().getDrawable(imageResource);	
        										imageView.setImageDrawable(drawable);
        										
												imageView.setVisibility(View.VISIBLE);
												

												ImageView arrowView = (ImageView) v.findViewById(R.id.arrowitem_arrow);
												if (arrowView != null) {
														arrowView.setVisibility(View.INVISIBLE);
												}

										}
										catch (Exception ex) {

										}
								}
						}
				
					

				}

				return v;
		}
		
}
