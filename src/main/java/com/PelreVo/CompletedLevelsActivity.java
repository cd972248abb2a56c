/*
 * Shows the levels of one stage of one category as a list, with the player's coin total in the
 * header. The category and stage indexes arrive as intent extras. They pick the level list out of
 * the shared UIAplication.sp data, and a CompletedLevelAdapter renders that list. The options
 * button opens SettingsActivity, and back closes the screen. The isPause flag decides whether
 * onPause stops the shared background music: it is cleared before navigation that starts here, so
 * the music keeps playing through those transitions, and onResume sets it back to true.
 */
package com.PelreVo;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.helper.CompletedLevelAdapter;
import com.helper.Fonts;

public class CompletedLevelsActivity extends Activity{
	Fonts fonts;
	/**
	 * Screen diagonal in inches, worked out in onCreate and used only to choose the tablet scale.
	 */
	double inches=0d;
	float scale;
	TextView titleT,coinsT;
	ListView listview;
	CompletedLevelAdapter adapter;
	int coins=0,category,stage;
	ImageView optionI;
	/**
	 * While true, leaving this screen by any route other than the options button or back stops the
	 * background music in onPause.
	 */
	boolean isPause=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_completed_levels);
		fonts=new Fonts(this);
		Bundle b=getIntent().getExtras();
		category=b.getInt("category");
		stage=b.getInt("stage");
		
		titleT=(TextView)findViewById(R.id.titleT);
		// Stage indexes are zero-based, so stage 0 is titled with the number 1.
		titleT.setText(getResources().getString(R.string.stage)+" "+(b.getInt("stage")+1));
		titleT.setTypeface(fonts.fontG);
		coinsT=(TextView)findViewById(R.id.coinsT);
		coinsT.setTypeface(fonts.fontG);
		
		listview=(ListView)findViewById(R.id.listView1);
		
		// The adapter gets the list object held in the shared data, along with both indexes.
		adapter=new CompletedLevelAdapter(this,R.layout.item_completed_level,UIAplication.sp.categories.get(category).stages.get(stage).levels,category,stage);
		
		listview.setAdapter(adapter);
		
		scale = getResources().getDisplayMetrics().density;
		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// screen diagonal in inches; tablets get doubled margins
		inches=Math.sqrt(metrics.widthPixels*metrics.widthPixels+metrics.heightPixels*metrics.heightPixels)/metrics.densityDpi;
		// Example: a 1080x1920 screen at 480 dpi gives sqrt(1166400+3686400)/480, about 4.6
		// inches, so the scale stays at the plain density.
		if(inches>9){
			scale *=2;
		}
		optionI=(ImageView)findViewById(R.id.optionI);
		optionI.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v,MotionEvent event){
				boolean result=true;
				
				switch (event.getAction() ) {
				case MotionEvent.ACTION_DOWN:
					optionI.setImageResource(R.drawable.options_click);
					break;
				case MotionEvent.ACTION_UP:
					// The sound preference counts as on when it has never been saved.
					if(UIAplication.mPrefs.getBoolean("sound_" + getPackageName(), true)){
						UIAplication.snd.play(UIAplication.button);
						UIAplication.snd.play(UIAplication.swooshDown);
					}
					
					optionI.setImageResource(R.drawable.options);
					
					Intent i=new Intent(CompletedLevelsActivity.this,SettingsActivity.class);
					// Cleared before startActivity because onPause runs during the switch, and
					// this keeps the music playing on the settings screen.
					isPause=false;
					startActivity(i);
					overridePendingTransition(R.anim.slide_down, R.anim.slide_down1);
					break;
				default:
					result = false;
					break;
				}
				
				return result;
			}
		});
		
		coins = UIAplication.mPrefs.getInt("coins_" + getPackageName(), 0);
		RelativeLayout.LayoutParams coinPar=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		coinPar.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		
		// The left margin shrinks as the count gains digits. At density 2, fewer than 10 coins
		// gives (int)(50*2+0.5)=100 px, 10 to 999 gives 90 px, and 1000 or more gives 80 px. The
		// +0.5f rounds to the nearest pixel.
		if(coins<10){
			coinPar.setMargins((int) (50 * scale + 0.5f), 0, 0, 0);
		}else{
			if(coins<1000 && coins>=10){
				coinPar.setMargins((int) (45 * scale + 0.5f), 0, 0, 0);
			}else{
				coinPar.setMargins((int) (40 * scale + 0.5f), 0, 0, 0);
			}
		}
		coinsT.setText(String.valueOf(coins));
		
		coinsT.setLayoutParams(coinPar);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resets the flag for each visit, because the options button or back may have cleared it
		// on the way out.
		isPause=true;
		// Music stopped by an earlier onPause is not playing here. So when the music preference is
		// on (default true), the old player is released and a fresh looping one is created and
		// started.
		if(!UIAplication.mediaPlayer.isPlaying() && UIAplication.mPrefs.getBoolean("music_" + getPackageName(), true)){
			UIAplication.mediaPlayer.release();
			UIAplication.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.pesma3); 
			UIAplication.mediaPlayer.setLooping(true);
			UIAplication.mediaPlayer.setVolume(100, 100);
			UIAplication.mediaPlayer.start();
		}
	}
	
	@Override
	public void onBackPressed(){
		if(UIAplication.mPrefs.getBoolean("sound_" + getPackageName(), true))UIAplication.snd.play(UIAplication.swooshUp);
		// Cleared so that finishing back to the previous screen does not stop the music.
		isPause=false;
		finish();
		overridePendingTransition(R.anim.slide_right1, R.anim.slide_right);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Skipped when navigation from this screen cleared the flag.
		if(isPause)UIAplication.mediaPlayer.stop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
