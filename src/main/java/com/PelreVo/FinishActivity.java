/*
 * Shown after a level is completed. It displays a stage-and-level title and the coin total, then
 * adds a reward of 3 coins and saves it to preferences, all during onCreate. Continue opens
 * SingleGameActivity for the same category and stage and closes this screen. Back asks WAMS for an
 * interstitial tagged with the Back action ID. If one is shown, closing happens later in
 * onInterstitialClose; otherwise the screen closes at once. isPause controls whether onPause stops
 * the shared music, as on the other screens.
 */
package com.PelreVo;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.helper.Fonts;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;

public class FinishActivity extends WAMSActivity{

	int category,level,stage,coins=0;
	TextView coinsLabelT,rewardT,coinsT,continueT,levelT,coinsStatusT;
	Fonts fonts;
	float scale;
	boolean isPause=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish);
		Bundle b=getIntent().getExtras();
		category=b.getInt("category");
		stage=b.getInt("stage");
		level=b.getInt("level");
		fonts=new Fonts(this);
		coins = UIAplication.mPrefs.getInt("coins_" + getPackageName(), 0);
		rewardT=(TextView)findViewById(R.id.rewardT);
		coinsT=(TextView)findViewById(R.id.coinsT);
		levelT=(TextView)findViewById(R.id.titleT);
		coinsStatusT=(TextView)findViewById(R.id.coinsStatusT);
		coinsLabelT=(TextView)findViewById(R.id.coinsLabelT);
		coinsT.setTypeface(fonts.fontG);
		levelT.setTypeface(fonts.fontG);
		coinsStatusT.setTypeface(fonts.fontG);
		coinsLabelT.setTypeface(fonts.fontG);
		rewardT.setTypeface(fonts.fontG);
		// Both indexes are zero-based. For example, stage 1 and level 4 give "S2 - L5".
		levelT.setText("S"+(stage+1)+" - "+"L"+(level+1));
		
		scale = getResources().getDisplayMetrics().density;
		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// screen diagonal in inches; tablets get doubled margins
		double inches=Math.sqrt(metrics.widthPixels*metrics.widthPixels+metrics.heightPixels*metrics.heightPixels)/metrics.densityDpi;
		if(inches>9){
			scale *=2;
		}
		RelativeLayout.LayoutParams coinPar=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		coinPar.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		// Same margin steps as the coin header elsewhere: 50, 45 or 40 dp, doubled on screens with
		// a diagonal over 9 inches.
		if(coins<10){
			coinPar.setMargins((int) (50 * scale + 0.5f), 0, 0, 0);
		}else{
			if(coins<1000){
				coinPar.setMargins((int) (45 * scale + 0.5f), 0, 0, 0);
			}else{
				coinPar.setMargins((int) (40 * scale + 0.5f), 0, 0, 0);
			}
		}
		// The total shown is the one before the reward is added below.
		coinsT.setText(String.valueOf(coins));
		coinsT.setLayoutParams(coinPar);
		// Example: with 8 coins stored, the screen shows 8 and 11 is saved. commit writes
		// synchronously.
		coins+=3;
		UIAplication.editor.putInt("coins_" + getPackageName(), coins).commit();
		
		continueT=(TextView)findViewById(R.id.continueT);
		continueT.setTypeface(fonts.fontG);
		continueT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(UIAplication.mPrefs.getBoolean("sound_" + getPackageName(), true)){
					UIAplication.snd.play(UIAplication.button);
					UIAplication.snd.play(UIAplication.swooshUp);
				}
				isPause=false;
				// Only category and stage are passed, so the next screen gets no level index.
				Intent i=new Intent(FinishActivity.this,SingleGameActivity.class);
				i.putExtra("category",category);
				i.putExtra("stage",stage);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.slide_up1, R.anim.slide_up);
				
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(isPause) UIAplication.mediaPlayer.stop();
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
	public void onBackPressed(){
		if(UIAplication.mPrefs.getBoolean("sound_" + getPackageName(), true))UIAplication.snd.play(UIAplication.swooshUp);
		// A false result means no interstitial was shown, so the screen closes here. On true,
		// closing waits for onInterstitialClose.
		if(!WAMS.getInstance().showInterstitial(this, getString(R.string.Back),this)){
			isPause=false;
			finish();
			overridePendingTransition(R.anim.slide_up1, R.anim.slide_up);
		}
	}

	@Override
	public void onInterstitialClose(String actionID) {
		// Only the Back action ID closes the screen, compared without regard to case, and any
		// other ID is ignored.
		if (actionID.equalsIgnoreCase(getString(R.string.Back))){
			isPause=false;
			finish();
			overridePendingTransition(R.anim.slide_up1, R.anim.slide_up);
		}
	}

	/**
	 * Left empty; banner readiness has no effect here.
	 */
	@Override
	public void onWAMSBannerReady(String message) {
	}

	@Override
	public void onAppStartReady(boolean show) {
	}

}
