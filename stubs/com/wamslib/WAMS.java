package com.wamslib;

import android.app.Activity;

/**
 * Stand-in for the WAMS ad mediation library, which can't be had here. No ad is loaded or shown:
 * showInterstitial returns false, so every caller goes on at once.
 */
public class WAMS {

	private static WAMS instance;

	public static WAMS getInstance() {
		if (instance == null)
			instance = new WAMS();
		return instance;
	}

	public void init(Activity activity, WAMSActivity listener) {
	}

	public void setShowLog(boolean show) {
	}

	public void showInterstitialAtStart(Activity activity, WAMSActivity listener) {
	}

	public boolean showInterstitial(Activity activity, String actionId, WAMSActivity listener) {
		return false;
	}

	public void finish() {
	}
}
