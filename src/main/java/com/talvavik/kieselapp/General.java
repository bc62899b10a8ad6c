/*
 * Static helpers shared across the app, all working through mainContext, so Init must run before
 * any other method here touches preferences, resources or the database. Settings live in the
 * private "kieselSettings" preferences. Language and last-update time are cached in public static
 * fields after Init and rewritten by their setters, a first-start flag is flipped once, and the
 * reminder list is stored as one semicolon-joined string. GetVerb looks up display text for the
 * cached language through LanguageDataSource. The remaining helpers split image lists, strip
 * markup, post the contact form and check screen size and API level.
 */
package com.talvavik.kieselapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class General {
	private static final String SETTING_FIRST = "first";
	private static final String SETTING_LANGUAGE = "language";
	private static final String SETTING_LASTUPDATE = "lastupdate2";
	private static final Integer SETTING_LASTUPDATE_DEFAULT = 0;
	private static final String SETTING_LASTVERSION = "lastversion";
	private static final int SETTING_LASTVERSION_DEFAULT = -1;
	private static final String SETTING_REMINDER = "reminder";

	/**
	 * Set by Init and read by every preference, resource and database helper here; showError casts
	 * it to MainActivity.
	 */
	public static Context mainContext;

	public static final String PREFS_NAME = "kieselSettings";
	/**
	 * Cached copy of the stored language, read by GetVerb; Init and SetLanguage keep it in step
	 * with the stored value.
	 */
	public static int currentLanguage = 0;
	public static int currentLastUpdate = 0;

	// Anfangsstuff
	public static void Init(Context context) {

		// Assigned first because GetLanguage and GetLastUpdate below read preferences through this
		// field.
		mainContext = context;

		// Auth Stuff
		final Resources res = context.getResources();
		final String user = res.getString(R.string.URL_HTTP_USER);
		final String password = res.getString(R.string.URL_HTTP_PASSWORD);

		// Installs a process-wide java.net authenticator that answers every credential challenge
		// with the user and password from string resources.
		Authenticator.setDefault(new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password.toCharArray());
			}
		});

		// Initialisiere Datenbank
		mfSQLiteHelper mInstance = mfSQLiteHelper.getSharedInstance(context);
		try {
			mInstance.createDataBase();
		} catch (IOException ioe) {
			// A failure from createDataBase is rethrown as an unchecked Error, so Init never
			// returns with the database missing.
			throw new Error("Unable to create database");
		}

		// Lese Sprache und Update Zeit
		currentLanguage = GetLanguage();
		currentLastUpdate = GetLastUpdate();
	}

	// Speichere Sprache
	public static void SetLanguage(int language) {
		// The cache is updated before writing, so GetVerb uses the new language at once; commit
		// writes synchronously and its boolean result is ignored.
		currentLanguage = language;

		SharedPreferences settings = mainContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(SETTING_LANGUAGE, language);
		editor.commit();
	}

	public static int GetLanguage() {
		SharedPreferences settings = mainContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults to 0 when nothing was stored, the same value currentLanguage starts with.
		int language = settings.getInt(SETTING_LANGUAGE, 0);
		return language;
	}

	// Setze Update Zeit
	public static void SetLastUpdate(int time) {
		currentLastUpdate = time;
		SharedPreferences settings = mainContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(SETTING_LASTUPDATE, time);
		editor.commit();
	}

	// Hole update Zeit
	public static int GetLastUpdate() {
		SharedPreferences settings = mainContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		int time = settings.getInt(SETTING_LASTUPDATE,
				SETTING_LASTUPDATE_DEFAULT);
		return time;
	}

	// Hole und setze ob erster Start der App
	public static boolean InitFirstStart() {
		SharedPreferences settings = mainContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key counts as first start; the flag is then written as false, so only the
		// first call after the preferences are empty returns true.
		boolean first = settings.getBoolean(SETTING_FIRST, true);
		if (first) {
			// Speichere, dass erster Start war
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(SETTING_FIRST, false);
			editor.commit();
		}
		return first;
	}

	// Hole das Verb für Sprache
	public static String GetVerb(String key) {
		// Opens and closes the database on every call, so each label costs one query; the lookup
		// uses the cached currentLanguage, not the stored value.
		LanguageDataSource datasource = new LanguageDataSource(mainContext);
		datasource.open();
		LanguageItem item = datasource.getVerbForLanguage(key, currentLanguage);
		datasource.close();

		return item.getValue();
	}

	// Helper um erstes Bild zu finden
	public static String GetFirstImage(String images) {
		String first = "";
		// Example: "a.jpg, b.jpg" splits into "a.jpg" and " b.jpg", and the first part is trimmed
		// to "a.jpg". A string of only commas splits into no parts, and the length check then
		// leaves the result empty.
		String[] components = images.split(",");
		// Nehme erstest Bild aus Liste
		if (components.length > 0) {
			first = components[0].trim();
		}
		return first;
	}

	// Helper um Bilder zu splitten
	public static ArrayList<String> GetImages(String images) {
		// Parts are not trimmed, unlike in GetFirstImage: "a.jpg, b.jpg" gives "a.jpg" and "
		// b.jpg". An empty input yields a one-element list holding an empty string.
		String[] components = images.split(",");
		ArrayList<String> images_array = new ArrayList<String>();
		for (int i = 0; i < components.length; i++) {
			images_array.add(components[i]);
		}
		return images_array;
	}

	// Merkliste Funktionen
	public static boolean ChangeReminderForNews(String id) {
		SharedPreferences settings = mainContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Ids are joined by ';' in one string, which is empty when nothing has been saved.
		String reminderList = settings.getString(SETTING_REMINDER, "");

		// Suche Element in Liste und baue Arrays neu zusammen
		String newList = "";
		String[] components = reminderList.split(";");
		boolean found = false;
		// Every entry that does not match id, ignoring case, is copied, so all matching entries
		// are dropped at once. Example: stored "3;7" with id "7" gives "3"; with id "9" nothing
		// matches, and the append below gives "3;7;9".
		for (int i = 0; i < components.length; i++) {
			String item = components[i];
			if (item.equalsIgnoreCase(id)) {
				found = true;
			} else {
				// Baue String neu zusammen
				if (newList.equalsIgnoreCase("")) {
					newList = item;
				} else {
					newList += ";" + item;
				}
			}
		}

		if (!found) {
			// Element war nicht in Liste, also Hinzufügen
			if (newList.equalsIgnoreCase("")) {
				newList = id;
			} else {
				newList += ";" + id;
			}
		}

		SharedPreferences.Editor editor = settings.edit();
		editor.putString(SETTING_REMINDER, newList);
		editor.commit();
		// True means the id was added, false that it was removed.
		return !found;
	}

	// Ist Item in Merkliste
	public static boolean NewsIsInReminder(String id) {
		SharedPreferences settings = mainContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		String reminderList = settings.getString(SETTING_REMINDER, "");

		// Suche Element in Liste und baue Arrays neu zusammen
		String newList = "";
		String[] components = reminderList.split(";");
		// Matching ignores case, as in ChangeReminderForNews; only found decides the result.
		boolean found = false;
		for (int i = 0; i < components.length; i++) {
			String item = components[i];
			if (item.equalsIgnoreCase(id)) {
				found = true;
			} else {
				if (newList.equalsIgnoreCase("")) {
					newList = item;
				} else {
					newList += ";" + item;
				}
			}
		}

		return found;
	}

	// Hole Liste der Merklisteneinträge
	public static String[] GetReminderIds() {
		SharedPreferences settings = mainContext.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		String reminderList = settings.getString(SETTING_REMINDER, "");
		// With nothing saved, split returns one empty string rather than an empty array, so
		// callers get a single "" entry.
		String[] components = reminderList.split(";");
		return components;
	}

	// Helper um Preis bei 0 durch Preis auf Anfrage zu ersetzen
	public static String ReplaceZeroWithRequest(String s) {
		String newString = s;
		// Only the exact string "0" is replaced, by the text stored under that key for the current
		// language; "0.00" or " 0" pass through unchanged.
		if (s.equals("0")) {
			newString = GetVerb("pro7");
		}
		return newString;
	}

	// Entfernt fälschlich vorgestellte Strings vor Herstellername von der
	// Eingangsseite
	public static String CleanManufacturerString(String s) {
		String newString = s;

		// The steps run in a fixed order, and each removes one leading character: a 'z', then a
		// quote, then another 'z'. Example: "z'zFoo" becomes "'zFoo", then "zFoo", then "Foo";
		// "Zoo" is left untouched because the check is case-sensitive.
		if (newString.startsWith("z")) {
			if (newString.length() > 1) {
				newString = newString.substring(1);
			} else {
				newString = "";
			}
		}

		if (newString.startsWith("'")) {
			if (newString.length() > 1) {
				newString = newString.substring(1);
			} else {
				newString = "";
			}
		}

		if (newString.startsWith("z")) {
			if (newString.length() > 1) {
				newString = newString.substring(1);
			} else {
				newString = "";
			}
		}

		return newString;
	}

	// String ist leer
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	// Zeige Fehler
	public static void showError(String text) {
		// Works only if Init received the MainActivity; any other context makes this cast throw
		// ClassCastException.
		final MainActivity activity = (MainActivity) mainContext;
		activity.showError(text);
	}

	// Sende Email
	public static boolean SendMail(String name, String phone, String mail, String message, String id) {
		boolean success = true;
		final Resources res = mainContext.getResources();

		// The POST runs on the calling thread and blocks until the request completes or fails.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(res.getString(R.string.mail_url));

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("name", name));
        nameValuePairs.add(new BasicNameValuePair("phone", phone));
        nameValuePairs.add(new BasicNameValuePair("email", mail));
        nameValuePairs.add(new BasicNameValuePair("message", message));
        nameValuePairs.add(new BasicNameValuePair("id", id));
        
        try {
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			success =  false;
		}
        
        // Success only means that no exception was thrown; the HTTP status of the response is
        // never looked at.
        try {
			httpclient.execute(httppost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			success =  false;
		} catch (IOException e) {
			e.printStackTrace();
			success =  false;
		}
        // releases the connection, whose response is not read
        httpclient.getConnectionManager().shutdown();
        
        return success;
	}

	// Beim Handy?
	public static boolean isPhone(Context context) {
		// Masks out the size bits of screenLayout: small and normal screens count as phones, while
		// large, xlarge and undefined sizes do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL
				|| (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
	}

	// Haben wir ein modernes Smartphone
	public static boolean isHighDevice() {
		// True from API level 11 upward.
		if (Build.VERSION.SDK_INT > 10) {
		    return true;
		} else {
		    return false;
		}
	}
	
	// Haben wir ein sehr altes Smartphone
	public static boolean isVeryLowDevice() {
		// True only below API level 10, so level 10 counts as neither very low nor high.
		if (Build.VERSION.SDK_INT < 10) {
		    return true;
		} else {
		    return false;
		}
	}
	
	// Helper, um Standard Drawables zu holen
	public static Drawable getAndroidDrawable(String pDrawableName)
	{
	    int resourceId = Resources.getSystem().getIdentifier(pDrawableName, "drawable", "android");

	    // getIdentifier returns 0 for an unknown name, which is mapped to null instead of a lookup
	    // that would throw.
	    return resourceId == 0 ? null : Resources.getSystem().getDrawable(resourceId);
	}
	
	// Helper, um Component auszusplitten
	public static String[] componentsFromShort(String in) {
		// The two tag pairs that mark a boundary become '|' before the other tags are stripped, so
		// the order matters. Example: "<dl><dt>Year</dt><dd>2001</dd></dl>" becomes "Year|2001"
		// and splits into "Year" and "2001". A literal '|' in the text would also split.
		String s = in.replace("</dt><dd>", "|");
		s = s.replace("</dd><dt>", "|");
		s = s.replace("<dl>", "");
		s = s.replace("</dl>", "");
		s = s.replace("<dt>", "");
		s = s.replace("</dt>", "");
		s = s.replace("<dd>", "");
		s = s.replace("</dd>", "");
		String[] components = s.split("\\|");
		return components;
	}
	
	// Formatiere Body Text für bessere Lesb.
	public static String cleanStringFromBodyText(String text) {
		// List items become lines starting with "- ", and the other listed tags are removed:
		// "<ul><li><b>A</b></li><li>B</li></ul>" yields "\n- A\n- B". Tags not listed here stay in
		// the text.
		String s = text.replace("<li>", "\n- ");
		s = s.replace("<b>", "");
		s = s.replace("</b>", "");		
		s = s.replace("<ul>", "");
		s = s.replace("</li>", "");
		s = s.replace("</ul>", "");
		return s;
	}
}
