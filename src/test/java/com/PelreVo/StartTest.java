/*
 * Launches the app through the launcher intent that the package manager reports and follows the
 * splash screen to the main menu. Screens.waitFor drives the splash until it finishes, and the
 * wall time spent must be at least 2500 ms. The menu's visible texts are then compared in layout
 * order.
 */
package com.PelreVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: the manifest's launcher activity under UIAplication, then the
 * main menu that the splash opens after 2500 ms. It prints the screen that it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensMainMenuAfterSplash() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof UIAplication);
		// The application's onCreate has already loaded 2 categories and 48 pictures before any
		// activity is built.
		assertEquals(2, UIAplication.sp.categories.size());
		assertEquals(48, UIAplication.ip.images.size());

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		long start = System.currentTimeMillis();
		// The activity class comes from the launch intent, so the manifest decides which screen
		// opens first.
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		assertEquals(SplashActivity.class, splash.getClass());
		Screens.waitFor(splash::isFinishing);
		assertTrue(System.currentTimeMillis() - start >= 2500);

		MainMenuActivity menu = Screens.follow(MainMenuActivity.class);
		System.out.println("Screen: " + menu.getClass().getSimpleName() + " " + Screens.texts(menu));
		// Screens.texts keeps only visible TextViews with non-empty text, depth first through the
		// view tree.
		assertEquals("[PelreVo, Play, Settings, Statistics, Earn coins]", Screens.texts(menu).toString());
		assertTrue(UIAplication.mediaPlayer.isPlaying());
	}
}
