/*
 * List adapter that shows each CategoryItem as a row with its header text and a thumbnail of the
 * first image from its comma-separated image list. Rows are inflated once and reused through a
 * ViewHolder kept in the view's tag. AQuery loads the thumbnail with the row's progress bar and
 * holds back the fetch while it reports that loading should be delayed.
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

public class IntroListAdapter extends ArrayAdapter<CategoryItem> {
	private Context context;
	private ArrayList<CategoryItem> items;
	public ImageManager imageManager;

	public IntroListAdapter(Context _context, int textViewResourceId, ArrayList<CategoryItem> items) {
		super(_context, textViewResourceId, items);
		this.context = _context;
		this.items = items;

		imageManager = new ImageManager(context);
	}

	/**
	 * Returns an empty CategoryItem for positions at or beyond the end instead of throwing.
	 */
	public CategoryItem GetItem(int position) {
		CategoryItem rv;
		if (position < items.size()) {
			rv = items.get(position);
		} else {
			rv = new CategoryItem();
		}
		return rv;
	}

	@Override
	public int getViewTypeCount() {
		// A single row type, so any recycled row can be rebound to any position.
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Only new rows inflate and look up their child views; recycled rows reuse the holder
		// stored in the tag.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.introlist_row, null);
			ViewHolder holder = new ViewHolder();
			holder.header = (TextView) v.findViewById(R.id.introlist_header);
			holder.thumb = (ImageView) v.findViewById(R.id.introlist_headerpic);
			holder.progress = (ProgressBar) v.findViewById(R.id.introlist_progressbar);
			v.setTag(holder);
		}
		final CategoryItem item = items.get(position);
		ViewHolder holder = (ViewHolder) v.getTag();
		if (item != null && holder != null) {
			if (holder.header != null) {
				holder.header.setText(item.header);
			}
			AQuery aq = new AQuery(v);
			// The first image name is used directly as the URL, with no base prefix added.
			String url = General.GetFirstImage(item.getImage());
			// While AQuery reports that the load should wait, the thumbnail is set from an empty
			// URL, so no fetch starts for this position yet.
			if (aq.shouldDelay(position, v, parent, url)) {
				aq.id(holder.thumb).image("", false, true, 0,
						0);
			} else {
				// Cached in memory and on file, falls back to the noimage drawable and uses an
				// aspect ratio of 0.75.
				aq.id(holder.thumb).progress(
						holder.progress).image(url, true, true, 0,
						R.drawable.noimage, null, 0, 0.75f);
			}
		}
		return v;
	}

	private class ViewHolder {
		public TextView header;
		public ImageView thumb;
		public ProgressBar progress;
	}
}
