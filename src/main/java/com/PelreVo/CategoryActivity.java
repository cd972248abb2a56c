/*
 * Lists the categories from the shared game data through a CategoryAdapter and controls the shared
 * background music while the list is on screen. Any scroll callback resets the adapter's clickFlag
 * to -1, and each change in scroll state redraws the list. isPause is true after every resume;
 * when it is false, onPause leaves the music playing.
 */
package com.PelreVo;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.helper.CategoryAdapter;
import com.helper.Fonts;

public class CategoryActivity extends Activity {

	Fonts fonts;
	boolean sound = true;
	TextView titleT;
	ListView listview;
	CategoryAdapter adapter;
	/**
	 * Static and public, so it is shared by every instance and can be read or set without one.
	 */
	public static boolean isPause = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		fonts = new Fonts(this);
		titleT = (TextView) findViewById(R.id.titleT);
		titleT.setTypeface(fonts.fontG);
		adapter = new CategoryAdapter(this, R.layout.item_category, UIAplication.sp.categories);
		listview = (ListView) findViewById(R.id.listView1);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Clears the selected row on any scroll so that a highlight does not stay on a
				// recycled view.
				adapter.clickFlag = -1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		sound = UIAplication.mPrefs.getBoolean("sound_" + getPackageName(), true);
		// Clears the selection left from before the screen was covered.
		adapter.clickFlag = -1;
		isPause = true;
		// Rebuilds the looping track only when music is enabled and nothing is playing.
		if (!UIAplication.mediaPlayer.isPlaying()) {
			if (UIAplication.mPrefs.getBoolean("music_" + getPackageName(), true)) {
				UIAplication.mediaPlayer.release();
				UIAplication.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.pesma3);
				UIAplication.mediaPlayer.setLooping(true);
				UIAplication.mediaPlayer.setVolume(100, 100);
				UIAplication.mediaPlayer.start();
			}
		}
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
		if (sound) {
			UIAplication.snd.play(UIAplication.swooshUp);
		}
		// Cleared so that onPause does not stop the music while the previous screen returns.
		isPause = false;
		finish();
		overridePendingTransition(R.anim.slide_right1, R.anim.slide_right);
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
