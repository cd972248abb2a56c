package com.wamslib;

import android.app.Activity;

/**
 * Stand-in for the WAMS ad mediation library's activity: the three callbacks that the screens
 * override. The stand-in WAMS never calls them, since it shows no ad.
 */
public class WAMSActivity extends Activity {

	public void onAppStartReady(boolean show) {
	}

	public void onWAMSBannerReady(String bannerName) {
	}

	public void onInterstitialClose(String actionId) {
	}
}
