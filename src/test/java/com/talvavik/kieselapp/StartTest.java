package com.talvavik.kieselapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void resetDatabaseHelper() throws Exception {
		Field f = mfSQLiteHelper.class.getDeclaredField("sharedInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void startShowsIntroListAfterSync() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		long end = System.currentTimeMillis() + 20000;
		while (activity.findViewById(R.id.roots) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.findViewById(R.id.roots));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.roots) instanceof MainActivity.IntroListFragment);
	}
}
