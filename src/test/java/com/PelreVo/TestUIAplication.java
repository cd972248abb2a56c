package com.PelreVo;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric runs this in place of UIAplication: it gives every MediaPlayer a length, which
 * Robolectric's MediaPlayer needs before create() returns a player, then runs the real onCreate.
 */
public class TestUIAplication extends UIAplication {

	@Override
	public void onCreate() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		super.onCreate();
	}
}
