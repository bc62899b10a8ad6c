/*
 * Reads and writes two SQLite tables, news and category, through a database taken from the shared
 * mfSQLiteHelper instance, and turns their rows into NewsItem and CategoryItem objects. open()
 * must run before any other data call, because every insert, delete and query uses the database
 * field it sets. News queries filter on General.currentLanguage and, unless the category is "0",
 * on one category. Each news row passes through cursorToNews, which shows a placeholder for zero
 * year, price or hours and formats price and hours. Category rows go through cursorToCategory,
 * while getManufacturer, getPrices and getYears build CategoryItem lists from distinct news column
 * values.
 */
package com.talvavik.kieselapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;

public class NewsDataSource {
  
  // Database fields
	private SQLiteDatabase database;
	/**
	 * Comes from getSharedInstance; close() closes this helper rather than the database field
	 * directly.
	 */
	private mfSQLiteHelper dbHelper;
	
	/**
	 * Set up once in initFormatters and reused by cursorToNews for every row read.
	 */
	private NumberFormat priceFormatter, hoursFormatter;
	/**
	 * Text from General.GetVerb("pro7"), shown in place of a stored "0" for year, price or hours,
	 * and for a "0" entry in getPrices and getYears.
	 */
	private String placeHolder;
	
  /**
   * Only fetches the helper and prepares the formatters; no database is opened here, so open()
   * must follow before any data call.
   */
  public NewsDataSource(Context context) {
    dbHelper = mfSQLiteHelper.getSharedInstance(context);
    initFormatters();
  }

  /**
   * Until this runs the database field is null, and every insert, delete or query here would throw
   * NullPointerException.
   */
  public void open() throws SQLException {
    database = dbHelper.getWritableDatabase();
  }

  public void close() {
    dbHelper.close();
  }
  
  private void initFormatters()
  {
  	// The currency format of the default locale supplies the grouping and fraction digits, and the
  	// symbol is blanked below so only the number shows.
  	priceFormatter = NumberFormat.getCurrencyInstance();
  	priceFormatter.setMaximumFractionDigits(2);
  	// getDecimalFormatSymbols returns a copy, so the changed symbols must be set back on the
  	// formatter for the empty currency symbol to take effect.
  	DecimalFormatSymbols df = ((DecimalFormat) priceFormatter).getDecimalFormatSymbols();
  	df.setCurrencySymbol("");
  	((DecimalFormat) priceFormatter).setDecimalFormatSymbols(df);
  	
  	// With no fraction digits and an English locale, 1500 formats as "1,500".
  	hoursFormatter = NumberFormat.getNumberInstance();
  	hoursFormatter.setMaximumFractionDigits(0);	
  	
  	placeHolder = General.GetVerb("pro7");
  }

  /**
   * Maps each NewsItem getter to its column, except reminder, which is always stored as 0 whatever
   * the item holds.
   */
  public void createNews(NewsItem item) {
    ContentValues values = new ContentValues();
   
    values.put("uid", item.getId());
    values.put("time", item.getTime());
    values.put("image", item.getImage());    
    values.put("type", item.getType());
    values.put("equipment", item.getEquipment());
    values.put("year", item.getYear());
    values.put("price", item.getPrice());
    values.put("hours", item.getHours());
    values.put("manufacturer", item.getManufacturer());
    values.put("language", item.getLanguage());
    values.put("category", item.getCategory());
    values.put("reminder", 0);
    values.put("contact", item.getContact());
    values.put("position", item.getPosition());
    values.put("style", item.getStyle());

    database.insert("news", null, values);   
  }
  
  /**
   * Removes only rows matching all three values, so the same uid stored under another category or
   * language stays.
   */
  public void deleteNews(String id, String category, String language) {
    database.delete("news", "uid = ? AND category = ? AND language = ?", new String[] { id, category, language });
  }

  public ArrayList<NewsItem> getAllNews() {
    ArrayList<NewsItem> list = new ArrayList<NewsItem>();

    // No selection or ordering, so rows of every language come back in no defined order.
    Cursor cursor = database.query("news", mfSQLiteHelper.TABLE_NEWS_ALL_COLUMNS, null, null, null, null, null);

    // On an empty cursor moveToFirst leaves it after the last row, so the loop runs zero times and
    // an empty list is returned.
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
        NewsItem item = cursorToNews(cursor);
        list.add(item);
        cursor.moveToNext();
    }
    // make sure to close the cursor
    cursor.close();
    return list;
  }
  
  /**
   * Category "0" returns every news row of the current language, ordered by position and then
   * newest time; any other value filters on that category and leaves time out of the ordering.
   */
  public ArrayList<NewsItem> GetNewsWithCategory(String category)
  {
        ArrayList<NewsItem> list = new ArrayList<NewsItem>();
        // The language is an int, so concatenating it into the where clause adds only digits.
        int language = General.currentLanguage;
        String sort = "position, time DESC, manufacturer, type DESC, year DESC, price DESC";
        
        
        Cursor cursor;
        
        if (category.equalsIgnoreCase("0"))
        	cursor = database.query("news", mfSQLiteHelper.TABLE_NEWS_ALL_COLUMNS, "language = " + String.valueOf(language), null, null, null, sort);
        else
        {
	        String where = "category = ? and language = " + String.valueOf(language);
	        sort = "position, manufacturer, type DESC, year DESC, price DESC";
	        
	        cursor = database.query("news", mfSQLiteHelper.TABLE_NEWS_ALL_COLUMNS, where, new String[] { category }, null, null, sort);
        }
    	cursor.moveToFirst();
    	while (!cursor.isAfterLast())
    	{
    		NewsItem item = cursorToNews(cursor);
    		list.add(item);
    		cursor.moveToNext();
    	}
    	// make sure to close the cursor
    	cursor.close();    	
        
        return list;        
  }
  
  /**
   * Returns a blank new NewsItem, never null, when no row has this uid in the current language; if
   * several rows match, only the first in sort order is used.
   */
  public NewsItem GetNewsWithId(String id)
  {
      int language = General.currentLanguage;
      String sort = "manufacturer, type DESC, price DESC";
              
      Cursor cursor;
      NewsItem item = new NewsItem();

      cursor = database.query("news", mfSQLiteHelper.TABLE_NEWS_ALL_COLUMNS,
          "uid = ? and language = " + String.valueOf(language), new String[] { id }, null,
          null, sort);

    	cursor.moveToFirst();
    	if (!cursor.isAfterLast())
    	{
    		item = cursorToNews(cursor);
    		cursor.moveToNext();   		
    	}
    	// make sure to close the cursor
    	cursor.close();
        
        return item;        
  }
  
  /**
   * The column indexes must follow the order of TABLE_NEWS_ALL_COLUMNS. Columns 1 and 9 are not
   * read, and language, contact, position and time are not copied into the item.
   */
  private NewsItem cursorToNews(Cursor cursor)
  {
    // Year, price and hours are compared as text against "0", and a stored zero is shown as the
    // placeholder instead of a number.
    String htmlYear, htmlPrice, htmlHours, htmlManufacturer;
  	
  	htmlYear = cursor.getString(5);
  	if (htmlYear.equalsIgnoreCase("0"))
  		htmlYear = placeHolder;
  	
  	htmlPrice = cursor.getString(6);
  	if (htmlPrice.equalsIgnoreCase("0"))
  		htmlPrice = placeHolder;
  	else
			htmlPrice = priceFormatter.format(Double.parseDouble(htmlPrice));
  	
  	htmlHours = cursor.getString(7);
  	if (htmlHours.equalsIgnoreCase("0"))
  		htmlHours = placeHolder;
  	else
  			htmlHours = hoursFormatter.format(Integer.parseInt(htmlHours));
  	
  	htmlManufacturer = cursor.getString(8);
  	
  	NewsItem item = new NewsItem();
  	item.id = cursor.getString(0);
  	item.image = cursor.getString(2);
  	item.type = cursor.getString(3);
  	item.equipment = cursor.getString(4);
  	item.year = htmlYear;
  	item.price = htmlPrice;
  	item.hours = htmlHours;
  	item.category = cursor.getString(10);
  	item.manufacturer = htmlManufacturer;
  	item.reminder = cursor.getString(11);
  	item.style = cursor.getString(14);
  	return item;
  }
  
  /**
   * Category rows always get time "0", and the header is stored in the title column.
   */
  public void createCategory(CategoryItem item) {
    ContentValues values = new ContentValues();
    
    values.put("_id", item.getId());
    values.put("time", "0");
    values.put("title", item.getHeader());
    values.put("parent", item.getParent());
    values.put("sorting", item.getSorting());
    values.put("image", item.getImage());    
    values.put("tag", item.getTag());
    values.put("style", item.getStyle());

    database.insert("category", null, values);   
  }
  
  /**
   * Deletes by _id alone, whatever the parent.
   */
  public void deleteCategory(String id) {
    database.delete("category", "_id = ?", new String[] { id });
  }

  public ArrayList<CategoryItem> getAllCategories() {
    ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();

    // Fixed filter: children of parent 3 except _id 15, in their sorting order.
    Cursor cursor = database.query("category", 
        mfSQLiteHelper.TABLE_CATEGORY_ALL_COLUMNS, "parent = 3 AND _id != 15", null, null, null, "sorting");

    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
        CategoryItem item = cursorToCategory(cursor);
        list.add(item);
        cursor.moveToNext();
    }
    // make sure to close the cursor
    cursor.close();
    return list;
  }
  
  public CategoryItem getMapCategoryItem()
  {
  	CategoryItem item = null;
  	
    // LIKE without wildcards matches the whole tag "map2", case-insensitively for ASCII in SQLite;
    // null comes back when no row matches, and the first row when several do.
    Cursor cursor = database.query("category", mfSQLiteHelper.TABLE_CATEGORY_ALL_COLUMNS, "tag LIKE 'map2'", null, null, null, null);
    cursor.moveToFirst();
    if (!cursor.isAfterLast()) {
        item = cursorToCategory(cursor);        
    }
    cursor.close();
    return item;
  }
  
  /**
   * Headers that begin with "#" are keys rather than text: "#abc" is replaced by the result of
   * General.GetVerb("abc").
   */
  public ArrayList<CategoryItem> getCategoriesWithParent(String id) {
    ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();

    Cursor cursor = database.query("category", 
        mfSQLiteHelper.TABLE_CATEGORY_ALL_COLUMNS, "parent = ?", new String[] { id }, null, null, "sorting");

    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
        CategoryItem item = cursorToCategory(cursor);
        
        if (item.header.startsWith("#"))
        {
        	// replaceFirst takes a regex, but "#" has no special meaning there, so only the
        	// leading '#' is removed.
        	String verb = item.header.replaceFirst("#", "");
        	item.header = General.GetVerb(verb);
        }
        list.add(item);
        cursor.moveToNext();
    }
    // make sure to close the cursor
    cursor.close();
    return list;
  }
  
  /**
   * Returns the same children as getCategoriesWithParent, but image and header are both
   * overwritten with "cat" plus the id, e.g. id "12" gives "cat12".
   */
  public ArrayList<CategoryItem> getCategoriesWithParentForLanguage(String id) {
    ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();

    Cursor cursor = database.query("category", 
        mfSQLiteHelper.TABLE_CATEGORY_ALL_COLUMNS, "parent = ?", new String[] { id }, null, null, "sorting");

    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
        CategoryItem item = cursorToCategory(cursor);
        String tag = "cat"+ item.getId();
        item.setImage(tag);
        item.setHeader(tag);
        
        list.add(item);
        cursor.moveToNext();
    }
    // make sure to close the cursor
    cursor.close();
    return list;
  }

  /**
   * Reads columns by position, so the indexes must follow TABLE_CATEGORY_ALL_COLUMNS; column 1 is
   * not read.
   */
  private CategoryItem cursorToCategory(Cursor cursor) {

  	CategoryItem item = new CategoryItem();
  	item.id = cursor.getString(0);
  	item.header = cursor.getString(2);
  	item.parent = cursor.getString(3);
  	item.sorting = cursor.getString(4);
  	item.image = cursor.getString(5);
  	item.tag = cursor.getString(6);
  	item.style = cursor.getString(7);
  	
  	return item;
  }
  
  public ArrayList<CategoryItem> getManufacturer() {
    ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();
    
    String entry;
    
    // Grouping by manufacturer returns each raw name once, ordered by position and then by name.
    Cursor cursor = database.query(false, "news", mfSQLiteHelper.TABLE_NEWS_MANUFACTURER_COLUMN, null, null, "manufacturer", null, "position, manufacturer ASC", null);
    
    ArrayList<String> ArrList = new ArrayList<String>();

    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
    	 entry = cursor.getString(0);
    	 // The duplicate check runs on the cleaned string, so raw names that clean to the same
    	 // text give one item, and cleaned entries shorter than two characters are skipped.
    	 entry = General.CleanManufacturerString(entry);
    	 
    	 if (!ArrList.contains(entry) && entry.length() > 1)
       {
      	 CategoryItem item = new CategoryItem();
      	 item.setHeader(entry);
      	 // Id and header both hold the cleaned name.
      	 item.setId(entry);
      	 
      	 ArrList.add(entry);
      	 list.add(item);
       }
    	 
    	 cursor.moveToNext();
    }
    
    // make sure to close the cursor
    cursor.close();
    return list;
  }
  
  public ArrayList<CategoryItem> getPrices()
  {
  	ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();
  	
    // Distinct prices, highest first; a "0" price gets the placeholder as header but keeps "0" as
    // its id.
    Cursor cursor = database.query(true, "news", mfSQLiteHelper.TABLE_NEWS_PRICE_COLUMN, null, null, null, null, "price DESC", null);

    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
    	
        CategoryItem item = new CategoryItem();
        String header = cursor.getString(0);
        if (header.equalsIgnoreCase("0"))
        	header = placeHolder;
        item.setHeader(header);
        item.setId(cursor.getString(0));
        list.add(item);
        cursor.moveToNext();
    }
    // make sure to close the cursor
    cursor.close();
    return list;
  }
  
  public ArrayList<CategoryItem> getYears()
  {
  	ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();
  	
    // Same pattern as getPrices over the distinct years, highest first.
    Cursor cursor = database.query(true, "news", mfSQLiteHelper.TABLE_NEWS_YEAR_COLUMN, null, null, null, null, "year DESC", null);

    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
    	
        CategoryItem item = new CategoryItem();
        String header = cursor.getString(0);
        if (header.equalsIgnoreCase("0"))
        	header = placeHolder;
        item.setHeader(header);
        item.setId(cursor.getString(0));
        list.add(item);
        cursor.moveToNext();
    }
    // make sure to close the cursor
    cursor.close();
    return list;
  }
  
  /**
   * The year bounds are inclusive (BETWEEN) and bound as strings; grouping by uid gives one row
   * per uid, ordered by year from highest down.
   */
  public ArrayList<NewsItem> GetNewsWithCategoryAndYear(String category, String low, String high)
  {
        ArrayList<NewsItem> list = new ArrayList<NewsItem>();
        int language = General.currentLanguage;
        String sort = "year DESC, position, manufacturer, type DESC, price DESC";
        
        
        Cursor cursor;
        
        if (category.equalsIgnoreCase("0"))
        	cursor = database.query(true, "news", mfSQLiteHelper.TABLE_NEWS_ALL_COLUMNS, "language = " + String.valueOf(language) + " AND year BETWEEN ? AND ?", new String[] { low, high }, "uid", null, sort, null);
        else
        {
	        String where = "category = ? and language = " + String.valueOf(language) + " AND year BETWEEN ? AND ?";
	        
	        cursor = database.query(true, "news", mfSQLiteHelper.TABLE_NEWS_ALL_COLUMNS, where, new String[] { category, low, high }, "uid", null, sort, null);
        }
    	cursor.moveToFirst();
    	while (!cursor.isAfterLast())
    	{
    		NewsItem item = cursorToNews(cursor);
    		list.add(item);
    		cursor.moveToNext();
    	}
    	// make sure to close the cursor
    	cursor.close();    	
        
        return list;        
  }

  /**
   * Works like GetNewsWithCategoryAndYear, but with inclusive price bounds and the highest price
   * first.
   */
  public ArrayList<NewsItem> GetNewsWithCategoryAndPrice(String category, String low, String high)
  {
      ArrayList<NewsItem> list = new ArrayList<NewsItem>();
      int language = General.currentLanguage;
      String sort = "price DESC, position, manufacturer, type DESC, year DESC";


      Cursor cursor;

      if (category.equalsIgnoreCase("0"))
      	cursor = database.query(true, "news", mfSQLiteHelper.TABLE_NEWS_ALL_COLUMNS, "language = " + String.valueOf(language) + " AND price BETWEEN ? AND ?", new String[] { low, high }, "uid", null, sort, null);
      else
      {
        String where = "category = ? and language = " + String.valueOf(language) + " AND price BETWEEN ? AND ?";

        cursor = database.query(true, "news", mfSQLiteHelper.TABLE_NEWS_ALL_COLUMNS, where, new String[] { category, low, high }, "uid", null, sort, null);
      }
  	cursor.moveToFirst();
  	while (!cursor.isAfterLast())
  	{
  		NewsItem item = cursorToNews(cursor);
  		list.add(item);
  		cursor.moveToNext();
  	}
  	// make sure to close the cursor
  	cursor.close();

      return list;
  }


  /**
   * The % on both sides matches the name anywhere in manufacturer, so "ab" matches "xaby"; a % or
   * _ inside name also acts as a wildcard.
   */
  public ArrayList<NewsItem> GetNewsWithCategoryAndManufacturer(String category, String name)
  {
        ArrayList<NewsItem> list = new ArrayList<NewsItem>();
        int language = General.currentLanguage;
        String sort = "position, manufacturer, type DESC, year DESC, price DESC";

        Cursor cursor;
        String where;
        // the manufacturer name is bound as an argument so quotes in it stay literal
        String[] args = new String[] { "%" + name + "%" };
        
        if (category.equalsIgnoreCase("0"))
        {
        	where = "language = " + String.valueOf(language) + " AND manufacturer like ?";
        	cursor = database.query(true, "news", mfSQLiteHelper.TABLE_NEWS_ALL_COLUMNS, where, args, "uid", null, sort, null);
        }
        else
        {
	        where = "category = ? and language = " + String.valueOf(language) + " AND manufacturer like ?";

	        // Reuses the wrapped pattern, so both branches match the same substring.
	        cursor = database.query(true, "news", mfSQLiteHelper.TABLE_NEWS_ALL_COLUMNS, where, new String[] { category, args[0] }, "uid", null, sort, null);
        }
    	cursor.moveToFirst();
    	while (!cursor.isAfterLast())
    	{
    		NewsItem item = cursorToNews(cursor);
    		list.add(item);
    		cursor.moveToNext();
    	}
    	// make sure to close the cursor
    	cursor.close();    	
        
        return list;        
  }
  
  /**
   * Like GetNewsWithCategory, except that "-1" also means all categories and grouping by uid
   * returns one row per uid.
   */
  public ArrayList<NewsItem> GetNewsWithCategoryEx(String category)
  {
        ArrayList<NewsItem> list = new ArrayList<NewsItem>();
        int language = General.currentLanguage;
        String sort = "time DESC, position, manufacturer, type DESC, year DESC, price DESC";
        String where;
        
        Cursor cursor;
        
        if (category.equalsIgnoreCase("-1") || category.equalsIgnoreCase("0"))
        {
        	where = "language = " + String.valueOf(language);
        	cursor = database.query(false, "news", mfSQLiteHelper.TABLE_NEWS_ALL_COLUMNS, where, null, "uid", null, sort, null);
        }
        else
        {
        	where = "category = ? and language = " + String.valueOf(language);
        	sort = "position, manufacturer, type DESC, year DESC, price DESC";
        	cursor = database.query(false, "news", mfSQLiteHelper.TABLE_NEWS_ALL_COLUMNS, where, new String[] { category }, "uid", null, sort, null);
        }
                
    	cursor.moveToFirst();
    	while (!cursor.isAfterLast())
    	{
    		NewsItem item = cursorToNews(cursor);
    		list.add(item);
    		cursor.moveToNext();
    	}
    	// make sure to close the cursor
    	cursor.close();    	
        
        return list;        
  }
}
