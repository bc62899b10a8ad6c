package com.talvavik.kieselapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import dealer.DealerServer;

public class SyncTest extends AppTest {
	private static final int CATALOGUE_TIME = 1765000000;

	@Test
	public void startSyncsAndShowsRootCategories() {
		startApp();
		assertEquals(2, list(R.id.roots).getCount());
		assertEquals("Gebrauchtmaschinen", rowText(R.id.roots, 0));
		assertEquals("Neue Technik", rowText(R.id.roots, 1));
		assertEquals("sync t=0: 152 records, tm " + CATALOGUE_TIME, syncLog().get(0));
		assertEquals(CATALOGUE_TIME, General.GetLastUpdate());
	}

	/** The catalogue with category 1 renamed and machine 1003 deleted in German, both newer. */
	private void serveNewerCatalogue() throws Exception {
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(DealerServer.DATA_FILE.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject root = data.getAsJsonArray("ci").get(0).getAsJsonObject();
		root.addProperty("nm", "Maschinen 2027");
		root.addProperty("tm", CATALOGUE_TIME + 100);
		data.getAsJsonArray("ni").add(JsonParser.parseString("{\"id\":\"1003\",\"lg\":\"0\",\"pd\":\"8\",\"de\":1,\"tm\":" + (CATALOGUE_TIME + 50) + "}"));
		File file = File.createTempFile("catalogue", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		DealerServer.dataFile = file;
	}

	private void syncFromSettings() {
		openMenuEntry(7);
		assertEquals("Daten aktualisieren", rowText(R.id.details, 0));
		tapRow(R.id.details, 0);
		waitFor(this::introListShown);
	}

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
