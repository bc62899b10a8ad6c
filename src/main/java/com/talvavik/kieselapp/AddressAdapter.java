/*
 * Fills address_row list rows for a list of AddressItem entries, one row per item at the same
 * index. getView inflates a row only when no recycled view is offered, and sets the phone, fax and
 * mail captions from General.GetVerb just then, since they are the same for every row. Each call
 * then writes the item's name, street, location, country, phone, fax and email into the row and
 * wires its two buttons: one places a call to the row's phone number, the other hands the item to
 * MainActivity.ShowMailScreen.
 */
package com.talvavik.kieselapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class AddressAdapter extends ArrayAdapter<AddressItem> {
		 
		private ArrayList<AddressItem> items;
		/**
		 * Used to start the call intent and, on the mail button, cast to MainActivity, so the
		 * adapter needs a MainActivity as its context.
		 */
		private Context mainContext;
		
		public AddressAdapter(Context context, int textViewResourceId, ArrayList<AddressItem> items) {
				super(context, textViewResourceId, items);

				mainContext = context;
				this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

				View v = convertView;

				if (v == null) {
						LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						v = vi.inflate(R.layout.address_row, null);
						
						String phoneText = General.GetVerb("con2");
						String faxText = General.GetVerb("con4");
						String mailText = General.GetVerb("con3");
						
						TextView tv51 = (TextView) v.findViewById(R.id.address_phone_header);
						if (tv51 != null) {
								tv51.setText(phoneText);
						}
						TextView tv61 = (TextView) v.findViewById(R.id.address_fax_header);
						if (tv61 != null) {
								tv61.setText(faxText);
						}
						TextView tv71 = (TextView) v.findViewById(R.id.address_mail_header);
						if (tv71 != null) {
								tv71.setText(mailText);
						}
						
				}

				// Runs for fresh and recycled rows alike, so every field and both listeners are
				// overwritten with this position's values and a recycled row does not keep the
				// previous item's data.
				AddressItem item = items.get(position);
				if (item != null) {
						
						TextView tv = (TextView) v.findViewById(R.id.address_headertext);
						if (tv != null) {
								tv.setText(item.getName());
						}
						TextView tv2 = (TextView) v.findViewById(R.id.address_street);
						if (tv2 != null) {
								tv2.setText(item.getStreet());
						}
						TextView tv3 = (TextView) v.findViewById(R.id.address_location);
						if (tv3 != null) {
								tv3.setText(item.getLocation());
						}
						TextView tv4 = (TextView) v.findViewById(R.id.address_country);
						if (tv4 != null) {
								tv4.setText(item.getCountry());
						}
						
						TextView tv5 = (TextView) v.findViewById(R.id.address_phone_body);
						if (tv5 != null) {
								tv5.setText(item.getPhone());
						}
						TextView tv6 = (TextView) v.findViewById(R.id.address_fax_body);
						if (tv6 != null) {
								tv6.setText(item.getFax());
						}
						TextView tv7 = (TextView) v.findViewById(R.id.address_mail_body);
						if (tv7 != null) {
								tv7.setText(item.getEmail());
						}
						
						final String phoneNumber = item.getPhone();
						final String identifier = item.getEmail();
						
						Button contactButton = (Button) v.findViewById(R.id.address_phone_button);
						if (contactButton != null) {
								contactButton.setOnClickListener(new View.OnClickListener() {

												public void onClick(View v) {

														// ACTION_CALL dials at once rather than opening the
														// dialer, which Android allows only when the app
														// holds the CALL_PHONE permission.
														Intent intent = new Intent(Intent.ACTION_CALL);
														intent.setData(Uri.parse("tel:" + phoneNumber));
														mainContext.startActivity(intent);
												
												}
												
										});
						}
						
						Button mailButton = (Button) v.findViewById(R.id.address_mail_button);
						if (mailButton != null) {
								mailButton.setOnClickListener(new View.OnClickListener() {
												
												public void onClick(View v) {
														((MainActivity)mainContext).ShowMailScreen(item);
												}
												
										});
						}

				}

				return v;
		}
		
}
