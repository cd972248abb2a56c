/*
 * Toggles sound and music in SettingsActivity and checks the effect on other screens and on a
 * newly built settings screen. Sound is checked on the SoundPool in UIAplication.snd's private
 * pool field, which is reached by reflection; music is checked on UIAplication.mediaPlayer. When a
 * second settings screen shows the off icon, the choice has outlasted the screen that made it.
 */
package com.PelreVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * Sound and music, turned off in the settings and kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Resource id of the icon view's background, as Robolectric's shadow recorded it.
	 */
	private static int icon(Activity settings, int id) {
		return shadowOf(settings.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void soundOffSilencesTheScreensAndIsKept() {
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(UIAplication.snd, "pool"));
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(R.drawable.icon_sound, icon(settings, R.id.soundIR));
		Screens.tap(settings.findViewById(R.id.soundR));
		assertEquals(R.drawable.icon_sound_off, icon(settings, R.id.soundIR));
		// Clears what the pool has recorded so far, so the checks below see only the sounds from
		// the menu tap.
		pool.clearPlayed();

		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		Screens.tap(menu.findViewById(R.id.playR));
		// With sound off, tapping Play plays neither klik nor swoosh_down.
		assertFalse(pool.wasResourcePlayed(R.raw.klik));
		assertFalse(pool.wasResourcePlayed(R.raw.swoosh_down));
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(R.drawable.icon_sound_off, icon(again, R.id.soundIR));

		Screens.tap(again.findViewById(R.id.soundR));
		// With sound back on, the toggle tap itself plays klik.
		assertTrue(pool.wasResourcePlayed(R.raw.klik));
	}

	@Test
	public void musicOffStopsTheMusicAndIsKept() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(UIAplication.mediaPlayer.isPlaying());
		Screens.tap(settings.findViewById(R.id.musicR));
		// The tap stops the shared player at once and switches the icon.
		assertFalse(UIAplication.mediaPlayer.isPlaying());
		assertEquals(R.drawable.icon_music_off, icon(settings, R.id.musicIR));

		Robolectric.buildActivity(MainMenuActivity.class).setup();
		// A new main menu does not start the music while it is off.
		assertFalse(UIAplication.mediaPlayer.isPlaying());
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(R.drawable.icon_music_off, icon(again, R.id.musicIR));

		Screens.tap(again.findViewById(R.id.musicR));
		// Turning music back on plays the shared player again.
		assertTrue(UIAplication.mediaPlayer.isPlaying());
	}
}
