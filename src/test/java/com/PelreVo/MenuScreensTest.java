/*
 * Drives MainMenuActivity and the screens behind it. The checks cover the started intents, the
 * shared UIAplication.mediaPlayer, the coin count in UIAplication.mPrefs, and the counts and lists
 * that screens compute from UIAplication.sp. Purchases go through IabHelper, whose paid flag is
 * static, so unpaid() clears it after every test to keep a paid state from reaching the next one.
 */
package com.PelreVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.PelreVo.util.IabHelper;
import com.helper.Category;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.List;

/**
 * The main menu's buttons and the screens behind them: statistics, info and earning coins; and
 * the completed levels of a stage.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	@After
	public void unpaid() {
		IabHelper.setTestPurchasePaid(false);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void menuButtonsOpenTheirScreensAndBackFinishesTheMenu() {
		ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		MainMenuActivity menu = controller.get();
		// Buttons and screens are paired by index. Each tap must start its own screen, and the
		// menu is paused and resumed between taps, as when it returns to the front.
		int[] buttons = { R.id.playR, R.id.settingsR, R.id.statisticsR, R.id.infoI };
		List<Class<? extends Activity>> screens = Arrays.asList(
				CategoryActivity.class, SettingsActivity.class, StatisticsActivity.class, InfoActivity.class);
		for (int i = 0; i < buttons.length; i++) {
			Screens.tap(menu.findViewById(buttons[i]));
			Screens.follow(screens.get(i));
			controller.pause().resume();
		}
		// After the round of screens, the music is still playing.
		assertTrue(UIAplication.mediaPlayer.isPlaying());

		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void menuAndInfoReleaseTheStoppedPlayerWhenTheyResume() {
		List<ActivityController<? extends Activity>> screens = Arrays.asList(
				Robolectric.buildActivity(MainMenuActivity.class).setup(), Robolectric.buildActivity(InfoActivity.class).setup());
		for (ActivityController<? extends Activity> screen : screens) {
			// The player held before the pause must reach END after resume, while
			// UIAplication.mediaPlayer plays, so each of the two screens replaces the shared
			// player on resume.
			MediaPlayer stopped = UIAplication.mediaPlayer;
			screen.pause().resume();
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
			assertTrue(UIAplication.mediaPlayer.isPlaying());
		}
	}

	@Test
	public void earnCoinsAnswersUnpaidUnlessPaidAndAPaidPackAdds200() {
		// Starts at 50 coins: an unpaid purchase leaves 50, and a paid one gives 250, that is 200
		// more.
		UIAplication.editor.putInt("coins_com.PelreVo", 50).commit();
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		View earn = menu.findViewById(R.id.earncoinsR);

		Screens.tap(earn);
		// Item 0 of the earn-coins dialog starts a purchase; unpaid, a new dialog shows a message
		// starting "Error: Error purchasing".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Error: Error purchasing"));
		assertEquals(50, UIAplication.mPrefs.getInt("coins_com.PelreVo", 0));

		IabHelper.setTestPurchasePaid(true);
		Screens.tap(earn);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(250, UIAplication.mPrefs.getInt("coins_com.PelreVo", 0));
		// After a paid pack, the menu shows the getExtraCoins hint with its upAnimation.
		assertEquals(menu.getString(R.string.getExtraCoins), text(menu, R.id.hintT));
		assertSame(menu.upAnimation, menu.findViewById(R.id.hintR).getAnimation());
	}

	@Test
	public void statisticsCountPassedLevelsFinishedStagesAndCategoriesAndCoins() {
		Category animals = UIAplication.sp.categories.get(0), food = UIAplication.sp.categories.get(1);
		// Worked count: Food has 2 stages of 3 passed levels (6), Animals stage 1 has 3, and
		// Animals stage 2 has 1, giving 10 levels. That makes 3 finished stages, and only Food is
		// a finished category.
		for (int s = 0; s < 2; s++)
			for (int l = 0; l < 3; l++)
				food.stages.get(s).levels.get(l).pass = true;
		for (int l = 0; l < 3; l++)
			animals.stages.get(0).levels.get(l).pass = true;
		animals.stages.get(1).levels.get(1).pass = true;
		UIAplication.editor.putInt("coins_com.PelreVo", 42).commit();

		StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
		assertEquals("Levels completed: 10", text(statistics, R.id.levelsT));
		assertEquals("Stages completed: 3", text(statistics, R.id.stageT));
		assertEquals("Categories completed: 1", text(statistics, R.id.categoryT));
		assertEquals("Coins: 42", text(statistics, R.id.coinsT));
	}

	@Test
	public void completedLevelsListTheStagesLevelsWithTheirWords() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompletedLevelsActivity.class);
		intent.putExtra("category", 0);
		intent.putExtra("stage", 1);
		CompletedLevelsActivity completed = Screens.open(CompletedLevelsActivity.class, intent);
		// Idles the looper so the list has its rows before they are read.
		shadowOf(Looper.getMainLooper()).idle();

		// Stage index 1 is titled "Stage 2", and level numbers count from 1.
		assertEquals("Stage 2", text(completed, R.id.titleT));
		ListView list = (ListView) completed.findViewById(R.id.listView1);
		String[] words = { "TIGER", "GIRAFFE", "ELEPHANT" };
		assertEquals(3, list.getChildCount());
		for (int l = 0; l < 3; l++) {
			View row = list.getChildAt(l);
			assertEquals(String.valueOf(l + 1), ((TextView) row.findViewById(R.id.levelNumberT)).getText().toString());
			assertEquals(words[l], ((TextView) row.findViewById(R.id.levelT)).getText().toString());
		}
		// The third row's background is drawable c01s02l031.
		assertEquals(R.drawable.c01s02l031, shadowOf(list.getChildAt(2).findViewById(R.id.levelR).getBackground()).getCreatedFromResId());
	}
}
