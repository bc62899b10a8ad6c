/*
 * Reads and writes rows of the "language" table through the shared mfSQLiteHelper and maps each
 * row to a LanguageItem. open must be called before any query or insert, since they use the
 * database it stores, and close afterwards. General.GetVerb follows that open, query, close order
 * for each lookup.
 */
package com.talvavik.kieselapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class LanguageDataSource {

	// Member Fields
	private SQLiteDatabase database;
	private mfSQLiteHelper dbHelper;

	// Konstruktor
	public LanguageDataSource(Context context) {
		dbHelper = mfSQLiteHelper.getSharedInstance(context);
	}

	// Oeffne Datenbank
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	// Schließe Datenbank
	public void close() {
		dbHelper.close();
	}

	// Erstelle ein Item
	public void createLanguage(LanguageItem LanguageItem) {
		ContentValues values = new ContentValues();
		values.put("_id", LanguageItem.getId());
		// Every inserted row gets time "0", whatever the item holds.
		values.put("time", "0");
		values.put("key", LanguageItem.getKey());
		values.put("value", LanguageItem.getValue());
		values.put("language", LanguageItem.getLanguage());
		database.insert("language", null, values);
	}

	// Loesche ein Item
	public void deleteLanguage(String Id) {		
		// String.valueOf turns a null Id into the text "null".
		database.delete("language", 
				"_id = ?", new String[] { String.valueOf(Id) });
	}

	// Finde alle Items
	public List<LanguageItem> getAllLanguages() {
		List<LanguageItem> LanguageList = new ArrayList<LanguageItem>();

		Cursor cursor = database.query("language",
				mfSQLiteHelper.TABLE_LANGUAGE_ALL_COLUMNS, 
				null, 
				null, null, null, null);

		// On an empty table, moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			LanguageItem news = cursorToLanguage(cursor);
			LanguageList.add(news);
			cursor.moveToNext();
		}
		
		// Cursor schliessen
		cursor.close();
		return LanguageList;
	}

	public LanguageItem getVerbForLanguage(String key, int language) {
		LanguageItem rv = new LanguageItem();
		
		// LIKE without wildcards matches while ignoring ASCII case in SQLite; a '%' or '_' in key
		// acts as a wildcard. The language number is compared as text.
		String filter = "key like ? and language like ?";
		String[] filterArgs = new String[] { String.valueOf(key), String.valueOf(language) };
		
		Cursor cursor = database.query("language",
				mfSQLiteHelper.TABLE_LANGUAGE_ALL_COLUMNS, filter, filterArgs, null, null,
				null);

		cursor.moveToFirst();
		// Only the first matching row is used; if none matches, the freshly built LanguageItem is
		// returned.
		if (!cursor.isAfterLast()){
			rv = cursorToLanguage(cursor);
		}
		
		// Cursor schliessen
		cursor.close();
		return rv;
	}

	// Hole Objekt aus dem Cursor
	private LanguageItem cursorToLanguage(Cursor cursor) {
		LanguageItem news = new LanguageItem();
		// Columns are read by position, so this depends on the order of
		// TABLE_LANGUAGE_ALL_COLUMNS; index 1 is not read.
		news.setId(cursor.getString(0));
		news.setKey(cursor.getString(2));
		news.setValue(cursor.getString(3));
		news.setLanguage(cursor.getString(4));
		return news;
	}
}
