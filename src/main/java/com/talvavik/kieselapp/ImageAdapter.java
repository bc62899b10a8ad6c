/*
 * BaseAdapter for a gallery of image names. Each view is an ImageView whose picture AQuery fetches
 * from the image_url resource prefix plus the name, falling back to the noimage drawable.
 */
package com.talvavik.kieselapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;

import java.util.ArrayList;

/**
 * Gallery adapter of image names; each is loaded from the image_url resource through AQuery.
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> items;

	public ImageAdapter(Context context, ArrayList<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused and only gets a new image request; a new ImageView is made
		// only when none is passed in.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
		}
		// The URL is the plain concatenation of the resource text and the item, so the prefix must
		// end where the name begins.
		String url = context.getResources().getString(R.string.image_url) + items.get(position);
		// The AQuery arguments enable the memory and file caches, ask for no downscaling (target
		// width 0) and show R.drawable.noimage on failure.
		new AQuery(imageView).image(url, true, true, 0, R.drawable.noimage);
		return imageView;
	}
}
