/*
 * Adapter for a contact screen of two rows, both built from the first NewsItem in the list.
 * Position 0 shows a summary of that item with labels, details and a picture. Any other position
 * shows the mail form, whose button hands the item's id to MainActivity.SendMailTo. Label texts
 * come from General.GetVerb in the current language.
 */
package com.talvavik.kieselapp;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.util.ArrayList;

public class MailAdapter extends ArrayAdapter<NewsItem> {
	private Context mainContext;
	private ArrayList<NewsItem> items;
	private ImageManager imageManager;

	public MailAdapter(Context _context, int textViewResourceId, ArrayList<NewsItem> items) {
		super(_context, textViewResourceId, items);
		this.mainContext = _context;
		this.items = items;
		
		imageManager = new ImageManager(_context);
	}

	@Override
	public int getViewTypeCount() {
		// Two row types: the summary and the form.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Using the position as the type is valid only while the list holds at most two rows,
		// since types must stay below getViewTypeCount.
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// No row is selectable or clickable as a whole; the form's button still takes its own
		// clicks.
		return false;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Labels are set only when a row is inflated, because a recycled row of the same type
		// already carries them.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			if (position == 0) {
				v = vi.inflate(R.layout.contact_headerrow, null);

				// Labels
				String ref = General.GetVerb("pro1");
				String year = General.GetVerb("pro2");
				String hours = General.GetVerb("pro3");
				String price = General.GetVerb("price2");

				TextView t = (TextView) v.findViewById(R.id.contact_ref_header);
				if (t != null) {
					t.setText(ref);
				}

				t = (TextView) v.findViewById(R.id.contact_year_header);
				if (t != null) {
					t.setText(year);
				}

				t = (TextView) v.findViewById(R.id.contact_hours_header);
				if (t != null) {
					t.setText(hours);
				}

				t = (TextView) v.findViewById(R.id.contact_price_header);
				if (t != null) {
					t.setText(price);
				}
			} else {
				v = vi.inflate(R.layout.mail_bodyrow, null);

				String name = General.GetVerb("mai1");
				String mail = General.GetVerb("mai3");
				String phone = General.GetVerb("mai2");
				String message = General.GetVerb("mai4");
				String send = General.GetVerb("mai5");

				TextView t = (TextView) v.findViewById(R.id.mail_name_header);
				if (t != null) {
					t.setText(name);
				}

				t = (TextView) v.findViewById(R.id.mail_phone_header);
				if (t != null) {
					t.setText(phone);
				}

				t = (TextView) v.findViewById(R.id.mail_email_header);
				if (t != null) {
					t.setText(mail);
				}

				t = (TextView) v.findViewById(R.id.mail_content_header);
				if (t != null) {
					t.setText(message);
				}

				Button b = (Button) v.findViewById(R.id.mail_button);
				if (b != null) {
					b.setText(send);
				}
			}
		}
		// Item data is bound on every call, whether the row is new or recycled.
		if (position == 0) {
			final NewsItem item = items.get(0);
			if (item != null) {
				// Header und Description
				TextView t = (TextView) v.findViewById(R.id.contact_header);
				if (t != null) {
					// The manufacturer goes through CleanManufacturerString before the type is
					// appended after a space.
					String header = General.CleanManufacturerString(item.getManufacturer()) + " " + item.getType();
					t.setText(header);
				}

				t = (TextView) v.findViewById(R.id.contact_ref_body);
				if (t != null) {
					t.setText(item.getId());
				}

				t = (TextView) v.findViewById(R.id.contact_year_body);
				if (t != null) {
					t.setText(item.getYear());
				}

				t = (TextView) v.findViewById(R.id.contact_hours_body);
				if (t != null) {
					t.setText(item.getHours());
				}

				t = (TextView) v.findViewById(R.id.contact_price_body);
				if (t != null) {
					t.setText(item.getPrice());
				}

				AQuery aq = new AQuery(v);
				String url = General.GetFirstImage(item.getImage());
				Resources res = mainContext.getResources();
				// Unlike in IntroListAdapter, the first image name is prefixed here with the
				// image_url base.
				url = res.getString(R.string.image_url) + url;
				if (aq.shouldDelay(position, v, parent, url)) {
					aq.id(R.id.contact_headerpic).image("", false, true, 0, 0);
				} else {
					aq.id(R.id.contact_headerpic).image(url, true, true, 0, R.drawable.noimage, null, 0, 0.75f);
				}
			}
		} else {
			// The form row always refers to the first item, whatever its own position.
			NewsItem item = items.get(0);
			final String identifier = item.getId();
			Button b = (Button) v.findViewById(R.id.mail_button);
			if (b != null) {
				b.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Requires that the adapter was built with the MainActivity as its
						// context; otherwise this cast throws ClassCastException.
						final MainActivity activity = (MainActivity) mainContext;
						activity.SendMailTo(identifier);
					}
				});
			}
		}
		return v;
	}
}
