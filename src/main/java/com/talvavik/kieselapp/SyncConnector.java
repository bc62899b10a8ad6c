/*
 * Pulls incremental changes from the sync server and mirrors them into the local SQLite tables.
 * syncData builds an HTTP client with basic credentials from string resources, asks for everything
 * newer than the stored last-update value, and on status 200 streams the JSON body into
 * readRootObjects. That method hands each top-level key to a reader that walks an array of objects
 * and turns each one into an item. For every item the local row with the same key is deleted and
 * then re-inserted unless the item is flagged as deleted, and the server's "tm" value becomes the
 * next last-update mark once the whole body has been read.
 */
package com.talvavik.kieselapp;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Holds only the context; every data source is opened and closed inside a single array reader, so
 * no database handle stays open between calls.
 */
public class SyncConnector
{
	private Context mainContext;
	
	/**
	 * The context is used later for resource lookups and for opening every data source, so it must
	 * stay usable for as long as syncData may run.
	 */
	public SyncConnector(Context context)
	{
		this.mainContext = context;
	}
	
	/**
	 * The network call and all database writes happen synchronously on the caller's thread.
	 * IOExceptions and protocol errors are printed rather than thrown, so a failed run mainly
	 * shows as an unchanged last-update value.
	 */
	public void syncData()
	{
		HttpClient httpClient = null;
		HttpResponse httpResponse = null;
		HttpGet httpGet = null;
		StringBuilder stringBuilder = new StringBuilder();

		// setup client
		HttpParams httpParams = new BasicHttpParams();
        
		// add auth provider
		httpClient = new DefaultHttpClient(httpParams);
        Resources res = mainContext.getResources();
        // The user and password come from string resources, so changing them needs no code change
        // here.
        String usr = res.getString(R.string.URL_HTTP_USER);
        String pwd = res.getString(R.string.URL_HTTP_PASSWORD);
        
		UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(usr, pwd);
		// the credentials are given to the sync host alone
		((DefaultHttpClient) httpClient).getCredentialsProvider().setCredentials(new AuthScope(
                "www.sync-host.example",
                AuthScope.ANY_PORT
        ), credentials);

		// setup request
		int lastUpdate = General.GetLastUpdate();
		// The stored integer from General.GetLastUpdate goes out as the t parameter;
		// readRootObjects replaces it with the server's tm value, so each successful run asks only
		// for what changed since the previous one.
		httpGet = new HttpGet("http://www.sync-host.example/apps/um.php?t=" + lastUpdate);

		try
		{
			httpResponse = httpClient.execute(httpGet);

			// check status code
			StatusLine statusLine = httpResponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Any other status only logs, and the stored mark is left as it was, so the next run
			// requests the same range again.
			if (statusCode == 200) {
				final HttpEntity entity = httpResponse.getEntity();
				
				final InputStream contentStream = entity.getContent();
		        // The body is decoded as UTF-8 and parsed as a stream, so the response is never
		        // held in memory as one string.
		        final JsonReader reader = new JsonReader(new InputStreamReader(contentStream, "UTF-8"));

		        try {
		        	readRootObjects(reader);
		        } finally {
		            // Closing the JsonReader also closes the wrapped InputStreamReader and content
		            // stream, and the finally does this even when parsing throws partway.
		            reader.close();
		        }
			} else {
				// failing status
				Log.e(MainActivity.class.toString(), "Failed to download new data");
			}
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// releases the connection, also when the response was not read
		httpClient.getConnectionManager().shutdown();
	}
	
	/**
	 * Expects one JSON object whose keys may come in any order. Each list is written to the
	 * database as soon as it is read, so a failure midway leaves the earlier sections stored while
	 * the timestamp is not saved.
	 */
	private void readRootObjects(JsonReader reader) throws IOException {
	    long timestamp = 0;
	    reader.beginObject();
	    while (reader.hasNext()) {
	      String name = reader.nextName();
	      if (name.equals("ai")) { // addresses
	          readAddressesObjects(reader);
	      }
	      else if (name.equals("gi")) { // groups
	    	  readGroupObjects(reader);
	      }
	      else if (name.equals("ni")) { // news entries
	    	  readNewsObjects(reader);
	      }
	      else if (name.equals("ci")) { // categories
	    	  readCategoryObjects(reader);
	      }
	      else if (name.equals("lg")) { // languages
	    	  readLanguageObjects(reader);
	      }
	      else if (name.equals("tm")) { // timestamp
	    	  timestamp = reader.nextLong();
	      }
	    }
	    // Only a positive tm updates the mark, so a response without tm (timestamp stays 0) leaves
	    // the next request unchanged. The long is narrowed to int to match GetLastUpdate, so the
	    // server's value must fit in an int to be kept.
	    reader.endObject();
	    
	    // set timestamp
	    if(timestamp > 0)
	    	General.SetLastUpdate((int)timestamp);
	}
	
	/**
	 * Each element is parsed completely before the database is touched, so deleteAddress gets the
	 * id even when "id" came after other keys. If the same id appears twice in one response, the
	 * second copy replaces the first.
	 */
	private void readAddressesObjects(JsonReader reader) throws IOException {
		reader.beginArray();
	    
		// database handling
		AddressDataSource datasource = new AddressDataSource(mainContext);
		datasource.open();
		
	    while (reader.hasNext()) {
	        AddressItem item = readAddressObject(reader);
	     
			// delete before insert to avoid duplicates and refresh on edit
			datasource.deleteAddress(item.id);
			
			// skip address entries marked as deleted, insert others
			if(!item.delete)
				datasource.createAddress(item);
	    }
	    
	    datasource.close();
	    
	    reader.endArray();
	}

	/**
	 * Maps the short keys onto AddressItem fields. "tm" is read and dropped so the reader moves on
	 * to the next name.
	 */
	private AddressItem readAddressObject(JsonReader reader) throws IOException {
		AddressItem item = new AddressItem();
		
	    reader.beginObject();
	    while (reader.hasNext()) {
	    	String name = reader.nextName();
	    	if (name.equals("id")) {
	    		item.id = reader.nextString();
	    	} else if (name.equals("de")) {
	    		// Only the number 1 marks a deletion; 0, 2 or any other number keeps and inserts
	    		// the entry.
	    		item.delete = (reader.nextLong() == 1 ? true : false);
	    	} else if (name.equals("tm")) {
	    		reader.nextString();
	    	} else if (name.equals("cd")) {
	    		item.contact = reader.nextString();
	    	} else if (name.equals("pd")) {
	    		item.parent = reader.nextString();
	    	} else if (name.equals("nm")) {
	    		item.name = reader.nextString();
	    	} else if (name.equals("em")) {
	    		item.email = reader.nextString();
	    	} else if (name.equals("ph")) {
	    		item.phone = reader.nextString();
	    	} else if (name.equals("fx")) {
	    		item.fax = reader.nextString();
	    	} else if (name.equals("mo")) {
	    		item.mobile = reader.nextString();
	    	} else if (name.equals("st")) {
	    		item.street = reader.nextString();
	    	} else if (name.equals("lo")) {
	    		item.location = reader.nextString();
	    	} else if (name.equals("co")) {
	    		item.country = reader.nextString();
	    	}
	    }
	    reader.endObject();
	    return item;
	}
	
	/**
	 * Groups follow the same delete-then-insert pattern as addresses and are stored through
	 * AddressDataSource as well.
	 */
	private void readGroupObjects(JsonReader reader) throws IOException {
		reader.beginArray();
	    
		// database handling
		AddressDataSource datasource = new AddressDataSource(mainContext);
		datasource.open();
		
	    while (reader.hasNext()) {
	        GroupItem item = readGroupObject(reader);
	     
			// delete before insert to avoid duplicates and refresh on edit
			datasource.deleteGroup(item.id);
			
			// skip entries marked as deleted, insert others
			if(!item.delete)
				datasource.createGroup(item);
	    }
	    
	    datasource.close();
	    
	    reader.endArray();
	}

	/**
	 * Here "nm" fills title and "po" fills sorting; "tm" is read and dropped.
	 */
	private GroupItem readGroupObject(JsonReader reader) throws IOException {
		GroupItem item = new GroupItem();
		
	    reader.beginObject();
	    while (reader.hasNext()) {
	    	String name = reader.nextName();
	    	if (name.equals("id")) {
	    		item.id = reader.nextString();
	    	} else if (name.equals("de")) {
	    		item.delete = (reader.nextLong() == 1 ? true : false);
	    	} else if (name.equals("nm")) {
	    		item.title = reader.nextString();
	    	} else if (name.equals("tm")) {
	    		reader.nextString();
	    	} else if (name.equals("po")) {
	    		item.sorting = reader.nextString();
	    	} else if (name.equals("pd")) {
	    		item.parent = reader.nextString();
	    	} else if (name.equals("lg")) {
	    		item.language = reader.nextString();
	    	}
	    }
	    reader.endObject();
	    return item;
	}

	/**
	 * News rows are removed by the triple of id, category and language, so one id can be held once
	 * for each category and language pair.
	 */
	private void readNewsObjects(JsonReader reader) throws IOException {
		reader.beginArray();
	    
		// database handling
		NewsDataSource datasource = new NewsDataSource(mainContext);
		datasource.open();
		
	    while (reader.hasNext()) {
	        NewsItem item = readNewsObject(reader);
	     
			// delete before insert to avoid duplicates and refresh on edit
			datasource.deleteNews(item.id, item.category, item.language);
			
			// skip entries marked as deleted, insert others
			if(!item.delete)
				datasource.createNews(item);
	    }
	    
	    datasource.close();
	    
	    reader.endArray();
	}

	/**
	 * Unlike addresses and groups, "tm" is kept here as item.time, and "pd" carries the category,
	 * not a parent.
	 */
	private NewsItem readNewsObject(JsonReader reader) throws IOException {
		NewsItem item = new NewsItem();
		
	    reader.beginObject();
	    while (reader.hasNext()) {
	    	String name = reader.nextName();
	    	if (name.equals("id")) {
	    		item.id = reader.nextString();
	    	} else if (name.equals("lg")) { // language
	    		item.language = reader.nextString();
	    	} else if (name.equals("pd")) { // category
	    		item.category = reader.nextString();
	    	} else if (name.equals("de")) {
	    		item.delete = (reader.nextLong() == 1 ? true : false);
	    	} else if (name.equals("cd")) {
	    		item.contact = reader.nextString();
	    	} else if (name.equals("mn")) {
	    		item.manufacturer = reader.nextString();
	    	} else if (name.equals("eq")) {
	    		item.equipment = reader.nextString();
	    	} else if (name.equals("im")) {
	    		item.image = reader.nextString();
	    	} else if (name.equals("tp")) {
	    		item.type = reader.nextString();
	    	} else if (name.equals("yr")) {
	    		item.year = reader.nextString();
	    	} else if (name.equals("pr")) {
	    		item.price = reader.nextString();
	    	} else if (name.equals("hr")) {
	    		item.hours = reader.nextString();
	    	} else if (name.equals("po")) {
	    		item.position = reader.nextString();
	    	} else if (name.equals("pd")) {
	    		item.category = reader.nextString(); 
	    	} else if (name.equals("sy")) {
	    		item.style = reader.nextString(); 
	    	} else if (name.equals("tm")) {
	    		item.time = reader.nextString(); 
	    	}
	    }
	    reader.endObject();
	    return item;
	}

	/**
	 * Categories are stored through NewsDataSource and are removed by id alone before they are
	 * re-inserted.
	 */
	private void readCategoryObjects(JsonReader reader) throws IOException {
		reader.beginArray();
	    
		// database handling
		NewsDataSource datasource = new NewsDataSource(mainContext);
		datasource.open();
		
	    while (reader.hasNext()) {
	        CategoryItem item = readCategoryObject(reader);
	     
			// delete before insert to avoid duplicates and refresh on edit
			datasource.deleteCategory(item.id);
			
			// skip entries marked as deleted, insert others
			if(!item.delete)
				datasource.createCategory(item);
	    }
	    
	    datasource.close();
	    
	    reader.endArray();
	}

	/**
	 * "nm" fills header and "sr" fills sorting; "tm" is kept as item.time.
	 */
	private CategoryItem readCategoryObject(JsonReader reader) throws IOException {
		CategoryItem item = new CategoryItem();
		
	    reader.beginObject();
	    while (reader.hasNext()) {
	    	String name = reader.nextName();
	    	if (name.equals("id")) {
	    		item.id = reader.nextString();
	    	} else if (name.equals("de")) {
	    		item.delete = (reader.nextLong() == 1 ? true : false);
	    	} else if (name.equals("tm")) {
	    		item.time = reader.nextString();
	    	} else if (name.equals("sr")) {
	    		item.sorting = reader.nextString();
	    	} else if (name.equals("nm")) {
	    		item.header = reader.nextString();
	    	} else if (name.equals("pd")) {
	    		item.parent = reader.nextString();
	    	} else if (name.equals("im")) {
	    		item.image = reader.nextString();
	    	} else if (name.equals("ta")) {
	    		item.tag = reader.nextString();
	    	} else if (name.equals("sy")) {
	    		item.style = reader.nextString(); 
	    	}
	    }
	    reader.endObject();
	    return item;
	}

	/**
	 * Language entries carry no delete flag, so every entry is deleted and inserted again. Nothing
	 * on this path removes a language row without adding it back.
	 */
	private void readLanguageObjects(JsonReader reader) throws IOException {
		reader.beginArray();
	    
		// database handling
		LanguageDataSource datasource = new LanguageDataSource(mainContext);
		datasource.open();
		
	    while (reader.hasNext()) {
	        LanguageItem item = readLanguageObject(reader);
	     
			// delete before insert to avoid duplicates and refresh on edit
			datasource.deleteLanguage(item.id);
			datasource.createLanguage(item);
	    }
	    
	    datasource.close();
	    
	    reader.endArray();
	}

	/**
	 * "ky" and "vl" form the key/value pair and "lg" sets its language; "tm" is read and dropped.
	 */
	private LanguageItem readLanguageObject(JsonReader reader) throws IOException {
		LanguageItem item = new LanguageItem();
		
	    reader.beginObject();
	    while (reader.hasNext()) {
	    	String name = reader.nextName();
	    	if (name.equals("id")) {
	    		item.id = reader.nextString();
	    	} else if (name.equals("tm")) {
	    		reader.nextString();
	    	} else if (name.equals("ky")) {
	    		item.key = reader.nextString();
	    	} else if (name.equals("vl")) {
	    		item.value = reader.nextString();
	    	} else if (name.equals("lg")) {
	    		item.language = reader.nextString();
	    	}
	    }
	    reader.endObject();
	    return item;
	}
}
