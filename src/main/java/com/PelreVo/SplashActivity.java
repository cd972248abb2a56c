/*
 * Shows the splash layout, starts the WAMS library with this activity as its listener, and after
 * 2.5 seconds opens MainMenuActivity with a slide-left transition and finishes itself. A Timer
 * supplies the delay, and onDestroy cancels it.
 */
package com.PelreVo;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.ads.AdSettings;
import com.helper.SendData;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity displayed in the beginning of the application.
 */
public class SplashActivity extends WAMSActivity {

	SendData sender;
	Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		WAMS.getInstance().init(this, this);	 
		WAMS.getInstance().setShowLog(true);	
		
		AdSettings.addTestDevice("35bf8e56f311a4f08cf7fe0b7768b3e2");
		
		sender = new SendData(this);
		
		timer=new Timer();
		TimerTask timerTask=new TimerTask() {
					@Override
					public void run() {
						// TimerTask.run executes on the Timer's background thread, so starting the
						// activity and finishing are posted to the UI thread.
						SplashActivity.this.runOnUiThread(new Runnable() {				
							@Override
							public void run() {
								Intent i = new Intent(SplashActivity.this, MainMenuActivity.class);
								startActivity(i);
								overridePendingTransition(R.anim.slide_left, R.anim.slide_left1);
								finish();
							}
						});
					}
				};	
		// The delay is 2500 ms, counted from onCreate.
		timer.schedule(timerTask,2500);
	}
	
	@Override
	public void onAppStartReady(boolean show) {
		// WAMS calls this once start-up is ready, and the start interstitial is requested whatever
		// the show flag says.
		WAMS.getInstance().showInterstitialAtStart(this, this);
	}
	
	@Override
	public void onWAMSBannerReady(String message) {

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
	protected void onDestroy() {
		super.onDestroy();
		// A splash closed before its time opens no menu.
		timer.cancel();
	}
}
