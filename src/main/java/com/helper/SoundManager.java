package com.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Short sound effects: load(resId) gives the id that play(id) takes.
 */
public class SoundManager {

	private final Context context;
	private final SoundPool pool;
	private float volume = 1f;

	public SoundManager(Context context) {
		this.context = context;
		pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	}

	public int load(int resId) {
		return pool.load(context, resId, 1);
	}

	public void play(int soundId) {
		pool.play(soundId, volume, volume, 1, 0, 1f);
	}

	/**
	 * The volume from 0 (silent) to 100 (full).
	 */
	public void setVolume(int volume) {
		this.volume = volume / 100f;
	}
}
