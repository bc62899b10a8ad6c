/*
 * Robolectric base for the app tests. Before each test it clears the database helper singleton,
 * starts the dealer server and resets its password, data file, mail list and log. startApp then
 * builds MainActivity and waits until the first sync has ended, and the helpers read list rows as
 * joined text, tap rows and click views. Every action drains the main looper, because queued UI
 * work runs only when idle() is called.
 */
package com.talvavik.kieselapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import dealer.DealerServer;

/** Starts the dealer's server replacement and the app as a user would, and drives its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Both fields stay null until startApp runs.
	 */
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void resetServerAndDatabase() throws Exception {
		// The helper is a process-wide singleton; each test gets a new app and database folder.
		Field helper = mfSQLiteHelper.class.getDeclaredField("sharedInstance");
		// Lets the reflective write succeed even if the field is not public.
		helper.setAccessible(true);
		// A null target addresses the static field, so the next getSharedInstance call builds a
		// new helper.
		helper.set(null, null);
		DealerServer.start();
		// Restored each time because tests change these: SyncTest sets another password and points
		// dataFile at a modified copy.
		DealerServer.password = DealerServer.PASSWORD;
		DealerServer.dataFile = DealerServer.DATA_FILE;
		DealerServer.mails.clear();
		DealerServer.log.clear();
	}

	protected MainActivity startApp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Returns only after the sync has ended and the intro list is back, or fails with "timed
		// out" after 20 s.
		waitFor(this::introListShown);
		return activity;
	}

	/** The sync task has ended: roots_view with the intro list is the content again. */
	protected boolean introListShown() {
		// Both parts must hold: the container exists and holds the intro list fragment rather than
		// anything shown during the sync.
		return activity.findViewById(R.id.roots) != null && fragment(R.id.roots) instanceof MainActivity.IntroListFragment;
	}

	protected List<String> syncLog() {
		// Holds the log's monitor while copying, so an append guarded by the same lock cannot
		// interleave with the stream.
		synchronized (DealerServer.log) {
			// Keeps only the lines that start with "sync", such as "sync t=0: 152 records, tm …".
			return DealerServer.log.stream().filter(line -> line.startsWith("sync")).collect(Collectors.toList());
		}
	}

	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Each round runs queued main-looper work, then sleeps 20 ms of real time so the
			// server and background threads can progress.
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A final drain and check let a condition that came true right at the deadline still pass.
		idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Fragment fragment(int containerId) {
		return activity.getSupportFragmentManager().findFragmentById(containerId);
	}

	protected ListView list(int containerId) {
		ListView list = ((ListFragment) fragment(containerId)).getListView();
		// Makes the shadow create the child rows, so getChildAt and item clicks find real views.
		shadowOf(list).populateItems();
		return list;
	}

	protected void tapRow(int containerId, int position) {
		shadowOf(list(containerId)).performItemClick(position);
		idle();
	}

	/** The texts of a row, joined by "|". */
	protected String rowText(int containerId, int position) {
		ListView list = list(containerId);
		// getChildAt counts only visible children, so position 5 with first visible position 3
		// reads child 2.
		return texts(list.getChildAt(position - list.getFirstVisiblePosition()));
	}

	/**
	 * Depth first: a TextView, EditText or Button included, contributes its whole text; empty
	 * pieces are skipped and "|" goes only between non-empty ones, so the children "A", "" and "B"
	 * give "A|B".
	 */
	protected static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String text = texts(group.getChildAt(i));
				if (text.length() > 0) {
					all.append(all.length() > 0 ? "|" : "").append(text);
				}
			}
		}
		return all.toString();
	}

	/** A view of the screen, with the rows of the details list laid out first. */
	protected View view(int viewId) {
		// Details rows are created before the lookup, so views inside those rows can be found by
		// id.
		if (fragment(R.id.details) instanceof ListFragment) {
			list(R.id.details);
		}
		return activity.findViewById(viewId);
	}

	protected void click(int viewId) {
		view(viewId).performClick();
		idle();
	}

	/** From the intro list, opens root entry 0 (style "menu") and taps menu row position. */
	protected void openMenuEntry(int position) {
		tapRow(R.id.roots, 0);
		tapRow(R.id.titles, position);
	}
}
