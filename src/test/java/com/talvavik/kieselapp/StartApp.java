/*
 * Runs startApp, then prints each intro-list row as joined text and every line the server logged;
 * it checks nothing beyond startApp's own wait.
 */
package com.talvavik.kieselapp;

import org.junit.Test;

import dealer.DealerServer;

/**
 * README's start command (not part of the test suite): starts the dealer's server replacement and
 * MainActivity, lets the sync end and prints what the screen shows and what the server served.
 */
public class StartApp extends AppTest {
	@Test
	public void start() {
		startApp();
		System.out.println("Intro list:");
		for (int i = 0; i < list(R.id.roots).getCount(); i++) {
			System.out.println("  " + rowText(R.id.roots, i));
		}
		System.out.println("Server served:");
		for (String line : DealerServer.log) {
			System.out.println("  " + line);
		}
	}
}
