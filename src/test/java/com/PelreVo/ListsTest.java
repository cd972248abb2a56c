/*
 * Opens CategoryActivity and StagesActivity and checks the rows of their listView1 and the intent
 * that a released row starts. Stage progress is read from UIAplication.sp. The tests change its
 * flags directly and then pause and resume the controller so the stages screen rebuilds its rows
 * and hint. Rows are read only after the main looper idles, so the list has laid them out.
 */
package com.PelreVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.helper.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The category and stage lists: their rows and where a released row leads.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * Animals stage 1, whose levels passStage marks passed.
	 */
	private final Stage animals1 = UIAplication.sp.categories.get(0).stages.get(0);

	/**
	 * Builds the stages screen for a category through full setup and returns the controller, so
	 * tests can pause and resume it after changing progress.
	 */
	private static ActivityController<StagesActivity> stages(int category) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StagesActivity.class);
		intent.putExtra("category", category);
		return Robolectric.buildActivity(StagesActivity.class, intent).setup();
	}

	private static View row(android.app.Activity screen, int position) {
		// Idles the main looper first so the ListView has created its child rows; position counts
		// from the first row shown.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) screen.findViewById(R.id.listView1)).getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void passStage(Stage stage) {
		for (int l = 0; l < stage.levels.size(); l++)
			stage.levels.get(l).pass = true;
	}

	@Test
	public void playListsTheCategoriesAndACategoryOpensItsStages() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// playR acts on touch events, hence a tap rather than performClick.
		Screens.tap(menu.findViewById(R.id.playR));
		CategoryActivity categories = Screens.follow(CategoryActivity.class);
		assertEquals("Animals", text(row(categories, 0), R.id.buttonT));
		assertEquals("Food", text(row(categories, 1), R.id.buttonT));
		// The description counts the category's stages: Food has 2.
		assertEquals("2 Stages", text(row(categories, 1), R.id.buttonDescT));

		Screens.tap(row(categories, 1).findViewById(R.id.buttonR));
		StagesActivity stages = Screens.follow(StagesActivity.class);
		// Food's unlocked first stage, with no level passed, reads Start and 0/3 and shows newR;
		// the locked second stage reads "Unlock stage" and hides newR.
		assertEquals("Start", text(row(stages, 0), R.id.statusT));
		assertEquals("0/3", text(row(stages, 0), R.id.statsT));
		assertEquals(View.VISIBLE, row(stages, 0).findViewById(R.id.newR).getVisibility());
		assertEquals("Unlock stage", text(row(stages, 1), R.id.statusT));
		assertEquals(View.INVISIBLE, row(stages, 1).findViewById(R.id.newR).getVisibility());
	}

	@Test
	public void aFinishedStageShowsTheHintOnceAndTheNextStageOpen() {
		ActivityController<StagesActivity> controller = stages(0);
		StagesActivity stages = controller.get();
		View hint = stages.findViewById(R.id.hintR);
		// While stage 1 is unfinished, the hint has no animation.
		assertNull(hint.getAnimation());

		passStage(animals1);
		UIAplication.sp.categories.get(0).stages.get(1).unlocked = true;
		// Resuming after stage 1 is passed and stage 2 is unlocked starts the screen's upAnimation
		// on the hint with stageCompletedHint; a click hides the hint.
		controller.pause().resume();
		assertSame(stages.upAnimation, hint.getAnimation());
		assertEquals(stages.getString(R.string.stageCompletedHint), text(hint, R.id.hintT));
		hint.performClick();
		assertEquals(View.INVISIBLE, hint.getVisibility());

		// The hint plays once: the next resume leaves it without animation, while the rows now
		// read Completed, 3/3 and Start.
		controller.pause().resume();
		assertNull(hint.getAnimation());
		assertEquals("Completed", text(row(stages, 0), R.id.statusT));
		assertEquals("3/3", text(row(stages, 0), R.id.statsT));
		assertEquals("Start", text(row(stages, 1), R.id.statusT));
	}

	@Test
	public void aReleasedStageOpensTheGameTheShopOrTheCompletedLevels() {
		ActivityController<StagesActivity> controller = stages(0);
		StagesActivity stages = controller.get();

		// A press held on one row keeps the other rows from acting.
		long now = SystemClock.uptimeMillis();
		row(stages, 0).findViewById(R.id.buttonR).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Screens.tap(row(stages, 1).findViewById(R.id.buttonR));
		assertNull(Screens.nextStarted());
		// Pausing and resuming before the next tap lets row 0 act again.
		controller.pause().resume();

		Screens.tap(row(stages, 0).findViewById(R.id.buttonR));
		// An open stage with levels left starts the game with its stage index.
		Intent game = Screens.nextStarted();
		assertEquals(SingleGameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(0, game.getIntExtra("stage", -1));
		controller.pause().resume();

		// The locked stage opens BuyStageActivity with both its stage and its category index.
		Screens.tap(row(stages, 1).findViewById(R.id.buttonR));
		Intent shop = Screens.nextStarted();
		assertEquals(BuyStageActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1, shop.getIntExtra("stage", -1));
		assertEquals(0, shop.getIntExtra("category", -1));

		// Once every level of stage 1 is passed, its row opens CompletedLevelsActivity instead of
		// the game.
		passStage(animals1);
		controller.pause().resume();
		Screens.tap(row(stages, 0).findViewById(R.id.buttonR));
		assertEquals(CompletedLevelsActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
	}
}
