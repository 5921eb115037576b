package com.talrilia.usstocks;

import android.app.Activity;

import org.junit.Test;

/**
 * The start command (mvn -q test -Dtest=AppStart): runs the program from its launcher under
 * Robolectric against the server stand-in, and prints the screen it lands on.
 */
public class AppStart extends ScreenTestBase {

	@Test
	public void start() {
		Activity main = startApp();
		// More than four texts on screen is taken as the market tab having loaded.
		waitFor("the market tab", () -> texts(main.getWindow().getDecorView()).size() > 4);
		System.out.println("Screen: " + main.getClass().getName());
		// The texts are read again after the wait, so the printout shows the loaded screen.
		for (String text : texts(main.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
