/*
 * ArrayAdapter over GroupItem records for the address overview list. Each row is inflated from
 * arrowitem_row and shows the group's title, and GetIdentifier maps a tapped position back to that
 * group's id.
 */
package com.talvavik.kieselapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Address groups in arrowitem_row, each showing its title.
 */
public class AddressOverviewAdapter extends ArrayAdapter<GroupItem> {

	/**
	 * The same list object is handed to the ArrayAdapter superclass, so items seen here and in the
	 * superclass stay in step.
	 */
	private ArrayList<GroupItem> items;

	public AddressOverviewAdapter(Context context, int textViewResourceId, ArrayList<GroupItem> items) {
		super(context, textViewResourceId, items);
		this.items = items;
	}

	/**
	 * Returns "" for a position at or past the end instead of throwing.
	 */
	public String GetIdentifier(int position) {
		String result = "";
		if (position < items.size()) {
			result = items.get(position).getId();
		}
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as is, and a new one is inflated only when the list has none to
		// offer.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.arrowitem_row, null);
		}
		TextView tt = (TextView) v.findViewById(R.id.menu_headertext);
		// If a layout has no menu_headertext view, the row is returned without a title instead of
		// failing.
		if (tt != null) {
			tt.setText(items.get(position).getTitle());
		}
		return v;
	}
}
