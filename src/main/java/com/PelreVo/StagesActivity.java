/*
 * Lists the stages of one category, chosen by the "category" int extra, with a StagesAdapter over
 * the shared UIAplication.sp data, and shows the coin balance. Each resume recounts the category's
 * fully passed stages and slides a hint banner in and out when the count has grown. The static
 * isPause flag decides whether onPause stops the shared background music. Navigation inside the
 * app clears it first so the music keeps playing, and onResume sets it back.
 */
package com.PelreVo;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.helper.Fonts;
import com.helper.GameParser;
import com.helper.StagesAdapter;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;

public class StagesActivity extends WAMSActivity {
	
	ListView listview;
	StagesAdapter adapter;
	TextView titleT, coinsT, hintT;
	ImageView optionI;
	
	/**
	 * Static, so it is shared by every instance. Each deliberate navigation sets it false before
	 * leaving, and onResume resets it to true.
	 */
	public static boolean isPause = true;
	
	RelativeLayout hintR;
	public Animation upAnimation, downAnimation;
	
	/**
	 * Number of unlocked stages whose levels are all passed, recorded at creation. onResume
	 * compares its own count against this to detect a newly completed stage.
	 */
	int passStage;
	int coins = 0;
	Fonts fonts;
	float scale;
	double inches = 0;
	
	int category = 0;
	
	boolean sound = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stages);
		
		fonts = new Fonts(this);
		
		hintR = (RelativeLayout)findViewById(R.id.hintR);
		hintT = (TextView)findViewById(R.id.hintT);
		hintT.setTypeface(fonts.fontG);
		
		hintR.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (sound) 
					UIAplication.snd.play(UIAplication.button);
				
				hintR.clearAnimation();
				hintR.setVisibility(View.INVISIBLE);
			}
		});
		
		// The up slide makes the hint visible. When it ends it starts the down slide, which waits
		// 3000 ms through its start offset and then hides the hint.
		upAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up1);
		upAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				hintR.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) {
				hintR.startAnimation(downAnimation);
			}
		});
		
		downAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down1);
		downAnimation.setStartOffset(3000);
		downAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) { }
			
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) {
				hintR.setVisibility(View.INVISIBLE);
			}
		});
		
		titleT = (TextView)findViewById(R.id.titleT);
		titleT.setTypeface(fonts.fontG);
		
		coinsT = (TextView)findViewById(R.id.coinsT);
		coinsT.setTypeface(fonts.fontG);

		scale = getResources().getDisplayMetrics().density;
		
		DisplayMetrics metrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metrics); 
		// Diagonal in pixels divided by dpi gives the diagonal in inches. For example, 1200x1920
		// at 240 dpi gives about 2264 / 240 ≈ 9.4, so scale is doubled.
		inches = Math.sqrt((metrics.widthPixels*metrics.widthPixels) + 
				(metrics.heightPixels*metrics.heightPixels))/ metrics.densityDpi; 
		
		if(inches > 9)
			scale *= 2;
		
		optionI = (ImageView)findViewById(R.id.optionI);
		optionI.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for ACTION_DOWN is what keeps the view receiving the matching
				// ACTION_UP. Other actions return false.
				boolean touch = true;
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					optionI.setImageResource(R.drawable.options_click);
					break;

				case MotionEvent.ACTION_UP:
					if (sound) {
						UIAplication.snd.play(UIAplication.button);
						UIAplication.snd.play(UIAplication.swooshDown);
					}
					optionI.setImageResource(R.drawable.options);
					
					Intent i = new Intent(StagesActivity.this, SettingsActivity.class);
					isPause = false;
					startActivity(i);
					overridePendingTransition(R.anim.slide_down, R.anim.slide_down1);
					break;

				default:
					touch = false;
					break;
				}
				return touch;
			}
		});
		
		// The launching intent must carry extras; a missing "category" key reads as 0.
		category = getIntent().getExtras().getInt("category"); 

		passStage = 0;
		for (int i = 0; i < UIAplication.sp.categories.get(category).stages.size(); i++) {
			if (UIAplication.sp.categories.get(category).stages.get(i).unlocked) {
				int pomLevel = 0;
				// The loop stops at the first unpassed level, so pomLevel reaches the level count
				// only when every level is passed. A stage with no levels also counts.
				for (int j = 0; j < UIAplication.sp.categories.get(category).stages.get(i).levels.size(); j++) {
					if (UIAplication.sp.categories.get(category).stages.get(i).levels.get(j).pass)
						pomLevel++;
					else
						break;
				}
				
				if (pomLevel == UIAplication.sp.categories.get(category).stages.get(i).levels.size()) {
					passStage++;
				}
			}
		}		
	}

	@Override
	protected void onResume() {
		isPause = true;
		// Rebuilds the shared player only when it is not playing and the music preference is on
		// (default true). The old instance is released before it is replaced.
		if (!UIAplication.mediaPlayer.isPlaying() && UIAplication.mPrefs.getBoolean("music_" + getPackageName(), true)) {
			UIAplication.mediaPlayer.release();
			UIAplication.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.pesma3);
			UIAplication.mediaPlayer.setLooping(true);
			UIAplication.mediaPlayer.setVolume(100, 100);
			UIAplication.mediaPlayer.start();
		}

		int pomPassStage = 0;
		
		// When sp was null it is rebuilt, the count stays 0, and no hint can show on this resume.
		if(UIAplication.sp == null){
			UIAplication.sp = new GameParser();
			
			if(UIAplication.sp.categories.size() == 0)
				try {
					UIAplication.sp.loadStages(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}else {
			for (int i = 0; i < UIAplication.sp.categories.get(category).stages.size(); i++) {
				if (UIAplication.sp.categories.get(category).stages.get(i).unlocked) {
					int pomLevel = 0;
					for (int j = 0; j < UIAplication.sp.categories.get(category).stages.get(i).levels.size(); j++) {
						if (UIAplication.sp.categories.get(category).stages.get(i).levels.get(j).pass)
							pomLevel++;
						else
							break;
					}
					
					if (pomLevel == UIAplication.sp.categories.get(category).stages.get(i).levels.size()) {
						pomPassStage++;
					}
				}
			}			
		}
		
		// Only a rise shows the hint, and passStage is updated so the same completion does not
		// trigger it again.
		if (pomPassStage > passStage) {
			hintR.startAnimation(upAnimation);
			passStage = pomPassStage;
		}
		
		
		sound = UIAplication.mPrefs.getBoolean("sound_" + getPackageName(), true);
		
		// A fresh adapter is built on each resume so it reflects stage state changed in other
		// activities.
		adapter = new StagesAdapter(this, R.layout.item_stage_final, UIAplication.sp.categories.get(category).stages, category);

		listview = (ListView)findViewById(R.id.listView1);
		listview.setAdapter(adapter);
		adapter.clickFlag = -1; 
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {					
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Any scroll clears the adapter's selected item.
				adapter.clickFlag = -1; 
			}
		});
		
		coins = UIAplication.mPrefs.getInt("coins_" + getPackageName(), 0);
		RelativeLayout.LayoutParams coinPar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		coinPar.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		// Narrower left margins for wider numbers, in dp times scale, rounded. For example, 5
		// coins at scale 2 gives 50*2+0.5 = 100 px, and 1500 coins gives 80 px.
		if(coins < 10){
			coinPar.setMargins((int) (50 * scale + 0.5f), 0, 0, 0);
		}else if(coins < 1000){
			coinPar.setMargins((int) (45 * scale + 0.5f), 0, 0, 0);
		}else
			coinPar.setMargins((int) (40 * scale + 0.5f), 0, 0, 0);
			
		coinsT.setText(String.valueOf(coins));
		coinsT.setLayoutParams(coinPar);
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (isPause) {
			UIAplication.mediaPlayer.stop();			
		}	
	}
	
	@Override
	public void onBackPressed() {
		if (sound) 
			UIAplication.snd.play(UIAplication.swooshUp); 
		
		// showInterstitial returning false means no ad is shown, so the activity leaves at once.
		// Otherwise onInterstitialClose finishes it when the ad closes.
		if (!WAMS.getInstance().showInterstitial(this, getString(R.string.Back), this)) {
			isPause = false;
			finish();
			overridePendingTransition(R.anim.slide_right1, R.anim.slide_right);
		}
	}

	@Override
	public void onInterstitialClose(String actionID) {
		// Matches only the action ID passed for the back press, so other interstitials do not
		// close the screen.
		if (actionID.equalsIgnoreCase(getString(R.string.Back))){
			isPause = false;
			finish();
			overridePendingTransition(R.anim.slide_right1, R.anim.slide_right);
		}
	}	
	
	@Override
	public void onAppStartReady(boolean show) {
		
	}
	
	@Override
	public void onWAMSBannerReady(String message) {

	}
}
