/*
 * Runs the game's main menu: four buttons lead to the category, settings and statistics screens
 * and to a coin purchase, and an info icon opens the info screen. onCreate sets up the billing
 * helper, whose callback sets billing; the coin button then either shows a purchase dialog or
 * calls getJar. A bought item is consumed, 200 coins are added and saved, and a hint panel slides
 * in and out. The touch handlers share clickFlag so that only the button that was pressed acts on
 * release, and they share isPause so that onPause knows whether to stop the shared background
 * music.
 */
package com.PelreVo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PelreVo.util.IabHelper;
import com.PelreVo.util.IabResult;
import com.PelreVo.util.Purchase;
import com.helper.Fonts;
import com.helper.SoundManager;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;

public class MainMenuActivity extends WAMSActivity {
	
	RelativeLayout playR, playShadowR, statitisticsR, statitisticsShadowR, 
	settingsR, settingsShadowR, earnCoinsR, earnCoinsShadowR, hintR;
	TextView playT, settingsT, statitisticsT, earnCoinsT, titleT, hintT;
	Fonts fonts;
	public Animation upAnimation;
	public Animation downAnimation; 
	/**
	 * Records which button holds the current press: -1 for none, 0 for play, 1 for settings, 2 for
	 * statistics, 3 for earn coins. ACTION_DOWN claims it only while it is -1, so touching a
	 * second button is ignored until onResume or the dialog path sets it back to -1.
	 */
	int clickFlag = -1;
	ImageView infoI;
	IabHelper mHelper;
	/**
	 * Request code given to launchPurchaseFlow, so the purchase result comes back through
	 * onActivityResult under this code.
	 */
	static final int RC_REQUEST = 11111; 
	static final String SKU_COINS = "buy200coins";
	/**
	 * Stays false until the setup callback reports success, and decides whether the coin button
	 * offers a purchase or falls back to getJar.
	 */
	boolean billing = false;
	String base64EncodedPublicKey;
	/**
	 * Loaded from preferences in onResume, raised by 200 for each consumed purchase, then written
	 * back under the same key.
	 */
	int coins = 0;
	boolean sound = true;
	/**
	 * When true, onPause stops the shared music. Each navigation handler sets it false before
	 * startActivity so the music keeps playing into the next screen, and onResume sets it true
	 * again.
	 */
	boolean isPause = true;
	
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        
		base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY"; 
		
				mHelper = new IabHelper(this, base64EncodedPublicKey);
				// Setup runs asynchronously, so a coin tap before the callback arrives still sees
				// billing as false.
				mHelper.startSetup(new			
						IabHelper.OnIabSetupFinishedListener() {
						public void onIabSetupFinished(IabResult result) {
						if (!result.isSuccess()) {
							billing = false;
						} else {
							billing = true;
								}
							}
				});
        
        // One sound manager is kept on the application for the whole process and is created only
        // by the first screen that finds it missing.
        if(UIAplication.snd == null)
			UIAplication.snd = new SoundManager(getApplicationContext());
		
		// Makes the hardware volume keys change the music stream rather than the ringer.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
		fonts = new Fonts(this);
		
		hintR = (RelativeLayout)findViewById(R.id.hintR);
		hintT = (TextView)findViewById(R.id.hintT);
		
		hintT.setTypeface(fonts.fontG);
		// Tapping the hint dismisses it early: clearAnimation stops the running slide before the
		// panel is hidden.
		hintR.setOnClickListener( new View.OnClickListener() {
			
			public void onClick(View v) {
				if (sound == true){
					UIAplication.snd.play(UIAplication.button);
				}
				hintR.clearAnimation();
				hintR.setVisibility(RelativeLayout.INVISIBLE);
			}
		});
		// The slide-up shows the panel when it starts and chains the slide-down when it ends, so
		// one startAnimation call shows the whole hint cycle.
		upAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up1);
		upAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				hintR.setVisibility(RelativeLayout.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				hintR.startAnimation(downAnimation);
			}
		});
		downAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down1);
		// The slide-down waits 3000 ms before moving, so the hint stays readable for about three
		// seconds and is then hidden in onAnimationEnd.
		downAnimation.setStartOffset(3000);
		downAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				hintR.setVisibility(RelativeLayout.INVISIBLE);
			}
		});
		
		playR = (RelativeLayout)findViewById(R.id.playR);//layout R
		playShadowR = (RelativeLayout)findViewById(R.id.playShadowR);//shadow R
		settingsR = (RelativeLayout)findViewById(R.id.settingsR);//layout R
		settingsShadowR= (RelativeLayout)findViewById(R.id.settingsShadowR);//shadow R
		statitisticsShadowR = (RelativeLayout)findViewById(R.id.statisticsShadowR);
		earnCoinsShadowR = (RelativeLayout)findViewById(R.id.earncoinsShadowR);
		statitisticsR = (RelativeLayout)findViewById(R.id.statisticsR);
		earnCoinsR = (RelativeLayout)findViewById(R.id.earncoinsR);//layout R
		playT = (TextView)findViewById(R.id.playT);
		settingsT = (TextView)findViewById(R.id.settingsT);
		statitisticsT = (TextView)findViewById(R.id.statitisticsT);
		earnCoinsT = (TextView)findViewById(R.id.earnCoinsT);
		titleT = (TextView)findViewById(R.id.titleT);
		
		playT.setTypeface(fonts.fontG);
		settingsT.setTypeface(fonts.fontG);
		statitisticsT.setTypeface(fonts.fontG);
		earnCoinsT.setTypeface(fonts.fontG);
		titleT.setTypeface(fonts.fontG);
		
		infoI = (ImageView)findViewById(R.id.infoI);
		// The info icon ignores clickFlag. The press swaps in the pressed image, and the release
		// restores it, plays sounds and opens InfoActivity. Returning true on ACTION_DOWN is what
		// lets this view receive the matching ACTION_UP.
		infoI.setOnTouchListener( new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						infoI.setImageResource(R.drawable.info_button_click);
							// Info button touched
						return true;
					case MotionEvent.ACTION_UP:
						playShadowR.setVisibility(RelativeLayout.INVISIBLE);
						if (sound == true){
							UIAplication.snd.play(UIAplication.button);
							UIAplication.snd.play(UIAplication.swooshDown);
						}
						infoI.setImageResource(R.drawable.info_button);
						Intent i = new Intent(MainMenuActivity.this,InfoActivity.class);
						isPause = false;
							startActivity(i);
							overridePendingTransition(R.anim.slide_left,
							R.anim.slide_left1);
							// Info button released
							return true;

						}
				return false;
			}
		});
		playR.setOnTouchListener(new OnTouchListener() {
		 
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Play button touched
						Log.v("CLICK_TEST", "action down");
						// Claims the press only if no other button already holds it, and shows the
						// pressed background and shadow.
						if (clickFlag == -1)
						{
							Log.v("CLICK_TEST", "clickFlag == -1");
							playR.setBackgroundResource(R.drawable.button_click);
							playShadowR.setVisibility(RelativeLayout.VISIBLE);
							clickFlag = 0;
							
						}
						else
							Log.v("CLICK_TEST", "clickFlag != -1");
						return true;
					case MotionEvent.ACTION_UP:
						// Play button released
						Log.v("CLICK_TEST", "action up");
						// Navigates only if this button made the claim, so a finger that went down
						// on another button and lifted here does nothing.
						if (clickFlag == 0)
						{
							Log.v("CLICK_TEST", "clickFlag == 0");
							playShadowR.setVisibility(RelativeLayout.INVISIBLE);
							if (sound == true){
								UIAplication.snd.play(UIAplication.button);
								UIAplication.snd.play(UIAplication.swooshDown);
							}
							playR.setBackgroundResource(R.drawable.button);
							Intent i = new Intent(MainMenuActivity.this,CategoryActivity.class);
							isPause = false;
							startActivity(i);
							overridePendingTransition(R.anim.slide_left,
								R.anim.slide_left1);
						}
						else
							Log.v("CLICK_TEST", "clickFlag != 0");
						return true;

				}
				return false;
			}
		});
		
		// Same press/release protocol as play with clickFlag value 1, but it opens
		// SettingsActivity with a downward slide.
		settingsR.setOnTouchListener(new OnTouchListener() {
		 
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Settings button touched
						if (clickFlag == -1)
						{
							settingsR.setBackgroundResource(R.drawable.button_click);
							settingsShadowR.setVisibility(RelativeLayout.VISIBLE);
							clickFlag = 1;
						}
						return true;
					case MotionEvent.ACTION_UP:
						// Settings button released
						if (clickFlag == 1)
						{
							settingsShadowR.setVisibility(RelativeLayout.INVISIBLE);
							if (sound == true){
								UIAplication.snd.play(UIAplication.button);
								UIAplication.snd.play(UIAplication.swooshDown);
							}
							settingsR.setBackgroundResource(R.drawable.button);
							Intent i = new Intent(MainMenuActivity.this,SettingsActivity.class);
							isPause = false;
							startActivity(i);
							overridePendingTransition(R.anim.slide_down,
								R.anim.slide_down1);
						}
						return true;

				}
				return false;
			}
		});
		
		// Same protocol with value 2 and no shadow view, and it opens StatisticsActivity.
		statitisticsR.setOnTouchListener(new OnTouchListener() {
		 
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (clickFlag == -1)
						{
							statitisticsR.setBackgroundResource(R.drawable.button_click);
							clickFlag = 2;
						}
						
						return true;
					case MotionEvent.ACTION_UP:
						if (clickFlag == 2)
						{
							if (sound == true){
								UIAplication.snd.play(UIAplication.button);
								UIAplication.snd.play(UIAplication.swooshDown);
							}
							statitisticsR.setBackgroundResource(R.drawable.button);
							Intent i = new Intent(MainMenuActivity.this,StatisticsActivity.class);
							isPause = false;
							startActivity(i);
							overridePendingTransition(R.anim.slide_down,
								R.anim.slide_down1);
												
						}
						return true;
				}
			return false;
				
			}
		});
		
		// Same protocol with value 3. On release it plays sounds, restores the background, and
		// then branches on whether billing setup succeeded.
		earnCoinsR.setOnTouchListener(new OnTouchListener() {
			 
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (clickFlag == -1)
						{
							earnCoinsR.setBackgroundResource(R.drawable.button_click);
							clickFlag = 3;
						}
						
						return true;
					case MotionEvent.ACTION_UP:
						if (clickFlag == 3)
						{
							if (sound == true){
								UIAplication.snd.play(UIAplication.button);
								UIAplication.snd.play(UIAplication.swooshDown);
							}
							earnCoinsR.setBackgroundResource(R.drawable.button);
							if(billing)
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuActivity.this);
								builder.setTitle("Get coins");
								// The list has one entry, so picking "Buy Coins" arrives as which
								// == 0.
								final CharSequence[] choiceList = {"Buy Coins"};
								int selected = -1;
								builder.setSingleChoiceItems(choiceList, selected, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which)
								{
									if (which == 1)
									{
										getJar();
									}
									else if (which == 0)
									{
										//make IAP
										String payload = "a1b2c3a45";
										// Starts the purchase for SKU_COINS. The outcome is
										// delivered to mPurchaseFinishedListener after
										// onActivityResult passes the result to the helper.
										mHelper.launchPurchaseFlow(MainMenuActivity.this, SKU_COINS, RC_REQUEST,
											mPurchaseFinishedListener, payload);
									}
									dialog.dismiss();
								}
								});
								AlertDialog alert = builder.create();
								alert.show();
								// This path stays on the menu instead of starting an activity, so
								// the claim is released here to let the buttons respond again.
								clickFlag = -1;

							}
							else
							{
								getJar();
														
							}	
						}
						return true;
				}
			return false;
				
			}
		});
    }
    
    /**
     * On failure it shows an error dialog. On success for the coin SKU it consumes the purchase,
     * which lets the same item be bought again, and the coins are granted only in the consume
     * callback.
     */
    IabHelper.OnIabPurchaseFinishedListener
    mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
    	if (result.isFailure()) {
    		complain("Error purchasing: " + result);
    		return;
    	} else if (purchase.getSku().equals(SKU_COINS)) {
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
    	}
    }
    };

	/**
	* Called when consumption is complete
	*/
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new
	IabHelper.OnConsumeFinishedListener() {
		// After a successful consume the count grows by 200, for example 50 becomes 250. It is
		// committed under "coins_" plus the package name, the key onResume reads. The hint views
		// are then updated through runOnUiThread.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				coins += 200;
				UIAplication.editor.putInt("coins_" + getPackageName(), coins);
				UIAplication.editor.commit();
				runOnUiThread(new Runnable() {
				
					@Override
					public void run() {
						hintT.setText(R.string.getExtraCoins);
						hintR.startAnimation(upAnimation);
					}
				});
			} 
			else {
				complain("Error while consuming: " + result);
			}
		}
	};
	
	void getJar(){
		
	}

    /**
     * Stops the music only when the screen is left by some other route than the menu's own
     * navigation, such as the home key.
     */
    protected void onPause(){
    	super.onPause();
    	if (isPause == true){
    		UIAplication.mediaPlayer.stop();
    	}
    }
    
    /**
     * Reloads the sound setting and the coin count, and releases any held press. If music is
     * enabled but not playing, it releases the old player and starts a new looping one on the
     * shared field.
     */
    protected void onResume(){
    	super.onResume();
    	sound = UIAplication.mPrefs.getBoolean("sound_" + getPackageName(), true);
    	coins = UIAplication.mPrefs.getInt("coins_" + getPackageName(), 0);
		clickFlag = -1;
		isPause = true;
		if(!UIAplication.mediaPlayer.isPlaying()
			&& UIAplication.mPrefs.getBoolean("music_" + getPackageName(), true))
		{
			UIAplication.mediaPlayer.release();
			UIAplication.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.pesma3);
			UIAplication.mediaPlayer.setLooping(true);
			UIAplication.mediaPlayer.setVolume(100,100);
			UIAplication.mediaPlayer.start();
			
			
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
    
    /**
     * If the exit interstitial is shown, it returns at once and the app closes later in
     * onInterstitialClose. Otherwise it finishes the ad library and this activity straight away.
     */
    public void onBackPressed() {
		
		
		if(WAMS.getInstance().showInterstitial(this, getString(R.string.Exit), this)){
			return;
		}else{
			WAMS.getInstance().finish();
				finish();
		}
	
		super.onBackPressed();
	}
	
    /**
     * Adds a second prefix, so a purchase failure reads "Error: Error purchasing: " followed by
     * the result.
     */
    void complain(String message) {
    alert("Error: " + message);
    }
    
    
    /**
     * Shows a plain message dialog whose single OK button just closes it.
     */
    void alert(String message) {
    	AlertDialog.Builder bld = new AlertDialog.Builder(this);
    	bld.setMessage(message);
    	bld.setNeutralButton("OK", null);
    	bld.create().show();
    } 
    
    /**
     * Gives the billing helper the activity result so it can finish a purchase started by
     * launchPurchaseFlow.
     */
    protected void onActivityResult(int requestCode, int resultCode,
    	Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// important to send on to Activity's default implementation,
    	if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
    	super.onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    /**
     * Releases the billing helper's resources and clears the reference once the activity is gone.
     */
    public void onDestroy() {
    	super.onDestroy();
    	if (mHelper != null) mHelper.dispose();
    		mHelper = null;
    }

	
	@Override
    public void onWAMSBannerReady(String a_strBannerName) {
    }
    
    @Override
    public void onAppStartReady(boolean a_bIsShowAppStart) {
    
    }

	/**
	 * Closes the app only when the closed interstitial is the exit one, matched case-insensitively
	 * against the R.string.Exit name that onBackPressed used to show it.
	 */
	@Override
	public void onInterstitialClose(String a_strInterstitialName) {
		
		if ( a_strInterstitialName.equalsIgnoreCase(getString(R.string.Exit)))
		{
			WAMS.getInstance().finish();
			finish();
		}
		
	}
}
