/*
 * Drives the game screens under Robolectric and checks what each coin purchase costs and changes.
 * Each case writes the coin count straight into the shared preferences first and reads it back
 * afterwards. useHelp runs the round trip between the board and a help screen: tap, open the
 * started screen, pick an option, feed its result back, then follow the board that replaces
 * itself. The prices checked are 18 for a reveal, 27 for removing fillers, 45 for a skip and 190
 * for stage 3 of category 0 while stages 1 and 2 are locked. The board cases play level 0 of stage
 * 0 of category 0, whose word is CAT.
 */
package com.PelreVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.helper.GameParser;
import com.helper.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What coins buy: help and skips on the game board, and locked stages.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

	/**
	 * The key is "coins_" plus the package name, the same key that SkipActivity builds with
	 * getPackageName(), so it matches only while the app's package is com.PelreVo.
	 */
	private static void setCoins(int coins) {
		UIAplication.editor.putInt("coins_com.PelreVo", coins).commit();
	}

	private static int coins() {
		return UIAplication.mPrefs.getInt("coins_com.PelreVo", 0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the board's button, uses the screen that it opens, and gives its answer back. */
	private static SingleGameActivity useHelp(SingleGameActivity game, int button, Class<? extends Activity> screen, int choice) {
		Screens.tap(game.findViewById(button));
		Intent request = Screens.nextStarted();
		Activity help = Screens.open(screen, request);
		Screens.tap(help.findViewById(choice));
		assertTrue(help.isFinishing());
		// Hands the help screen's result code and intent back to the board for the same request
		// intent; the board answers by finishing and starting a new board.
		shadowOf(game).receiveResult(request, shadowOf(help).getResultCode(), shadowOf(help).getResultIntent());
		assertTrue(game.isFinishing());
		return Screens.follow(SingleGameActivity.class);
	}

	private static BuyStageActivity shop(int category, int stage) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyStageActivity.class);
		intent.putExtra("category", category);
		intent.putExtra("stage", stage);
		return Screens.open(BuyStageActivity.class, intent);
	}

	@Test
	public void revealTakes18AndPlacesTheFirstLetter() {
		// 20 - 18 = 2, so the reveal leaves 2 coins, shows that count on the board and fills only
		// the first slot, with C.
		setCoins(20);
		SingleGameActivity game = useHelp(Screens.play(0, 0), R.id.helpI, HelpActivity.class, R.id.revealR);
		assertEquals(2, coins());
		assertEquals("2", text(game, R.id.coinsT));
		assertEquals("C", Screens.slot(game, 0));
		assertEquals("", Screens.slot(game, 1));
	}

	@Test
	public void removeTakes27AndHidesFillers() {
		// 27 - 27 = 0, so the exact price is enough; 14 tiles less 5 hidden leaves 9 shown.
		setCoins(27);
		SingleGameActivity game = useHelp(Screens.play(0, 0), R.id.helpI, HelpActivity.class, R.id.removeR);
		assertEquals(0, coins());
		int shown = 0;
		for (int i = 0; i < 14; i++)
			if (Screens.byName(game, "R" + i).getVisibility() == View.VISIBLE)
				shown++;
		assertEquals(14 - 5, shown);
		// Only fillers go: the word's letters are all still there.
		for (char letter : "CAT".toCharArray())
			Screens.tile(game, letter);
	}

	@Test
	public void tooFewCoinsShowTheNotHaveBandAndChangeNothing() {
		// 17 coins are one short of the cheaper help, so neither help choice finishes the screen.
		// The band's text and its running upAnimation show the refusal.
		setCoins(17);
		SingleGameActivity game = Screens.play(0, 0);
		Screens.tap(game.findViewById(R.id.helpI));
		HelpActivity help = Screens.open(HelpActivity.class, Screens.nextStarted());
		Screens.tap(help.findViewById(R.id.revealR));
		Screens.tap(help.findViewById(R.id.removeR));
		assertFalse(help.isFinishing());
		assertEquals(help.getString(R.string.notHave), text(help, R.id.hintT));
		assertSame(help.upAnimation, help.findViewById(R.id.hintR).getAnimation());

		// 44 coins are one short of the skip price of 45. Back afterwards leaves RESULT_CANCELED,
		// so the board receives no skip.
		setCoins(44);
		Screens.tap(game.findViewById(R.id.skipI));
		SkipActivity skip = Screens.open(SkipActivity.class, Screens.nextStarted());
		assertEquals("45", text(skip, R.id.skipCoinsT));
		Screens.tap(skip.findViewById(R.id.skipR));
		assertFalse(skip.isFinishing());
		assertEquals(skip.getString(R.string.notHave), text(skip, R.id.hintT));
		assertEquals(44, coins());
		skip.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(skip).getResultCode());
	}

	@Test
	public void skipTakesItsPriceFillsTheWordAndOpensTheNextLevel() throws Exception {
		// 50 - 45 = 5. The new board places the word by itself and then finishes, marking level 0
		// passed and opening level 2 of stage 1.
		setCoins(50);
		SingleGameActivity game = useHelp(Screens.play(0, 0), R.id.skipI, SkipActivity.class, R.id.skipR);
		assertEquals(5, coins());
		Screens.waitFor(game::isFinishing);
		assertEquals("CAT", Screens.slot(game, 0) + Screens.slot(game, 1) + Screens.slot(game, 2));
		assertTrue(UIAplication.sp.categories.get(0).stages.get(0).levels.get(0).pass);

		SingleGameActivity next = Screens.follow(SingleGameActivity.class);
		assertEquals("S1 - L2", text(next, R.id.levelT));
	}

	@Test
	public void backWhileASkipPlacesLettersStopsIt() throws Exception {
		// Starts the board as if a skip result had already arrived, by passing the skip extra
		// directly.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleGameActivity.class);
		intent.putExtra("category", 0);
		intent.putExtra("stage", 0);
		intent.putExtra("skip", 1);
		ActivityController<SingleGameActivity> board = Robolectric.buildActivity(SingleGameActivity.class, intent).setup();
		SingleGameActivity game = board.get();
		Screens.waitFor(() -> !Screens.slot(game, 0).isEmpty());
		game.onBackPressed();
		board.pause().stop().destroy();
		// Advances the clock 3500 ms after Back. Afterwards the third slot is still empty, the
		// level is still not passed and no next board has started.
		Screens.run(3500);

		assertEquals("", Screens.slot(game, 2));
		assertFalse(UIAplication.sp.categories.get(0).stages.get(0).levels.get(0).pass);
		assertNull(Screens.nextStarted());
	}

	@Test
	public void buyingAStageUnlocksItAndTheLockedOnesBeforeIt() throws Exception {
		// Adds two locked stages to category 0 in memory only, so that the shop can be asked for
		// stage 3.
		ArrayList<Stage> animals = UIAplication.sp.categories.get(0).stages;
		animals.add(new Stage());
		animals.add(new Stage());

		// 119 coins are one short of 120, the price of stage 1 alone, so nothing is spent or
		// unlocked.
		setCoins(119);
		BuyStageActivity tooDear = shop(0, 1);
		assertEquals("120", text(tooDear, R.id.buyCoinsT));
		Screens.tap(tooDear.findViewById(R.id.buyR));
		assertEquals(tooDear.getString(R.string.notHave), text(tooDear, R.id.hintT));
		assertFalse(animals.get(1).unlocked);
		assertEquals(119, coins());

		setCoins(200);
		// Stage 3, with stages 1 and 2 still locked, costs 120 + 40 + 30 = 190, which leaves 10 of
		// the 200 coins.
		BuyStageActivity shop = shop(0, 3);
		assertEquals(String.valueOf(120 + 40 + 30), text(shop, R.id.buyCoinsT));
		Screens.tap(shop.findViewById(R.id.buyR));
		assertTrue(shop.isFinishing());
		assertEquals(10, coins());
		assertTrue(animals.get(3).unlocked);
		// Reloading from the words file and the preferences shows that stage 1 of category 0 was
		// saved unlocked, while category 1 was left untouched.
		GameParser saved = new GameParser();
		saved.loadStages(shop);
		assertTrue(saved.categories.get(0).stages.get(1).unlocked);
		assertFalse(saved.categories.get(1).stages.get(1).unlocked);
	}

	@Test
	public void getCoinsOnTheHelpAndShopScreensAnswersUnpaid() {
		setCoins(5);
		List<Activity> screens = new ArrayList<Activity>();
		screens.add(Screens.open(HelpActivity.class, new Intent()));
		screens.add(shop(0, 1));
		// Both screens offer the same earn-coins flow: picking the first dialog item ends in an
		// error dialog, and the count stays at 5.
		for (Activity screen : screens) {
			assertEquals("Earn coins", text(screen, R.id.getT));
			Screens.tap(screen.findViewById(R.id.getR));
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(error).getMessage().toString().startsWith("Error: Error purchasing"));
			assertEquals(5, coins());
		}
	}
}
