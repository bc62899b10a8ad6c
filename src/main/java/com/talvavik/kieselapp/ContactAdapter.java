/*
 * Shows one listing with its contact as a list of Object rows: position 0 must hold a NewsItem,
 * shown in contact_headerrow, and position 1 an AddressItem, shown in contact_bodyrow. Captions
 * come from General.GetVerb and are set only when a row is inflated, while for positions 0 and 1
 * the item values and the header picture are written on every call. The body row's button shows
 * the contact's phone number and places a call to it. Rows are not clickable as list items.
 */
package com.talvavik.kieselapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class ContactAdapter extends ArrayAdapter<Object> {

	private ArrayList<Object> items;
	private Context mainContext;

	private ImageManager imageManager;

	public ContactAdapter(Context context, int textViewResourceId,
			ArrayList<Object> items) {
		super(context, textViewResourceId, items);

		this.mainContext = context;
		this.items = items;

		this.imageManager = new ImageManager(context);
	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Position 0 gets the header layout and every other position the body layout; the view type
	 * keeps recycled views matching.
	 */
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		if (position == 0) {
			v = vi.inflate(R.layout.contact_headerrow, null);
			String refText = General.GetVerb("pro1");
			String yearText = General.GetVerb("pro2");
			String hoursText = General.GetVerb("pro3");
			String priceText = General.GetVerb("price2");
			TextView t11 = (TextView) v.findViewById(R.id.contact_ref_header);
			if (t11 != null) {
				t11.setText(refText);
			}
			TextView t21 = (TextView) v.findViewById(R.id.contact_year_header);
			if (t21 != null) {
				t21.setText(yearText);
			}
			TextView t31 = (TextView) v.findViewById(R.id.contact_hours_header);
			if (t31 != null) {
				t31.setText(hoursText);
			}
			TextView t41 = (TextView) v
					.findViewById(R.id.contact_price_header);
			if (t41 != null) {
				t41.setText(priceText);
			}
		} else {
			v = vi.inflate(R.layout.contact_bodyrow, null);
			String contactText = General.GetVerb("con1");
			String phoneText = General.GetVerb("con2");
			String faxText = General.GetVerb("con4");
			// The field under this caption, contact_mail_body, is filled with the contact's mobile
			// number.
			String mailText = "M";

			TextView tt = (TextView) v.findViewById(R.id.contact_body_header);
			if (tt != null) {
				tt.setText(contactText);
			}
			TextView tv51 = (TextView) v.findViewById(R.id.contact_phone_header);
			if (tv51 != null) {
				tv51.setText(phoneText);
			}
			TextView tv61 = (TextView) v.findViewById(R.id.contact_fax_header);
			if (tv61 != null) {
				tv61.setText(faxText);
			}
			TextView tv71 = (TextView) v.findViewById(R.id.contact_mail_header);
			if (tv71 != null) {
				tv71.setText(mailText);
			}

		}
		}

		if (position == 0) {
			NewsItem item = (NewsItem) items.get(0);
			if (item != null) {
				TextView tt = (TextView) v.findViewById(R.id.contact_header);
				if (tt != null) {
					// The title joins the cleaned manufacturer and the type with one space, so a
					// manufacturer cleaned to X with type Y100 gives X Y100.
					tt.setText(General.CleanManufacturerString(item
							.getManufacturer()) + " " + item.getType());
				}

				TextView t11 = (TextView) v.findViewById(R.id.contact_ref_body);
				if (t11 != null) {
					t11.setText(item.getId());
				}
				TextView t21 = (TextView) v
						.findViewById(R.id.contact_year_body);
				if (t21 != null) {
					t21.setText(item.getYear());
				}
				TextView t31 = (TextView) v
						.findViewById(R.id.contact_hours_body);
				if (t31 != null) {
					t31.setText(item.getHours());
				}
				TextView t41 = (TextView) v
						.findViewById(R.id.contact_price_body);
				if (t41 != null) {
					t41.setText(item.getPrice());
				}
				
				AQuery aq = new AQuery(v);
				// Only the entry picked by General.GetFirstImage from the image field is appended
				// to the base URL from R.string.image_url.
				String image = General.GetFirstImage(item.getImage());
				Resources res = mainContext.getResources();
				String url = res.getString(R.string.image_url) + image;
				// AQuery's shouldDelay returns true while the list is being flung and the image is
				// not cached; the view then gets an empty URL so nothing downloads. Otherwise the
				// image loads with memory and file caching, no target width, R.drawable.noimage as
				// the fallback and a 0.75 height-to-width ratio.
				if(aq.shouldDelay(position, v, parent, url)){
				    aq.id(R.id.contact_headerpic).image("", false, true, 0, 0);
				}else{
				    aq.id(R.id.contact_headerpic).image(url, true, true, 0, R.drawable.noimage, null, 0,  0.75f);
				}
			}
		} else if (position == 1) {
			// The cast assumes index 1 holds an AddressItem; a position past 1 inflates a body row
			// but fills none of its fields.
			AddressItem item = (AddressItem) items.get(1);
			TextView tv5 = (TextView) v
					.findViewById(R.id.contact_phone_body);
			if (tv5 != null) {
				tv5.setText(item.getPhone());
			}
			TextView tv6 = (TextView) v
					.findViewById(R.id.contact_fax_body);
			if (tv6 != null) {
				tv6.setText(item.getFax());
			}
			TextView tv7 = (TextView) v
					.findViewById(R.id.contact_mail_body);
			if (tv7 != null) {
				tv7.setText(item.getMobile());
			}

			final String number = item.getPhone();

			
			if (item != null) {
				TextView tt = (TextView) v
						.findViewById(R.id.contact_body_name);
				if (tt != null) {
					tt.setText(item.getName());
				}
				
				Button bt = (Button) v
						.findViewById(R.id.contact_body_button);
				if (bt != null) {
					bt.setText(number);
					
					bt.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {

							// ACTION_CALL dials at once without the dialer screen, which Android
							// permits only with the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + number));
							mainContext.startActivity(intent);

						}
					});
				}
			}

			
		} 

		return v;
	}

}
