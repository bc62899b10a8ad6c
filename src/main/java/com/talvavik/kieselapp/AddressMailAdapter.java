/*
 * Shows a mail form for one AddressItem as a list: position 0 is a header with the item's name,
 * and any other position is a body row with captions from General.GetVerb and a send button. Both
 * kinds of row read items.get(0), and the button passes that item's email to
 * MainActivity.SendMailTo, so the context must be a MainActivity.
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

public class AddressMailAdapter extends ArrayAdapter<AddressItem> {

		private ArrayList<AddressItem> items;
		private Context mainContext;
		
		private ImageManager imageManager;
		
		public AddressMailAdapter(Context context, int textViewResourceId,
				ArrayList<AddressItem> items) {
				super(context, textViewResourceId, items);

				this.mainContext = context;
				this.items = items;

				this.imageManager = new ImageManager(context);
		}
		
		/**
		 * Two view types keep header and body rows apart when recycling, so a recycled view
		 * already has the layout its position needs.
		 */
		public int getViewTypeCount() {
				return 2;
		}

		public int getItemViewType(int position) {
				return position == 0 ? 0 : 1;
		}


		@Override
		public boolean areAllItemsEnabled()
		{
				return false;
		}

		/**
		 * Returning false for every row stops the list from treating taps on rows as item clicks,
		 * while the send button inside the body row still gets its own clicks.
		 */
		@Override
		public boolean isEnabled(int position)
		{
				return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

				View v = convertView;

				if (v == null) {
						LayoutInflater vi = (LayoutInflater) getContext()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						if (position == 0) {
								v = vi.inflate(R.layout.addressmail_headerrow, null);	
						}
						else {
								v = vi.inflate(R.layout.mail_bodyrow, null);	
								// Captions are set only when the body row is inflated; they do not
								// depend on the position, so a recycled body row already has them.
								String nameText = General.GetVerb("mai1");
								String mailText = General.GetVerb("mai3");
								String phoneText = General.GetVerb("mai2");
								String messageText = General.GetVerb("mai4");
								String sendText = General.GetVerb("mai5");
								TextView tt = (TextView) v.findViewById(R.id.mail_name_header);
								if (tt != null) {
										tt.setText(nameText);
								}
								TextView t1 = (TextView) v.findViewById(R.id.mail_phone_header);
								if (t1 != null) {
										t1.setText(phoneText);
								}
								TextView t2 = (TextView) v.findViewById(R.id.mail_email_header);
								if (t2 != null) {
										t2.setText(mailText);
								}
								TextView t3 = (TextView) v.findViewById(R.id.mail_content_header);
								if (t3 != null) {
										t3.setText(messageText);
								}
								Button bt = (Button) v.findViewById(R.id.mail_button);
								if (bt!= null) {
										bt.setText(sendText);
								}

						}
				}
				
				if (position == 0) {
						AddressItem item = items.get(0);
						if (item != null) {
								TextView tt = (TextView) v.findViewById(R.id.addressmail_headerrow_text1);
								if (tt != null) {
										tt.setText(item.getName());
								}
						}
				}
				else {
						// The body row uses the first item as well, so whatever the position, the
						// mail goes to the address shown in the header.
						AddressItem item = items.get(0);
						final String identifier = item.getEmail();
						Button bt = (Button) v.findViewById(R.id.mail_button);
						if (bt != null) {
								bt.setOnClickListener(new View.OnClickListener() {
												
												public void onClick(View v) {
														((MainActivity)mainContext).SendMailTo(identifier);
												}
												
										});
						}
				}

				return v;
		}
		
}
