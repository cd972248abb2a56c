/*
 * Computes and shows totals over the shared UIAplication.sp data: passed levels, fully passed
 * stages, fully passed categories, and stored coins. If the process was restarted, the shared
 * preferences and parser are rebuilt before counting. The isPause flag keeps the background music
 * playing when leaving through the back button.
 */
package com.PelreVo;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import com.helper.Fonts;
import com.helper.GameParser;

/**
 * Activity on which are displayed statistics.
 */
public class StatisticsActivity extends Activity {
	Fonts fonts;
	
	int stages = 0, levels = 0, categories = 0;
	
	/**
	 * Per-instance flag; onBackPressed clears it so onPause does not stop the music, and onResume
	 * sets it back to true.
	 */
	boolean isPause = true;
	
	TextView titleT, coinsT;
	TextView stagesT, levelsT,categoryT;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Restores the shared preferences and editor if the static fields are empty, before
		// anything reads them.
		if(UIAplication.mPrefs == null){
			UIAplication.mPrefs = getSharedPreferences(getPackageName(), 0);
			UIAplication.editor = UIAplication.mPrefs.edit();
		}
		
		if(UIAplication.sp == null){
			UIAplication.sp = new GameParser();
			
			if(UIAplication.sp.categories.size() == 0)
				try {
					UIAplication.sp.loadStages(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		
		for(int i=0;i<UIAplication.sp.categories.size();i++){
			int pomStage = 0;
			for(int j=0;j<UIAplication.sp.categories.get(i).stages.size();j++){
				int pomLevel = 0;
				for(int z=0;z<UIAplication.sp.categories.get(i).stages.get(j).levels.size();z++){
					// Every passed level counts, not just a leading run. A stage counts when all
					// of its levels pass, so an empty stage counts too. A category counts when all
					// of its stages count, and an empty category counts as well.
					if(UIAplication.sp.categories.get(i).stages.get(j).levels.get(z).pass){
						levels++;
						pomLevel++;
					}
				}
				if(pomLevel == UIAplication.sp.categories.get(i).stages.get(j).levels.size()){
					stages++;
					pomStage++;
				}
			}
			if(pomStage == UIAplication.sp.categories.get(i).stages.size())
				categories++;
		}
		
		fonts = new Fonts(this);
		
		titleT = (TextView)findViewById(R.id.titleT);
		titleT.setTypeface(fonts.fontG);
		
		categoryT = (TextView)findViewById(R.id.categoryT);
		stagesT = (TextView)findViewById(R.id.stageT);
		levelsT = (TextView)findViewById(R.id.levelsT);
		coinsT = (TextView)findViewById(R.id.coinsT);
				
		stagesT.setTypeface(fonts.fontG);
		levelsT.setTypeface(fonts.fontG);
		categoryT.setTypeface(fonts.fontG);
		coinsT.setTypeface(fonts.fontG);
		
		stagesT.setText(getResources().getString(R.string.statisticsStage) + " " + String.valueOf(stages));
		levelsT.setText(getResources().getString(R.string.statisticsLevel) + " " + String.valueOf(levels));
		categoryT.setText(getResources().getString(R.string.statisticsCategory) + " " + String.valueOf(categories));
		coinsT.setText(getResources().getString(R.string.statisticsCoins) + " " + UIAplication.mPrefs.getInt("coins_" + getPackageName(), 0));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		isPause = true;
		
		// The player is only rebuilt when it is stopped and the music preference is on.
		if(!UIAplication.mediaPlayer.isPlaying() && UIAplication.mPrefs.getBoolean("music_" + getPackageName(), true)) {	
			UIAplication.mediaPlayer.release();
			UIAplication.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.pesma3);
			UIAplication.mediaPlayer.setLooping(true);
			UIAplication.mediaPlayer.setVolume(100, 100);
			UIAplication.mediaPlayer.start();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(isPause)
			UIAplication.mediaPlayer.stop();
	}
	
	@Override
	public void onBackPressed() {
		if(UIAplication.mPrefs.getBoolean("sound_" + getPackageName(), true))
			UIAplication.snd.play(UIAplication.swooshUp);
		isPause = false;
		finish();
		// Slide-up exit, pairing with the slide-down used to open screens from the options button.
		overridePendingTransition(R.anim.slide_up1, R.anim.slide_up);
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
