/*
 * Sync tests against the dealer server: the first full sync, a second delta sync built from a
 * modified copy of the catalogue, a sync with wrong credentials, and the XML handlers parsing text
 * that contains entities. Results are read from the server's sync log, the stored last-update
 * time, the intro list and the news data source.
 */
package com.talvavik.kieselapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import dealer.DealerServer;

public class SyncTest extends AppTest {
	/**
	 * The tm value of the served catalogue, which the first sync stores as the last update.
	 */
	private static final int CATALOGUE_TIME = 1765000000;

	/**
	 * With no stored time the app asks for t=0, receives all 152 records and stores the
	 * catalogue's time as its last update.
	 */
	@Test
	public void startSyncsAndShowsRootCategories() {
		startApp();
		assertEquals(2, list(R.id.roots).getCount());
		assertEquals("Gebrauchtmaschinen", rowText(R.id.roots, 0));
		assertEquals("Neue Technik", rowText(R.id.roots, 1));
		assertEquals("sync t=0: 152 records, tm " + CATALOGUE_TIME, syncLog().get(0));
		assertEquals(CATALOGUE_TIME, General.GetLastUpdate());
	}

	/**
	 * General.Init alone must leave the shared helper's database closed before the file copy
	 * replaces it.
	 */
	@Test
	public void firstStartKeepsNoHandleOnTheDatabaseFileThatTheCopyReplaces() {
		General.Init(RuntimeEnvironment.getApplication());
		assertFalse(mfSQLiteHelper.getSharedInstance(null).myDataBase.isOpen());
	}

	/** The catalogue with category 1 renamed and machine 1003 deleted in German, both newer. */
	private void serveNewerCatalogue() throws Exception {
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(DealerServer.DATA_FILE.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject root = data.getAsJsonArray("ci").get(0).getAsJsonObject();
		root.addProperty("nm", "Maschinen 2027");
		root.addProperty("tm", CATALOGUE_TIME + 100);
		data.getAsJsonArray("ni").add(JsonParser.parseString("{\"id\":\"1003\",\"lg\":\"0\",\"pd\":\"8\",\"de\":1,\"tm\":" + (CATALOGUE_TIME + 50) + "}"));
		// The copy goes to a temporary file; AppTest's @Before points dataFile back at the
		// original for the next test.
		File file = File.createTempFile("catalogue", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		DealerServer.dataFile = file;
	}

	/**
	 * Menu row 7 is the settings list, whose row 0 starts a new sync; the wait ends when the intro
	 * list is back.
	 */
	private void syncFromSettings() {
		openMenuEntry(7);
		assertEquals("Daten aktualisieren", rowText(R.id.details, 0));
		tapRow(R.id.details, 0);
		waitFor(this::introListShown);
	}

	/**
	 * The second request carries the stored time and receives only the 2 newer records. The new
	 * last update is the larger of their times, +100 rather than +50, so category 8 loses machine
	 * 1003 while category 4 keeps its 2.
	 */
	@Test
	public void secondSyncSendsStoredTimestampAndAppliesOnlyChanges() throws Exception {
		startApp();
		serveNewerCatalogue();
		syncFromSettings();
		assertEquals("sync t=" + CATALOGUE_TIME + ": 2 records, tm " + (CATALOGUE_TIME + 100), syncLog().get(1));
		assertEquals("Maschinen 2027", rowText(R.id.roots, 0));
		assertEquals(CATALOGUE_TIME + 100, General.GetLastUpdate());
		NewsDataSource datasource = new NewsDataSource(activity);
		datasource.open();
		assertTrue(datasource.GetNewsWithCategoryEx("8").isEmpty());
		assertEquals(2, datasource.GetNewsWithCategoryEx("4").size());
		datasource.close();
	}

	/** Parses the text as the download tasks do; Android's parser reports local names by default, the JDK's when namespace aware. */
	private static void parse(ContentHandler handler, String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes the JDK parser fill localName, which the handlers compare
		// against.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * Each "&amp;" makes the parser split an element's text into chunks, so a value only comes out
	 * whole if the handler joins them; old_group yields a group flagged for deletion.
	 */
	@Test
	public void xmlHandlersJoinTextChunksAndFillOldGroupsAndCategoryImages() throws Exception {
		AddressContentHandler addresses = new AddressContentHandler();
		parse(addresses, "<a><group><id>7</id><title>Nord</title></group><old_group><id>8</id></old_group>"
				+ "<address><id>5</id><name>Kiesel &amp; Sohn</name></address></a>");
		assertEquals(2, addresses.allGroups.size());
		assertEquals("7", addresses.allGroups.get(0).getId());
		assertFalse(addresses.allGroups.get(0).isDelete());
		assertEquals("8", addresses.allGroups.get(1).getId());
		assertTrue(addresses.allGroups.get(1).isDelete());
		assertEquals("Kiesel & Sohn", addresses.allAddresses.get(0).getName());

		NewsContentHandler news = new NewsContentHandler();
		parse(news, "<a><category><id>3</id><title>Bagger &amp; Lader</title><image>cat3.png</image></category>"
				+ "<news><id>9</id><type>R 900 &amp; C</type><image>9a.jpg</image></news></a>");
		assertEquals("Bagger & Lader", news.allCategories.get(0).getHeader());
		assertEquals("cat3.png", news.allCategories.get(0).getImage());
		assertEquals("R 900 & C", news.allNews.get(0).getType());
		assertEquals("9a.jpg", news.allNews.get(0).getImage());

		LanguageContentHandler languages = new LanguageContentHandler();
		parse(languages, "<a><language><id>1</id><value>Preis &amp; Jahr</value></language></a>");
		assertEquals("Preis & Jahr", languages.allLanguages.get(0).getValue());
	}

	/**
	 * With the wrong password the sync writes no new sync log line, and the roots list and stored
	 * time stay as they were.
	 */
	@Test
	public void wrongCredentialsLeaveTheDatabaseAsItWas() throws Exception {
		startApp();
		serveNewerCatalogue();
		DealerServer.password = "another";
		openMenuEntry(7);
		tapRow(R.id.details, 0);
		waitFor(this::introListShown);
		assertEquals(1, syncLog().size());
		assertEquals("Gebrauchtmaschinen", rowText(R.id.roots, 0));
		assertEquals(CATALOGUE_TIME, General.GetLastUpdate());
	}
}
