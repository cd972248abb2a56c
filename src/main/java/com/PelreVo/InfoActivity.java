/*
 * Shows a static information screen whose texts use the shared font, and keeps the app-wide
 * background music in step with the screen's lifecycle. isPause is reset to true on each resume,
 * so leaving by home or another app stops the music in onPause. The back button clears the flag
 * first, so the music keeps playing into the previous screen.
 */
package com.PelreVo;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import com.helper.Fonts;

public class InfoActivity extends Activity {
	TextView info1, info2, info3, titleT, levelT;
	Fonts font;
	boolean isPause = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		// Hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		font = new Fonts(this);
		info1 = (TextView) findViewById(R.id.info1);
		info2 = (TextView) findViewById(R.id.info2);
		info3 = (TextView) findViewById(R.id.info3);
		titleT = (TextView) findViewById(R.id.titleT);
		levelT = (TextView) findViewById(R.id.levelT);
		info1.setTypeface(font.fontG);
		info2.setTypeface(font.fontG);
		info3.setTypeface(font.fontG);
		titleT.setTypeface(font.fontG);
		levelT.setTypeface(font.fontG);
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (isPause)
			UIAplication.mediaPlayer.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPause = true;
		// Music restarts only when it has stopped and the music preference is on, releasing the
		// old player first.
		if (!UIAplication.mediaPlayer.isPlaying()) {
			if (UIAplication.mPrefs.getBoolean("music_"
					+ this.getPackageName(), true)) {
				UIAplication.mediaPlayer.release();
				UIAplication.mediaPlayer = MediaPlayer.create(
						getApplicationContext(), R.raw.pesma3);
				UIAplication.mediaPlayer.setLooping(true);
				UIAplication.mediaPlayer.setVolume(100, 100);
				UIAplication.mediaPlayer.start();
			}
		}
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onBackPressed() {
		// Cleared before finishing so that onPause leaves the music running.
		isPause = false;
		super.onBackPressed();
	}
}
