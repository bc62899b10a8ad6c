/*
 * Manages the app's single SQLite database file, which on first install is replaced by a prebuilt
 * copy from the assets. getSharedInstance hands out one helper per process. createDataBase checks
 * whether the file can be opened; if not, it lets SQLiteOpenHelper create the file and then
 * overwrites it byte for byte with the asset. Next to the framework's own handles, myDataBase is a
 * separate read-write handle that onOpen reopens each time the framework opens the database, and
 * close shuts both.
 */
package com.talvavik.kieselapp;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class mfSQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_ADDRESS = "address";
	public static final String TABLE_CATEGORY = "category";
	public static final String TABLE_LANGUAGE = "language";
	public static final String TABLE_NEWS = "news";
	public static final String TABLE_RAID = "raid";
	/**
	 * Each column string is spliced unchanged into its CREATE TABLE statement; only the news table
	 * has no autoincrement key and uses uid instead of _id.
	 */
	public static final String TABLE_ADDRESS_COLUMNS = "_id integer primary key autoincrement, time integer, name text, email text, phone text, fax text, parent_group integer, contact_group integer, street text, location text, country text, mobile text";
	public static final String TABLE_CATEGORY_COLUMNS = "_id integer primary key autoincrement, time integer, title text, parent integer, sorting integer, image text, tag text, style text";
	public static final String TABLE_LANGUAGE_COLUMNS = "_id integer primary key autoincrement, time integer, key text, value text, language integer";
	public static final String TABLE_NEWS_COLUMNS = "uid integer, time integer, image text, type text, equipment text, year integer, price integer, hours integer, manufacturer text, language integer, category integer, reminder integer, contact integer, position integer, style text";
	public static final String TABLE_RAID_COLUMNS = "_id integer primary key autoincrement, time integer, title text, parent integer, lang integer, sorting integer";
	/**
	 * Each ALL_COLUMNS array repeats the names of its matching column string in the same order, so
	 * the two have to be changed together.
	 */
	public static final String[] TABLE_ADDRESS_ALL_COLUMNS = { "_id", "time",
		    "name", "email", "phone", "fax", "parent_group", "contact_group",	"street", "location", "country", "mobile" };
	public static final String[] TABLE_CATEGORY_ALL_COLUMNS = { "_id", "time",
		    "title", "parent", "sorting", "image", "tag", "style" };
	public static final String[] TABLE_LANGUAGE_ALL_COLUMNS = { "_id", "time",
		    "key", "value", "language" };
	public static final String[] TABLE_NEWS_ALL_COLUMNS = { "uid", "time",
	    "image", "type", "equipment", "year", "price", "hours", "manufacturer", "language", "category", "reminder", "contact", "position", "style" };
	public static final String[] TABLE_NEWS_PRICE_COLUMN = { "price" };
	public static final String[] TABLE_NEWS_YEAR_COLUMN = { "year" };
	public static final String[] TABLE_NEWS_MANUFACTURER_COLUMN = { "manufacturer" };
	public static final String[] TABLE_RAID_ALL_COLUMNS = { "_id", "time",
	    "title", "parent", "lang", "sorting" };
	
	/**
	 * Raising this number makes onUpgrade drop and recreate every table, which discards all stored
	 * rows.
	 */
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "kiesel2.db";
	/**
	 * Created on the first call to getSharedInstance and kept for the process; later calls ignore
	 * their context argument.
	 */
	private static mfSQLiteHelper sharedInstance = null;
	
	/**
	 * Assigned only in createDataBase, which closes it right after opening it, so afterwards it
	 * holds a closed handle.
	 */
	public SQLiteDatabase db_Read = null;

	// Database creation statement
	private static final String DATABASE_CREATE_ADDRESS = "create table "
			+ TABLE_ADDRESS + "( " + TABLE_ADDRESS_COLUMNS + ");";
	private static final String DATABASE_CREATE_CATEGORY = "create table "
			+ TABLE_CATEGORY + "( " + TABLE_CATEGORY_COLUMNS + ");";
	private static final String DATABASE_CREATE_LANGUAGE = "create table "
			+ TABLE_LANGUAGE + "( " + TABLE_LANGUAGE_COLUMNS + ");";
	private static final String DATABASE_CREATE_NEWS = "create table "
			+ TABLE_NEWS + "( " + TABLE_NEWS_COLUMNS + ");";
	private static final String DATABASE_CREATE_RAID = "create table "
			+ TABLE_RAID + "( " + TABLE_RAID_COLUMNS + ");";

	public static mfSQLiteHelper getSharedInstance(Context context) {
		if (sharedInstance == null) {
			sharedInstance = new mfSQLiteHelper(context);
		}
		return sharedInstance;
	}
	
	/**
	 * Must run before openDataBase on a fresh install. getReadableDatabase creates the file
	 * through onCreate and triggers onOpen, which opens myDataBase, and both handles are closed
	 * before copyDataBase writes over the file. A copy failure is raised as java.lang.Error, so
	 * catch blocks for Exception do not stop it.
	 */
	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase();

		if (!dbExist) {
			// open data source to create new database
			db_Read = this.getReadableDatabase();
			db_Read.close();
			// onOpen opened myDataBase on the file that the copy replaces
			if (myDataBase != null)
				myDataBase.close();
				
			try {

				copyDataBase();

			} catch (IOException e) {

				// a later start copies again instead of taking the empty database as valid
				mainContext.deleteDatabase(DATABASE_NAME);
				throw new Error("Error copying database");

			}
		}
	}
	
	/**
	 * Deletes the file through a fixed path. Any exception is swallowed and the result of delete
	 * is ignored, so the caller cannot tell whether anything was removed.
	 */
	public void removeDataBase() {
		try {
			String DB_PATH = "/data/data/com.talvavik.kieselapp/databases/";
			String myPath = DB_PATH + DATABASE_NAME;
			 
			File f = new File(myPath);
			f.delete();
		} catch (Exception e) {
		}
	}

	/**
	 * Check if the database already exists to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {
		// Existence is judged by whether SQLite can open the file read-only; a file it cannot open
		// counts as missing and will be overwritten by the copy.
		SQLiteDatabase checkDB = null;

		try {
			String myPath = mainContext.getDatabasePath(DATABASE_NAME).getPath();
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			// database doesn't exist yet.

		}

		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB != null ? true : false;
	}

	/**
	 * Copies the database from the local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. Errors while copying reach the caller.
	 * 
	 * */
	private void copyDataBase() throws IOException {
		// Copies in 1024-byte chunks until read returns -1. Both streams are closed in the
		// finally, output first, even when the copy throws.
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {
			// Open the local db as the input stream
			myInput = mainContext.getAssets().open(DATABASE_NAME);

			// Path to the just created empty db
			String outFileName = mainContext.getDatabasePath(DATABASE_NAME).getPath();
			
			// Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		} finally {
			// Close the streams
			if (myOutput != null)
				myOutput.close();
			if (myInput != null)
				myInput.close();
		}
	}

	/**
	 * Opened read-write by openDataBase and replaced on each open, so it always points at the
	 * latest connection.
	 */
	public SQLiteDatabase myDataBase;
	private final Context mainContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 */
	private mfSQLiteHelper(Context context) {

		// The constructor is private, so instances come only from getSharedInstance.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mainContext = context;
	}

	/**
	 * Closing the earlier myDataBase first keeps repeated onOpen calls from piling up connections.
	 * If the file cannot be opened read-write, an SQLException reaches the caller.
	 */
	public void openDataBase() throws SQLException {

		// Open the database, closing the handle of an earlier open
		if (myDataBase != null)
			myDataBase.close();
		String myPath = mainContext.getDatabasePath(DATABASE_NAME).getPath();
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	@Override
	public synchronized void close() {

		// myDataBase is closed before super.close, so both the separate handle and the framework's
		// handles are released together.
		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}
	
	/**
	 * Every open done by SQLiteOpenHelper also opens myDataBase, so the file holds two connections
	 * while it is open.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		// open data source
		openDataBase();
	}

	/**
	 * Builds the five empty tables in a new file; on a first install createDataBase then replaces
	 * that file with the asset copy.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_ADDRESS);
		db.execSQL(DATABASE_CREATE_CATEGORY);
		db.execSQL(DATABASE_CREATE_LANGUAGE);
		db.execSQL(DATABASE_CREATE_NEWS);
		db.execSQL(DATABASE_CREATE_RAID);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All five tables are dropped and recreated empty, so they hold no rows until they are
		// filled again.
		Log.w(mfSQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADDRESS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LANGUAGE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RAID);
		onCreate(db);
	}
}
