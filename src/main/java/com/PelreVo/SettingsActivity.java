/*
 * Lets the player switch the sound effects and the music, saving each flag as soon as it changes
 * and redrawing the two icons from the fields. onCreate reads both flags, finds the views and
 * paints the icons before it hooks the two touch handlers; showState needs the icon views found
 * first. The shared player UIAplication.mediaPlayer is started in onResume and stopped in onPause
 * unless Back cleared isPause, so the music runs on into the screen below.
 */
package com.PelreVo;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.helper.Fonts;

/**
 * Turns the sound effects and the music on and off. Both are kept in UIAplication.mPrefs under
 * "sound_" and "music_" plus the package name, true when unset, as every screen reads them.
 */
public class SettingsActivity extends Activity {

	/**
	 * The R layouts take the touches, the IR layouts show the on or off icon, and the ShadowR
	 * layouts are visible only while their button is held down.
	 */
	RelativeLayout soundR, soundIR, soundShadowR, musicR, musicIR, musicShadowR;
	TextView soundT, musicT, titleT;
	Fonts fonts;
	boolean sound = true, music = true;
	/**
	 * Only Back clears it, so onPause leaves the shared music playing while this screen closes;
	 * onResume sets it again, so leaving the app any other way stops the music.
	 */
	boolean isPause = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// The hardware volume keys then adjust the music stream, which is also the stream the
		// sound pool plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		fonts = new Fonts(this);

		sound = UIAplication.mPrefs.getBoolean("sound_" + getPackageName(), true);
		music = UIAplication.mPrefs.getBoolean("music_" + getPackageName(), true);

		titleT = (TextView) findViewById(R.id.titleT);
		soundT = (TextView) findViewById(R.id.soundT);
		musicT = (TextView) findViewById(R.id.musicT);
		titleT.setTypeface(fonts.fontG);
		soundT.setTypeface(fonts.fontG);
		musicT.setTypeface(fonts.fontG);
		soundIR = (RelativeLayout) findViewById(R.id.soundIR);
		musicIR = (RelativeLayout) findViewById(R.id.musicIR);
		soundShadowR = (RelativeLayout) findViewById(R.id.soundShadowR);
		musicShadowR = (RelativeLayout) findViewById(R.id.musicShadowR);
		showState();

		soundR = (RelativeLayout) findViewById(R.id.soundR);
		soundR.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					soundR.setBackgroundResource(R.drawable.button_click);
					soundShadowR.setVisibility(View.VISIBLE);
					return true;
				case MotionEvent.ACTION_UP:
					soundR.setBackgroundResource(R.drawable.button);
					soundShadowR.setVisibility(View.INVISIBLE);
					// The flag flips and is saved before the click plays, so switching sound off
					// is silent and switching it on plays the click as a check.
					sound = !sound;
					UIAplication.editor.putBoolean("sound_" + getPackageName(), sound).commit();
					if (sound)
						UIAplication.snd.play(UIAplication.button);
					showState();
					return true;
				}
				return false;
			}
		});

		musicR = (RelativeLayout) findViewById(R.id.musicR);
		musicR.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					musicR.setBackgroundResource(R.drawable.button_click);
					musicShadowR.setVisibility(View.VISIBLE);
					return true;
				case MotionEvent.ACTION_UP:
					musicR.setBackgroundResource(R.drawable.button);
					musicShadowR.setVisibility(View.INVISIBLE);
					// The click follows the sound flag, which this button does not change, and it
					// plays before the music flag flips.
					if (sound)
						UIAplication.snd.play(UIAplication.button);
					music = !music;
					UIAplication.editor.putBoolean("music_" + getPackageName(), music).commit();
					// Turning music on builds a fresh player, while turning it off only stops the
					// shared one, which startMusic later releases and replaces.
					if (music)
						startMusic();
					else
						UIAplication.mediaPlayer.stop();
					showState();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Draws each icon from the fields alone, so it runs once in onCreate and again after every
	 * toggle.
	 */
	void showState() {
		soundIR.setBackgroundResource(sound ? R.drawable.icon_sound : R.drawable.icon_sound_off);
		musicIR.setBackgroundResource(music ? R.drawable.icon_music : R.drawable.icon_music_off);
	}

	/**
	 * Starts the music with a fresh player, as the screens' onResume do: a stopped player cannot
	 * start again without a new prepare.
	 */
	void startMusic() {
		// A player that is already running is left as it is rather than restarted from the
		// beginning.
		if (!UIAplication.mediaPlayer.isPlaying()) {
			UIAplication.mediaPlayer.release();
			UIAplication.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.pesma3);
			UIAplication.mediaPlayer.setLooping(true);
			UIAplication.mediaPlayer.setVolume(100, 100);
			UIAplication.mediaPlayer.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPause = true;
		if (music)
			startMusic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isPause)
			UIAplication.mediaPlayer.stop();
	}

	@Override
	public void onBackPressed() {
		if (sound)
			UIAplication.snd.play(UIAplication.swooshUp);
		isPause = false;
		finish();
		overridePendingTransition(R.anim.slide_up1, R.anim.slide_up);
	}
}
