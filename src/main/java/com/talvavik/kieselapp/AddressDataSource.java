/*
 * Stores and reads addresses in the SQLite table address and groups in the table raid, using the
 * database of a shared mfSQLiteHelper. The constructor only fetches the helper; open must be
 * called before any other method, because database stays null until then, and close closes the
 * helper. Writers build ContentValues from an item and insert them; readers query all columns,
 * turn each cursor row into an item with cursorToAddress or cursorToGroup, and return a list
 * ordered by name for addresses and by the sorting column for groups.
 */
package com.talvavik.kieselapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class AddressDataSource {
	
	private SQLiteDatabase database;
	private mfSQLiteHelper dbHelper;
       
        public AddressDataSource(Context context) {
            
                dbHelper = mfSQLiteHelper.getSharedInstance(context);
               
        }
       
        public void open() throws SQLException {
             
                // getWritableDatabase may create or upgrade the database on first use, so open can
                // be slow and throws if the database cannot be opened for writing.
                database = dbHelper.getWritableDatabase();
		
        }
       
        public void close() {
		
                dbHelper.close();
		
        }
        
	public void createAddress(AddressItem address) {
		
                ContentValues values = new ContentValues();
                values.put("_id", address.getId());
                // The time column is written as the text 0; cursorToAddress never reads it back.
                values.put("time", "0");
                values.put("name", address.getName());
                values.put("email", address.getEmail());
                values.put("phone", address.getPhone());
		values.put("fax", address.getFax());
                values.put("parent_group", address.getParent());
                values.put("contact_group", address.getContact());
		values.put("street", address.getStreet());
                values.put("location", address.getLocation()); 
		values.put("country", address.getCountry());
		values.put("mobile", address.getMobile());
		
                // insert returns the new row id, or -1 when SQLite rejects the row, for example on
                // a constraint; this method returns nothing either way.
                database.insert("address", null, values);
        
        }

	public void deleteAddress(String addressId) {
                
                // Removes the row whose _id equals the id exactly; with no such row nothing
                // changes. A null id becomes the text null through String.valueOf.
                database.delete("address", "_id = ?",
                                new String[] { String.valueOf(addressId) });

        }

	public ArrayList<AddressItem> getAllAddresses() {
                
                ArrayList<AddressItem> addressList = new ArrayList<AddressItem>();
                
                Cursor cursor = database.query("address",
                                mfSQLiteHelper.TABLE_ADDRESS_ALL_COLUMNS, null, null, null, null, "name");
               
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // does not run and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                        AddressItem address = cursorToAddress(cursor);
			addressList.add(address);
			cursor.moveToNext();
                }
                // make sure to close the cursor
                cursor.close();
		return addressList;
       
	}

	public ArrayList<AddressItem> GetAddressForParent(String parent) {
                
                ArrayList<AddressItem> addressList = new ArrayList<AddressItem>();
               
                // LIKE matches ASCII letters without regard to case, and a % or _ inside parent
                // acts as a wildcard: parent 1% returns every address whose parent_group starts
                // with 1.
                Cursor cursor = database.query("address",
                                mfSQLiteHelper.TABLE_ADDRESS_ALL_COLUMNS, "parent_group like ?", new String[] { String.valueOf(parent) }, null, null, "name");
               
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                        AddressItem address = cursorToAddress(cursor);
			addressList.add(address);
			cursor.moveToNext();
                }
                // make sure to close the cursor
                cursor.close();
		return addressList;
       
	}
  
	/**
	 * Reads columns by position, so these indexes must follow the order of
	 * mfSQLiteHelper.TABLE_ADDRESS_ALL_COLUMNS; adding or moving a column there shifts every later
	 * field.
	 */
	private AddressItem cursorToAddress(Cursor cursor) {
                
                AddressItem address = new AddressItem();

		// column 1 holds the time and is not read
		address.setId(cursor.getString(0));
		address.setName(cursor.getString(2));
		address.setEmail(cursor.getString(3));
		address.setPhone(cursor.getString(4));
		address.setFax(cursor.getString(5));
		address.setParent(cursor.getString(6));
		address.setContact(cursor.getString(7));
		address.setStreet(cursor.getString(8));
		address.setLocation(cursor.getString(9));
		address.setCountry(cursor.getString(10));
		address.setMobile(cursor.getString(11));
                                
                return address;
        
        }
	
	/**
	 * Groups go to the table raid, again with the time column set to 0.
	 */
	public void createGroup(GroupItem group) {

                ContentValues values = new ContentValues();
                values.put("_id", group.getId());
                values.put("time", "0");
                values.put("title", group.getTitle());
                values.put("parent", group.getParent());
		values.put("lang", group.getLanguage());
                values.put("sorting", group.getSorting());
		
                database.insert("raid", null, values);

        }

	public void deleteGroup(String groupId) {
                
                database.delete("raid", "_id = ?",
                                new String[] { String.valueOf(groupId) });

        }

	public ArrayList<GroupItem> getAllGroups() {
                
                ArrayList<GroupItem> groupList = new ArrayList<GroupItem>();
                
                Cursor cursor = database.query("raid",
                                mfSQLiteHelper.TABLE_RAID_ALL_COLUMNS, null, null, null, null, "sorting"); 
		                              
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                        GroupItem group = cursorToGroup(cursor);
			groupList.add(group);
			cursor.moveToNext();
                }
                // make sure to close the cursor
                cursor.close();
		return groupList;
       
	}

	public ArrayList<GroupItem> GetGroupsForParent(String parent) {
                
                ArrayList<GroupItem> groupList = new ArrayList<GroupItem>();
               
                // Same LIKE matching as GetAddressForParent, here against the parent column of
                // raid, with results ordered by sorting.
                Cursor cursor = database.query("raid",
                                mfSQLiteHelper.TABLE_RAID_ALL_COLUMNS, "parent like ?", new String[] { String.valueOf(parent) }, null, null, "sorting");
		
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                        GroupItem group = cursorToGroup(cursor);
			groupList.add(group);
			cursor.moveToNext();
                }
                // make sure to close the cursor
                cursor.close();
		return groupList;
       
	}
  
	/**
	 * Positions must follow mfSQLiteHelper.TABLE_RAID_ALL_COLUMNS, as in cursorToAddress.
	 */
	private GroupItem cursorToGroup(Cursor cursor) {
                
                GroupItem group = new GroupItem();

		// column 1 holds the time and is not read
		group.setId(cursor.getString(0));
		group.setTitle(cursor.getString(2));
		group.setParent(cursor.getString(3));
		group.setLanguage(cursor.getString(4));
		group.setSorting(cursor.getString(5));
                                
                return group;
        
        }
	
	/**
	 * Returns the first address whose contact_group matches contact under LIKE, or null when none
	 * does; with no ORDER BY, which row comes first among several matches is not defined by SQL.
	 */
	public AddressItem GetAddressFromContactGroup(String contact) {
                
                AddressItem address = null;
		
                Cursor cursor = database.query("address",
                                mfSQLiteHelper.TABLE_ADDRESS_ALL_COLUMNS, "contact_group like ?", new String[] { String.valueOf(contact) }, null, null, null);
               
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                        address = cursorToAddress(cursor);
                }
                // make sure to close the cursor
                cursor.close();
		return address;
       
	}

}
