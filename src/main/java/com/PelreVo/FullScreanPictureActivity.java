/*
 * Shows one picture full screen with its caption. The "image" extra is used twice: it is looked up
 * by ID in the shared ImageParser list to find the caption, and it is resolved as a drawable
 * resource name for the picture. The parser is created and loaded on first use and kept in
 * UIAplication.ip for later visits. Tapping the picture or pressing back closes the screen without
 * stopping the music.
 */
package com.PelreVo;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.helper.Fonts;
import com.helper.ImageParser;

public class FullScreanPictureActivity extends Activity{
	
	ImageView infoPicI;
	Fonts fonts;
	TextView infoT;
	boolean sound=true;
	boolean isPause=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screan_picture);
		if(UIAplication.ip==null){
			UIAplication.ip=new ImageParser();
			// A newly created parser has an empty list, which triggers the load. A load failure is
			// only printed, which leaves the list empty and the caption unset.
			if(UIAplication.ip.images.size()==0){
				try {
					UIAplication.ip.loadImagaes(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
							
		}
		Bundle b=getIntent().getExtras();
		infoT=(TextView)findViewById(R.id.infoT);
		// Matching ignores case, and the first match wins. With no match, the caption keeps its
		// layout text.
		for(int i=0;i<UIAplication.ip.images.size();i++){
			if(UIAplication.ip.images.get(i).id.equalsIgnoreCase(b.getString("image"))){
				infoT.setText(UIAplication.ip.images.get(i).text);
				break;
			}
		}
		// Read once, so a change to the setting takes effect only on the next visit.
		sound = UIAplication.mPrefs.getBoolean("sound_" + getPackageName(), true);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		fonts=new Fonts(this);
		infoT.setTypeface(fonts.fontG);
		infoPicI=(ImageView)findViewById(R.id.imageI);
		infoPicI.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isPause=false;
				if(sound)UIAplication.snd.play(UIAplication.button);
				finish();
				
			}
		});
		// The drawable is found by resource name, so the extra must equal a drawable's file name.
		infoPicI.setImageResource(getResources().getIdentifier(b.getString("image"), "drawable", getPackageName()));
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(isPause)UIAplication.mediaPlayer.stop();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resets the flag so that a later pause from outside stops the music, and restarts the
		// music if an earlier pause stopped it.
		isPause=true;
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
		// Cleared before the default back handling so that closing keeps the music playing.
		isPause=false;
		super.onBackPressed();
	}
}
