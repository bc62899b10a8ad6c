/*
 * Browsing tests on the dealer's catalogue: the intro list, the menu and category lists, product
 * details, the watchlist, the call and mail screens, the map and the image slider. Each test
 * starts the app against the test server and drives it only through taps, clicks and back presses,
 * checking row text, visibility, toasts and started intents.
 */
package com.talvavik.kieselapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import dealer.DealerServer;

public class BrowseTest extends AppTest {
	/**
	 * Row positions, in the used-machinery category list, of the categories these tests open.
	 */
	private static final int BAGGER = 0, WALZEN = 3, ERSATZTEILE = 4;

	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	/**
	 * Same path as the system back key, followed by a drained looper so the screen change is
	 * complete.
	 */
	private void back() {
		activity.onBackPressed();
		idle();
	}

	/** Start, menu of root entry 0, used machinery, the given category, its product at row. */
	private void openProduct(int category, int row) {
		startApp();
		openMenuEntry(1);
		tapRow(R.id.details, category);
		tapRow(R.id.details, row);
	}

	/**
	 * Covers the whole back chain: the navbar back button goes up one level inside the details
	 * list, the first system back shows the menu again, the second returns to the intro list with
	 * the activity still running, and only the third finishes it.
	 */
	@Test
	public void introEntryShowsItsMenuAndBackWalksToTheIntroListThenCloses() {
		startApp();
		tapRow(R.id.roots, 0);
		assertTrue(fragment(R.id.titles) instanceof MainActivity.MenuFragment);
		assertEquals(View.VISIBLE, visibility(R.id.titles));
		assertEquals(View.INVISIBLE, visibility(R.id.navbar_menu_button));
		assertEquals("Gebrauchtmaschinen", rowText(R.id.titles, 1));
		tapRow(R.id.titles, 1);
		assertEquals(View.INVISIBLE, visibility(R.id.titles));
		tapRow(R.id.details, ERSATZTEILE);
		assertEquals("Motoren", rowText(R.id.details, 0));
		click(R.id.navbar_back_button);
		assertEquals("Bagger", rowText(R.id.details, 0));
		back();
		assertEquals(View.VISIBLE, visibility(R.id.titles));
		back();
		assertTrue(introListShown());
		assertFalse(activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Root entry 1 skips the menu and fills details directly; the navbar menu button then makes
	 * the hidden titles list visible.
	 */
	@Test
	public void styleWithAnIndexOpensThatEntryAtOnceAndTheMenuButtonShowsTheMenu() {
		startApp();
		tapRow(R.id.roots, 1);
		assertEquals(View.INVISIBLE, visibility(R.id.titles));
		assertEquals("Neuheiten", rowText(R.id.details, 0));
		assertEquals("Kompaktlader", rowText(R.id.details, 1));
		click(R.id.navbar_menu_button);
		assertEquals(View.VISIBLE, visibility(R.id.titles));
		assertEquals("Neuheiten", rowText(R.id.titles, 0));
	}

	/**
	 * Product detail rows: 0 holds manufacturer and type, 2 the labelled data with grouped numbers
	 * such as "9,100" and "28,500.00", and 3 the disclaimer.
	 */
	@Test
	public void usedMachineryListsACategoryAndShowsAProductsDetail() {
		openProduct(BAGGER, 1);
		assertTrue(fragment(R.id.details) instanceof MainActivity.ProductDetailFragment);
		assertEquals("Komatsu|WA 320", rowText(R.id.details, 0));
		String data = rowText(R.id.details, 2);
		assertTrue(data, data.startsWith("Details|Ref.-Nr.|1002|Baujahr|2005|Betriebsstunden|9,100|Preis (EUR)|"));
		assertTrue(data, data.contains("28,500.00|Klimaanlage, Schnellwechsler|Merken"));
		assertEquals("Alle Angaben ohne Gewähr.", rowText(R.id.details, 3));
	}

	/**
	 * A ListView one row tall is scrolled four rows down and four back, so rows are recycled at
	 * every step. Each visible row must show its thumb only if its item has an image, with the
	 * arrow INVISIBLE in that case and VISIBLE otherwise, so a recycled row keeps no state from
	 * its previous item.
	 */
	@Test
	public void scrolledCategoryRowsKeepTheLayoutOfTheirImage() {
		startApp();
		openMenuEntry(1);
		ArrowItemAdapter adapter = (ArrowItemAdapter) list(R.id.details).getAdapter();
		ListView small = new ListView(activity);
		small.setAdapter(adapter);
		int rowHeight = list(R.id.details).getChildAt(0).getHeight();
		int width = View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY);
		small.measure(width, View.MeasureSpec.makeMeasureSpec(rowHeight, View.MeasureSpec.EXACTLY));
		small.layout(0, 0, 320, rowHeight);
		for (int step = 0; step < 8; step++) {
			small.scrollListBy(step < 4 ? rowHeight : -rowHeight);
			for (int i = 0; i < small.getChildCount(); i++) {
				View row = small.getChildAt(i);
				// The item behind child i is at adapter position getFirstVisiblePosition() + i.
				boolean image = !General.isEmpty(adapter.GetItem(small.getFirstVisiblePosition() + i).getImage());
				View thumb = row.findViewById(R.id.arrowitem_thumb);
				assertEquals(image, thumb != null && thumb.getVisibility() == View.VISIBLE);
				assertEquals(image ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.arrowitem_arrow).getVisibility());
			}
		}
	}

	/**
	 * Category 3 holds a single product, so the list counts 2: the product row and the closing
	 * remark row. Both hours and price show the request text.
	 */
	@Test
	public void productListEndsWithTheRemarkRowAndShowsTheRequestTextForZero() {
		startApp();
		openMenuEntry(1);
		tapRow(R.id.details, WALZEN);
		assertEquals(2, list(R.id.details).getCount());
		assertEquals("Bomag BW 213|Ref.-Nr.|1003|Baujahr|2001|Betriebsstunden|auf Anfrage|Preis (EUR)|auf Anfrage", rowText(R.id.details, 0));
		assertEquals("Alle Angaben ohne Gewähr.", rowText(R.id.details, 1));
	}

	/**
	 * News entry 0 of root entry 1 lists all 8 machines.
	 */
	@Test
	public void newsEntryOf378ListsEveryMachine() {
		startApp();
		tapRow(R.id.roots, 1);
		tapRow(R.id.details, 0);
		assertEquals(8, list(R.id.details).getCount());
	}

	/**
	 * New-style rows use shorter labels than used machinery and a price such as "38.000 EUR". In
	 * the detail view each equipment line is prefixed by "\n- ", and the map button loads the
	 * expected map URL, built from the product's position, into webView1.
	 */
	@Test
	public void newStyleBuildsRowsFromTheTypeAndMapsTheProductsPosition() {
		startApp();
		tapRow(R.id.roots, 1);
		tapRow(R.id.details, 1);
		assertEquals("Bobcat S650|Ref.|2001|Baujahr|2019|Stunden|850|Preis|38.000 EUR", rowText(R.id.details, 0));
		tapRow(R.id.details, 0);
		assertEquals("Bobcat S650", rowText(R.id.details, 0));
		assertEquals("\n- Klimaanlage\n- Schnellwechsler", rowText(R.id.details, 2));
		click(R.id.productdetail_mapbutton);
		WebView webView = (WebView) activity.findViewById(R.id.webView1);
		assertEquals("http://maps.app-vendor.example/map/map.php?ma=kiesel_karte&po=4777,960&ra=47.77&ro=9.60", shadowOf(webView).getLastLoadedUrl());
	}

	/**
	 * Reached through menu row 2: that product has no position, so the map button raises the
	 * "Position nicht verfügbar" toast.
	 */
	@Test
	public void newStyleProductWithoutPositionTellsSoOnTheMapButton() {
		startApp();
		tapRow(R.id.roots, 1);
		click(R.id.navbar_menu_button);
		tapRow(R.id.titles, 2);
		tapRow(R.id.details, 1);
		tapRow(R.id.details, 0);
		assertEquals("Kubota KX 057", rowText(R.id.details, 0));
		click(R.id.productdetail_mapbutton);
		assertEquals("Position nicht verfügbar", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The background resource shows the state: icon_star_iphone means not remembered and
	 * icon_red_iphone means remembered. Menu row 3 opens the watchlist, whose count of 2 is the
	 * product plus the remark row; unmarking the product there empties the list and shows
	 * emptyTextView.
	 */
	@Test
	public void reminderButtonTogglesTheWatchlist() {
		openProduct(BAGGER, 0);
		View reminder = view(R.id.productdetail_reminderbutton);
		assertEquals(R.drawable.icon_star_iphone, shadowOf(reminder.getBackground()).getCreatedFromResId());
		click(R.id.productdetail_reminderbutton);
		assertEquals(R.drawable.icon_red_iphone, shadowOf(reminder.getBackground()).getCreatedFromResId());
		click(R.id.navbar_menu_button);
		tapRow(R.id.titles, 3);
		assertEquals(2, list(R.id.details).getCount());
		assertTrue(rowText(R.id.details, 0).startsWith("Liebherr R 924|Ref.-Nr.|1001|"));
		tapRow(R.id.details, 0);
		click(R.id.productdetail_reminderbutton);
		assertEquals(R.drawable.icon_star_iphone, shadowOf(view(R.id.productdetail_reminderbutton).getBackground()).getCreatedFromResId());
		click(R.id.navbar_menu_button);
		tapRow(R.id.titles, 3);
		assertEquals("Ihre Merkliste ist leer.", texts(activity.findViewById(R.id.emptyTextView)));
	}

	/**
	 * The call screen shows the item row above the contact of the category's group. The body
	 * button starts ACTION_CALL with the contact's phone number, not the mobile number shown after
	 * "M".
	 */
	@Test
	public void callShowsTheItemAndItsCategorysContactWhoseButtonDials() {
		openProduct(BAGGER, 0);
		click(R.id.productdetail_callbutton);
		assertTrue(rowText(R.id.details, 0).startsWith("Liebherr R 924|Ref.-Nr.|1001|"));
		assertTrue(rowText(R.id.details, 1).startsWith("Ihr Ansprechpartner|Kiesel Zentrale|"));
		assertTrue(rowText(R.id.details, 1).contains("|M|+49 170 1111|"));
		click(R.id.contact_body_button);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+49 751 1000", call.getData().toString());
	}

	/**
	 * The contact shown after the call button depends on the product's category: a WALZEN product
	 * and a spare part opened through menu row 2 each show a different group than the BAGGER one.
	 */
	@Test
	public void contactGroupFollowsTheCategory() {
		openProduct(WALZEN, 0);
		click(R.id.productdetail_callbutton);
		assertTrue(rowText(R.id.details, 1).startsWith("Ihr Ansprechpartner|Kiesel Nord|"));
		click(R.id.navbar_menu_button);
		tapRow(R.id.titles, 2);
		tapRow(R.id.details, 0);
		tapRow(R.id.details, 7);
		assertEquals("Rexroth|A10VO", rowText(R.id.details, 0));
		click(R.id.productdetail_callbutton);
		assertTrue(rowText(R.id.details, 1).startsWith("Ihr Ansprechpartner|Kiesel Wien|"));
	}

	/**
	 * The server records the form in field order, and an e-mail left blank is sent as an empty
	 * string next to the item id 1001.
	 */
	@Test
	public void mailFormPostsTheRequestWithTheItemId() {
		openProduct(BAGGER, 0);
		click(R.id.productdetail_mailbutton);
		((EditText) view(R.id.mail_name_body)).setText("Anna Berg");
		((EditText) activity.findViewById(R.id.mail_phone_body)).setText("0751 123");
		((EditText) activity.findViewById(R.id.mail_content_body)).setText("Noch da?");
		click(R.id.mail_button);
		assertEquals("Ihre Anfrage wurde gesendet.", ShadowToast.getTextOfLatestToast());
		Map<String, String> mail = DealerServer.mails.get(0);
		assertEquals("{name=Anna Berg, phone=0751 123, email=, message=Noch da?, id=1001}", mail.toString());
	}

	/**
	 * With only a message filled in, the form is refused by a toast and nothing reaches the
	 * server.
	 */
	@Test
	public void mailWithoutNamePhoneAndEmailIsRefused() {
		openProduct(BAGGER, 0);
		click(R.id.productdetail_mailbutton);
		((EditText) view(R.id.mail_content_body)).setText("Noch da?");
		click(R.id.mail_button);
		assertEquals("Bitte Name, Telefon oder E-Mail angeben.", ShadowToast.getTextOfLatestToast());
		assertTrue(DealerServer.mails.isEmpty());
	}

	/**
	 * The listener sits on the page view of the displayed flipper child. A down at fromX followed
	 * 50 ms later by an up at toX counts as a swipe, so from 100 to 400 moves right and from 400
	 * to 100 moves left.
	 */
	private void swipe(ImageSlider slider, ViewFlipper flipper, float fromX, float toX) {
		View page = flipper.getCurrentView().findViewById(flipper.getDisplayedChild() == 0 ? R.id.flipper_view1 : R.id.flipper_view2);
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 110, 0));
	}

	/**
	 * The intent carries the three image names comma-joined, keyed by MainActivity's class name.
	 * The two flipper children alternate, so images 0, 1 and 2 sit on children 0, 1 and 0: a right
	 * swipe on the first image and a left swipe on the last leave child 0.
	 */
	@Test
	public void imagesButtonOpensTheSliderThatPagesBySwipeAndStopsAtItsEnds() {
		openProduct(BAGGER, 0);
		click(R.id.productdetail_imagesbutton);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("1001a.png,1001b.png,1001c.png", intent.getStringExtra(MainActivity.class.getName()));
		ImageSlider slider = Robolectric.buildActivity(ImageSlider.class, intent).setup().get();
		ViewFlipper flipper = (ViewFlipper) slider.findViewById(R.id.flipper);
		swipe(slider, flipper, 100, 400);
		assertEquals(0, flipper.getDisplayedChild());
		swipe(slider, flipper, 400, 100);
		assertEquals(1, flipper.getDisplayedChild());
		swipe(slider, flipper, 400, 100);
		assertEquals(0, flipper.getDisplayedChild());
		swipe(slider, flipper, 400, 100);
		assertEquals(0, flipper.getDisplayedChild());
		swipe(slider, flipper, 100, 400);
		assertEquals(1, flipper.getDisplayedChild());
	}

	/**
	 * A down and up at the same point count as a tap on the image, which starts ImageSlider.
	 */
	@Test
	public void tapOnTheImageOpensTheSlider() {
		openProduct(BAGGER, 0);
		View image = view(R.id.productdetail_image);
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(ImageSlider.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
