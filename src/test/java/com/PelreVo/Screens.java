package com.PelreVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What a player does: taps views, follows the screens that an activity starts, and reads the
 * texts that a screen shows.
 */
final class Screens {

	private Screens() {
	}

	/** A finger down and up on the view, as its touch listener receives them. */
	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that the last action started, which must be of the given class. */
	static <T extends Activity> T follow(Class<T> screen) {
		Intent intent = nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	/**
	 * Runs the main thread's work, as the game's timers post it, a task at a time until done
	 * holds, so that no state between two tasks goes unseen.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			if (main.isIdle())
				Thread.sleep(10);
			else
				main.runOneTask();
		}
	}

	/** Runs the main thread's work, as the game's timers post it, for the given time. */
	static void run(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The game board of the category's and stage's first unpassed level. */
	static SingleGameActivity play(int category, int stage) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleGameActivity.class);
		intent.putExtra("category", category);
		intent.putExtra("stage", stage);
		return open(SingleGameActivity.class, intent);
	}

	/** A view of the board by its name, as the game finds it (R0, T0, E0, ET0). */
	static View byName(Activity activity, String name) {
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	/** The first tile on the board that shows the letter. */
	static View tile(Activity game, char letter) {
		for (int i = 0; i < 14; i++) {
			View tile = byName(game, "R" + i);
			if (tile.getVisibility() == View.VISIBLE && ((TextView) byName(game, "T" + i)).getText().toString().equals(String.valueOf(letter)))
				return tile;
		}
		throw new AssertionError("no tile " + letter);
	}

	static void spell(Activity game, String word) {
		for (char letter : word.toCharArray())
			tap(tile(game, letter));
	}

	/** The letter in the answer slot p, counted from the left. */
	static String slot(Activity game, int p) {
		return ((TextView) byName(game, "ET" + p)).getText().toString();
	}

	/** The texts that the screen shows, in layout order. */
	static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
