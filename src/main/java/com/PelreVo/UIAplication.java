/*
 * Process-wide application object whose static fields are shared state for every activity: the
 * stage and image parsers, the sound manager with its loaded sound IDs, the looping music and coin
 * players, and the preferences with their editor. onCreate fills them once per process start.
 * Activities read these fields directly and may rebuild sp, mPrefs and mediaPlayer when they find
 * them null or stopped.
 */
package com.PelreVo;

import android.app.Application;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.helper.GameParser;
import com.helper.ImageParser;
import com.helper.SoundManager;

/**
 * Helper class that implements starting methods for starting application.
 */
public class UIAplication extends Application {

	public static final String appId = "YOUR_APP_ID";
	public static final String appKey = "YOUR_APP_KEY";
	public static final String appSignature = "YOUR_APP_SIGNATURE";
	public static final String encreptionKey = "YOUR_ENCRYPTION_KEY";
	public static final String theProductName = "30 coins";
	public static final String theProductDescription = "Earn coins to play with superpowers";
	public static final String theProductId = "30";
	
	public static final int amount = 30;
	
	public static GameParser sp = new GameParser();
	public static ImageParser ip = new ImageParser();
	
	public static SoundManager snd;
	public static MediaPlayer mediaPlayer;
	public static MediaPlayer coinsPlayer;
	public static SharedPreferences mPrefs;
	public static SharedPreferences.Editor editor;
	
	/**
	 * Reset to 0 on every process start.
	 */
	public static int action = 0;
	
	//tipovi zvukova
	public static int clickUp,clickDown,wrong,trueA,button,blingKraj,swooshUp,swooshDown,questionSound;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		action = 0;
		
		snd = new SoundManager(getApplicationContext());
		
		mediaPlayer = new MediaPlayer();
		// The instance from the line above is released and replaced. create() returns a prepared
		// player, so start() can be called directly later.
		mediaPlayer.release();
		mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.pesma3);
		mediaPlayer.setLooping(true);
		mediaPlayer.setVolume(100, 100);
		
		coinsPlayer = new MediaPlayer();
		coinsPlayer.release();
		// Prepared like mediaPlayer, but looping the coin sound; it is not started here.
		coinsPlayer = MediaPlayer.create(getApplicationContext(), R.raw.coins);
		coinsPlayer.setLooping(true);
		coinsPlayer.setVolume(100, 100);
		
		// Each field holds the ID returned by SoundManager.load and is passed later to snd.play.
		clickUp = snd.load(R.raw.klikup);
		clickDown = snd.load(R.raw.klikdown);
		wrong = snd.load(R.raw.netacanodgovor);
		trueA = snd.load(R.raw.tacanodgovor);
		button = snd.load(R.raw.klik);
		blingKraj = snd.load(R.raw.bling_kraj);
		swooshUp = snd.load(R.raw.swoosh_up);
		swooshDown = snd.load(R.raw.swoosh_down);
		questionSound = snd.load(R.raw.upitnik);

	    snd.setVolume(100);
		
		// Mode 0 is private mode. Activities read keys built as prefix plus package name, such as
		// "coins_", "music_" and "sound_".
		mPrefs = getSharedPreferences(getPackageName(), 0);
		editor = mPrefs.edit();
		
		// A failure here is only printed, so sp or ip may stay empty. Activities reload sp only
		// when the field is null.
		try {
			sp.loadStages(this);
			ip.loadImagaes(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// commit writes synchronously, and the flag is set to true on every process start.
		editor.putBoolean("rate_" + getPackageName(), true).commit();
	}	
}
