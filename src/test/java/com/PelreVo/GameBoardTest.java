/*
 * Drives SingleGameActivity through the Screens helpers: it opens a stage's board, taps tiles and
 * slots, and reads views back by id or by the generated names R, T, E and ET. Before opening a
 * board, tests set pass flags on the shared UIAplication.sp model, because the board opens at the
 * stage's first unpassed level. Timed effects such as the wrong-answer blink and the board
 * finishing are reached by running main-looper tasks with Screens.waitFor and Screens.run. Results
 * are read from view state, from started intents, from progress reread by a fresh GameParser, and
 * from the coin count in UIAplication.mPrefs.
 */
package com.PelreVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.helper.GameParser;
import com.helper.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Playing a level: the board, its tiles and slots, the answer, the finish screen and the
 * full-screen pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {

	/**
	 * First stage of the first category (Animals); tests set its levels' pass flags to choose
	 * which level the board opens.
	 */
	private final Stage animals1 = UIAplication.sp.categories.get(0).stages.get(0);

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Resource id that Robolectric's shadow recorded for the view's background drawable; it tells
	 * the band's normal and wrong-answer drawables apart.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void firstUnpassedLevelOpensWithItsWordAmongTheTiles() {
		// With level 1 passed, level 2 is the first unpassed level, hence the title "S1 - L2" and
		// the word HORSE.
		animals1.levels.get(0).pass = true;
		SingleGameActivity game = Screens.play(0, 0);

		assertEquals("S1 - L2", text(game, R.id.levelT));
		List<String> letters = new ArrayList<String>();
		// The board has 14 tiles, T0 to T13, and each one must show exactly one capital letter.
		for (int i = 0; i < 14; i++)
			letters.add(((TextView) Screens.byName(game, "T" + i)).getText().toString());
		for (String letter : letters)
			assertTrue(letter.matches("[A-Z]"));
		// remove returns false when the letter is absent, so each letter of HORSE must be on its
		// own tile, with repeated letters counted separately.
		for (char letter : "HORSE".toCharArray())
			assertTrue(letters.remove(String.valueOf(letter)));
		int shown = 0;
		// The board has slots E0 to E11, but only as many are visible as the word has letters: 5
		// for HORSE.
		for (int n = 0; n < 12; n++)
			if (Screens.byName(game, "E" + n) != null && Screens.byName(game, "E" + n).getVisibility() == View.VISIBLE)
				shown++;
		assertEquals(5, shown);
		// The first picture of stage 1, level 2 fills imageOne.
		assertEquals(R.drawable.c01s01l021, shadowOf(((ImageView) game.findViewById(R.id.imageOne)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tappedTileFillsTheFirstEmptySlotAndATappedSlotGivesItBack() {
		SingleGameActivity game = Screens.play(0, 0);
		// Level 1's word is CAT. The tap reaches the tile's touch listener, and the tile hides
		// once its letter moves to a slot.
		View c = Screens.tile(game, 'C');
		Screens.tap(c);
		assertEquals("C", Screens.slot(game, 0));
		assertEquals(View.INVISIBLE, c.getVisibility());
		Screens.tap(Screens.tile(game, 'A'));
		assertEquals("A", Screens.slot(game, 1));

		// Slots react to a click rather than a touch. Emptying E0 leaves A in E1 and shows the C
		// tile again.
		Screens.byName(game, "E0").performClick();
		assertEquals("", Screens.slot(game, 0));
		assertEquals(View.VISIBLE, c.getVisibility());
		assertEquals("A", Screens.slot(game, 1));

		// A letter goes to the first empty slot, which is slot 0 again here, not slot 2.
		Screens.tap(Screens.tile(game, 'T'));
		assertEquals("T", Screens.slot(game, 0));
	}

	@Test
	public void wrongAnswerBlinksAndTheSlotsStay() throws Exception {
		SingleGameActivity game = Screens.play(0, 0);
		// ACT fills all three slots but is not CAT.
		Screens.spell(game, "ACT");
		View band = game.findViewById(R.id.enterR);
		// First waits for the band to switch to wrong_traka, then runs the loop for 1500 ms so
		// that it can switch back to traka.
		Screens.waitFor(() -> background(band) == R.drawable.wrong_traka);
		Screens.run(1500);
		assertEquals(R.drawable.traka, background(band));

		// A wrong answer leaves the letters in their slots, the level unpassed and the board open.
		assertEquals("A", Screens.slot(game, 0));
		assertEquals("C", Screens.slot(game, 1));
		assertEquals("T", Screens.slot(game, 2));
		assertFalse(animals1.levels.get(0).pass);
		assertFalse(game.isFinishing());
	}

	@Test
	public void rightAnswerPassesTheLevelAndTheFinishScreenPaysAndGoesOn() throws Exception {
		// The count starts at 5, so the finish screen's payment shows as the difference: 8 - 5 = 3
		// coins.
		UIAplication.editor.putInt("coins_com.PelreVo", 5).commit();
		SingleGameActivity game = Screens.play(0, 0);
		Screens.spell(game, "CAT");
		// correctR shows at once; the board finishes later on a timer, which waitFor drives.
		assertEquals(View.VISIBLE, game.findViewById(R.id.correctR).getVisibility());
		Screens.waitFor(game::isFinishing);

		assertTrue(animals1.levels.get(0).pass);
		// Passing level 1 of 3 does not unlock stage 2.
		assertFalse(UIAplication.sp.categories.get(0).stages.get(1).unlocked);
		// A fresh parser rereads the stored progress, so the pass must have been written out, not
		// only set in memory.
		GameParser saved = new GameParser();
		saved.loadStages(game);
		assertTrue(saved.categories.get(0).stages.get(0).levels.get(0).pass);

		FinishActivity finish = Screens.follow(FinishActivity.class);
		// The finish screen names the level just passed, L1, although the board now stands at L2.
		assertEquals("S1 - L1", text(finish, R.id.titleT));
		assertEquals(8, UIAplication.mPrefs.getInt("coins_com.PelreVo", 0));

		// Continue closes the finish screen and opens the board again at the next unpassed level.
		finish.findViewById(R.id.continueT).performClick();
		assertTrue(finish.isFinishing());
		SingleGameActivity next = Screens.follow(SingleGameActivity.class);
		assertEquals("S1 - L2", text(next, R.id.levelT));
	}

	@Test
	public void aTileTappedOnAFullBoardChecksTheAnswerNoMoreThanOnce() throws Exception {
		SingleGameActivity game = Screens.play(0, 0);
		Screens.spell(game, "CAT");
		// Picks any tile still visible after CAT is spelled; on a full board, tapping it must not
		// start a second check.
		for (int i = 0; i < 14; i++)
			if (Screens.byName(game, "R" + i).getVisibility() == View.VISIBLE) {
				Screens.tap(Screens.byName(game, "R" + i));
				break;
			}
		Screens.waitFor(game::isFinishing);
		Screens.run(1500);

		// The first nextStarted call takes the one FinishActivity start; the second finds nothing
		// more, so the answer was checked once.
		assertEquals(FinishActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
		assertNull(Screens.nextStarted());
	}

	@Test
	public void lastLevelOfAStageUnlocksTheNextStage() throws Exception {
		// With levels 1 and 2 passed, the board opens at level 3, RABBIT, the stage's last level.
		animals1.levels.get(0).pass = true;
		animals1.levels.get(1).pass = true;
		SingleGameActivity game = Screens.play(0, 0);
		Screens.spell(game, "RABBIT");
		Screens.waitFor(game::isFinishing);

		GameParser saved = new GameParser();
		saved.loadStages(game);
		assertTrue(saved.categories.get(0).stages.get(0).levels.get(2).pass);
		// Finishing Animals stage 1 unlocks Animals stage 2 only; Food's stage 2 stays locked.
		assertTrue(saved.categories.get(0).stages.get(1).unlocked);
		assertFalse(saved.categories.get(1).stages.get(1).unlocked);
	}

	@Test
	public void passedStageClosesTheBoardWithStageCompleted() {
		for (int l = 0; l < 3; l++)
			animals1.levels.get(l).pass = true;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleGameActivity.class);
		intent.putExtra("category", 0);
		intent.putExtra("stage", 0);
		// Only create() is run, because the board finishes from onCreate when no level is left,
		// setting RESULT_OK and stageCompleted true.
		SingleGameActivity game = Robolectric.buildActivity(SingleGameActivity.class, intent).create().get();

		assertTrue(game.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
		assertTrue(shadowOf(game).getResultIntent().getBooleanExtra("stageCompleted", false));
	}

	@Test
	public void tappedPictureOpensFullScreenWithItsText() {
		// Food, stage 1, first level; imageThree holds its third picture.
		SingleGameActivity game = Screens.play(1, 0);
		game.findViewById(R.id.imageThree).performClick();

		FullScreanPictureActivity picture = Screens.follow(FullScreanPictureActivity.class);
		// The full-screen screen shows that picture's text from UIAplication.ip and the same
		// drawable; tapping the image closes it.
		assertEquals("It is made from flour.", text(picture, R.id.infoT));
		ImageView image = (ImageView) picture.findViewById(R.id.imageI);
		assertEquals(R.drawable.c02s01l013, shadowOf(image.getDrawable()).getCreatedFromResId());
		image.performClick();
		assertTrue(picture.isFinishing());
	}
}
