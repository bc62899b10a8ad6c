/*
 * Robolectric tests that drive the main activity through its navbar menu and check what the
 * filter, places, web, settings, scanner and rotation screens show. Each test calls startApp and
 * opens a menu row by position with openMenuEntry, both inherited from AppTest. It then taps rows,
 * wheels and buttons and reads back row texts, toasts, started intents, the web view's last URL or
 * data, and the forms kept in DealerServer.mails. Tests that open a page after a delay advance the
 * main looper's clock by three seconds, so the delayed work runs.
 */
package com.talvavik.kieselapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dm.zbar.android.scanner.ZBarScannerActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import dealer.DealerServer;

/** Filter, places, web screens, settings, scanner and configuration change. */
public class ToolsTest extends AppTest {
	/**
	 * Row positions in the R.id.titles menu list, as passed to openMenuEntry and menu; positions
	 * 0, 1 and 3 are not opened here.
	 */
	private static final int FILTER = 2, PLACES = 4, MAP = 5, MAP2 = 6, SETTINGS = 7, ABOUT = 8, GTC = 9, QR_CODE = 10, INFO = 11;

	/**
	 * Gives null when the current screen has no R.id.webView1, which cancelledScanDoesNothing
	 * relies on.
	 */
	private WebView webView() {
		return (WebView) activity.findViewById(R.id.webView1);
	}

	/**
	 * The URL last passed to the web view's loadUrl, as recorded by Robolectric's shadow.
	 */
	private String loadedUrl() {
		return shadowOf(webView()).getLastLoadedUrl();
	}

	/**
	 * Switches screens within a test: the navbar button shows the menu, then the row at position
	 * is tapped.
	 */
	private void menu(int position) {
		click(R.id.navbar_menu_button);
		tapRow(R.id.titles, position);
	}

	/** Taps the wheel's visible items until the one with text is current. */
	private void pick(int wheelId, String text) {
		// Each pass looks for text among the children the wheel shows now; if it is absent,
		// tapping the last shown child makes that item current, and the shown window moves down.
		// With five shown items and item 0 current, items 0 to 4 show; tapping item 4 makes it
		// current and shows items 2 to 6. The search only moves downward from the current item and
		// stops after 20 passes.
		ViewGroup wheel = (ViewGroup) activity.findViewById(wheelId);
		for (int step = 0; step < 20; step++) {
			for (int i = 0; i < wheel.getChildCount(); i++) {
				if (texts(wheel.getChildAt(i)).equals(text)) {
					wheel.getChildAt(i).performClick();
					return;
				}
			}
			wheel.getChildAt(wheel.getChildCount() - 1).performClick();
		}
		throw new AssertionError("no wheel item " + text);
	}

	/**
	 * The assertion fixes the order of the five filter rows, so entry 1 is Manufacturer, 2 Year, 3
	 * Categories and 4 Price.
	 */
	private void filter(int entry) {
		startApp();
		openMenuEntry(FILTER);
		assertEquals("All|Manufacturer|Year|Categories|Price (EUR)", texts(list(R.id.details)));
		tapRow(R.id.details, entry);
	}

	@Test
	public void filterAllListsEveryMachineAndAWheelListsTheChosenManufacturer() {
		filter(0);
		assertEquals(9, list(R.id.details).getCount());
		// Back returns from the full list to the five filter rows, so row 1 is Manufacturer.
		click(R.id.navbar_back_button);
		tapRow(R.id.details, 1);
		assertTrue(fragment(R.id.details) instanceof MainActivity.FilterSelectionFragment);
		assertEquals("Hersteller", texts(activity.findViewById(R.id.filterselection_header)));
		// The manufacturer choice needs one wheel, so the second wheel is hidden; the year and
		// price filters use it as the upper bound.
		assertEquals(View.GONE, activity.findViewById(R.id.secondComponent).getVisibility());
		pick(R.id.firstComponent, "Komatsu");
		click(R.id.filterselection_button);
		assertEquals(2, list(R.id.details).getCount());
		assertTrue(rowText(R.id.details, 0).startsWith("Komatsu WA 320|"));
	}

	@Test
	public void yearFilterListsTheMachinesBetweenBothWheels() {
		filter(2);
		// The first wheel sets the lower year and the second the upper year.
		pick(R.id.firstComponent, "2005");
		pick(R.id.secondComponent, "2012");
		click(R.id.filterselection_button);
		assertEquals(4, list(R.id.details).getCount());
		// The first row is a machine built in 2012, so the upper bound is included.
		assertTrue(rowText(R.id.details, 0).startsWith("ZF 4WG-200|Ref.-Nr.|1005|Baujahr|2012|"));
	}

	@Test
	public void priceFilterShowsZeroAsOnRequestAndIncludesIt() {
		filter(4);
		// The lowest price item reads "auf Anfrage" and stands for a price of 0. Picking it as the
		// lower bound keeps machines without a price.
		pick(R.id.firstComponent, "auf Anfrage");
		pick(R.id.secondComponent, "3900");
		click(R.id.filterselection_button);
		assertEquals(4, list(R.id.details).getCount());
		assertTrue(rowText(R.id.details, 2).startsWith("Bomag BW 213|"));
	}

	@Test
	public void categoryFilterListsTheChosenCategory() {
		filter(3);
		pick(R.id.firstComponent, "Walzen");
		click(R.id.filterselection_button);
		assertEquals(2, list(R.id.details).getCount());
		assertTrue(rowText(R.id.details, 0).startsWith("Bomag BW 213|"));
	}

	@Test
	public void placesListGroupAddressesWithCallMailAndLocationMap() {
		startApp();
		openMenuEntry(PLACES);
		assertEquals("Deutschland|International|Service", texts(list(R.id.details)));
		// Row 0, Deutschland, replaces the group list with its two addresses.
		tapRow(R.id.details, 0);
		assertEquals(2, list(R.id.details).getCount());
		assertEquals("Kiesel Zentrale|Hauptstraße 1|88212 Ravensburg|Deutschland|Telefon|+49 751 1000|Fax|+49 751 1009|E-Mail|info1@kiesel.example|Tel|Mail",
				rowText(R.id.details, 0));
		click(R.id.address_phone_button);
		// The phone button starts an activity whose data is a tel: URI of the number as shown,
		// with its spaces kept.
		assertEquals("tel:+49 751 1000", shadowOf(activity).getNextStartedActivity().getData().toString());
		assertTrue(rowText(R.id.details, 1).startsWith("Kiesel Nord|"));
		// Tapping the row itself, not its buttons, opens that address's map in the web view. The
		// phone size 480 by 700 is in the URL; the tablet test expects 600 by 580.
		tapRow(R.id.details, 1);
		assertEquals("http://maps.app-vendor.example/map/location.php?id=2&width=480&height=700", loadedUrl());
		click(R.id.navbar_back_button);
		// Back from the map shows the address list again, so the mail button of row 0 opens the
		// mail form headed by that address's name.
		click(R.id.address_mail_button);
		assertEquals("Kiesel Zentrale", rowText(R.id.details, 0));
		((EditText) view(R.id.mail_email_body)).setText("kunde@example.org");
		click(R.id.mail_button);
		assertEquals("Ihre Anfrage wurde gesendet.", ShadowToast.getTextOfLatestToast());
		// The form reaches the local DealerServer, which keeps its fields in the order they were
		// sent. Empty fields are still sent, and id carries the address's e-mail.
		assertEquals("{name=, phone=, email=kunde@example.org, message=, id=info1@kiesel.example}", DealerServer.mails.get(0).toString());
	}

	@Test
	public void group56OpensItsSubGroupsWhoseAddressesLeaveOutChildGroups() {
		startApp();
		openMenuEntry(PLACES);
		// Row 1, International, has sub-groups, so it lists them instead of addresses. The first
		// sub-group's list holds only its own address.
		tapRow(R.id.details, 1);
		assertEquals("Österreich|Polen", texts(list(R.id.details)));
		tapRow(R.id.details, 0);
		assertEquals(1, list(R.id.details).getCount());
		assertTrue(rowText(R.id.details, 0).startsWith("Kiesel Wien|"));
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletShowsMenuBesideDetailsAndAsksForTheTabletMapSize() {
		startApp();
		openMenuEntry(PLACES);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.titles).getVisibility());
		// Row 2 is Service; its first address has id 4.
		tapRow(R.id.details, 2);
		tapRow(R.id.details, 0);
		assertEquals("http://maps.app-vendor.example/map/location.php?id=4&width=600&height=580", loadedUrl());
	}

	@Test
	public void webEntriesOpenTheirAddresses() {
		startApp();
		openMenuEntry(MAP);
		assertEquals("http://maps.app-vendor.example/map/karte.php", loadedUrl());
		menu(MAP2);
		assertEquals("http://maps.app-vendor.example/map/map.php?ma=kiesel_karte&po=4777,960", loadedUrl());
		menu(INFO);
		assertEquals("http://www.sync-host.example/apps/info.html", loadedUrl());
		menu(ABOUT);
		// The impressum asset carries the language in its name: German here, gb and rus after the
		// settings buttons.
		assertEquals("file:///android_asset/impressum_de.html", loadedUrl());
		menu(GTC);
		assertEquals("file:///android_asset/kiesel_agb.png", loadedUrl());
	}

	@Test
	public void linkTappedOnAScreenWithoutNavigationStaysInTheWebView() {
		startApp();
		openMenuEntry(MAP);
		WebView webView = webView();
		// True means the app handled the link itself; here it loads the link into the same web
		// view.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://maps.app-vendor.example/map/route.php"));
		assertEquals("http://maps.app-vendor.example/map/route.php", loadedUrl());
	}

	@Test
	public void routeMapAddsTheLocationOnceOneIsKnown() {
		startApp();
		controller.pause().resume();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(47.771479);
		location.setLongitude(9.604529);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		idle();
		openMenuEntry(MAP2);
		// Worked: latitude 47.771479 becomes ba=47771479 and longitude 9.604529 becomes
		// bo=9604529, the degrees times one million as whole numbers. Both follow the fixed po
		// parameter.
		assertEquals("http://maps.app-vendor.example/map/map.php?ma=kiesel_karte&po=4777,960&ba=47771479&bo=9604529", loadedUrl());
	}

	@Test
	public void settingsLanguageButtonsSwitchEveryText() {
		startApp();
		openMenuEntry(SETTINGS);
		// One tap switches every text to English: the settings list, the menu and the machine
		// rows.
		click(R.id.setting_button_gb);
		assertEquals("Update data", rowText(R.id.details, 0));
		assertEquals("Used machinery", rowText(R.id.titles, 1));
		tapRow(R.id.titles, 1);
		tapRow(R.id.details, 0);
		// English formatting gives 5,400 hours and 45,000.00 EUR; no-break spaces in the row text
		// are removed before comparing.
		assertEquals("Liebherr R 924|Ref. no.|1001|Year|2010|Hours|5,400|Price (EUR)|45,000.00", rowText(R.id.details, 0).replace("\u00a0", ""));
		assertEquals("All details without guarantee.", rowText(R.id.details, 2));
		menu(ABOUT);
		assertEquals("file:///android_asset/impressum_gb.html", loadedUrl());
		menu(SETTINGS);
		click(R.id.setting_button_rus);
		assertEquals("Обновить данные", rowText(R.id.details, 0));
		menu(ABOUT);
		assertEquals("file:///android_asset/impressum_rus.html", loadedUrl());
	}

	/**
	 * Builds the stub scanner from the intent the QR entry started and types the code into its
	 * text field. Then either the Scan button returns it with RESULT_OK, or Back cancels. The
	 * scanner's result code and intent are then delivered to the main activity with the same
	 * request intent, and idle() runs what that posts.
	 */
	private void scan(String code, boolean ok) {
		startApp();
		openMenuEntry(QR_CODE);
		Intent started = shadowOf(activity).getNextStartedActivity();
		Activity scanner = Robolectric.buildActivity(ZBarScannerActivity.class, started).setup().get();
		// The first child of android.R.id.content is the stub's LinearLayout: child 0 is the text
		// field and child 1 is the Scan button.
		LinearLayout content = (LinearLayout) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) content.getChildAt(0)).setText(code);
		if (ok) {
			content.getChildAt(1).performClick();
		} else {
			// Back finishes the scanner with Activity's default result, RESULT_CANCELED, and no
			// data.
			scanner.onBackPressed();
		}
		shadowOf(activity).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		idle();
	}

	@Test
	public void scannedUrlShowsAsToastThenOpensAfterThreeSeconds() {
		scan("https://www.sync-host.example/apps/qr.php?machine=1001", true);
		// The toast shows only the scheme and host, up to the slash after the host. The full URL
		// opens in the web view once three seconds have passed on the main looper.
		assertEquals("https://www.sync-host.example/", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("https://www.sync-host.example/apps/qr.php?machine=1001", loadedUrl());
	}

	@Test
	public void scannedTextIsShownEscaped() {
		scan("R 924 <Liebherr> & Co", true);
		assertEquals("R 924 <Liebherr> & Co", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The web view gets the text wrapped in a paragraph, with <, > and & turned into entities
		// so it shows as text; the toast shows it unchanged.
		assertEquals("<p>R 924 &lt;Liebherr&gt; &amp; Co</p>", shadowOf(webView()).getLastLoadData().data);
	}

	@Test
	public void cancelledScanDoesNothing() {
		scan("ignored", false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// A cancelled scan gives no toast and no web view, even after the three-second delay.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(webView());
	}

	@Test
	public void configurationChangeShowsTheStartScreen() {
		startApp();
		// The current configuration is copied and only the orientation changed, which stands for a
		// rotation. Afterwards the start screen is back: the menu and the category list with
		// Bagger first.
		Configuration rotated = new Configuration(activity.getResources().getConfiguration());
		rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(rotated);
		idle();
		assertTrue(fragment(R.id.titles) instanceof MainActivity.TitlesFragment);
		assertTrue(fragment(R.id.details) instanceof MainActivity.CategoriesFragment);
		assertEquals("Bagger", rowText(R.id.details, 0));
	}
}
