/*
 * Offers to skip the current level for a fixed price of 45 coins, checked against the coin count
 * that onCreate loads once from the preferences. Releasing the skip button either spends the
 * coins, saves the new count and finishes with the skip result, or, when the player has too few,
 * slides in a band with the notHave text that slides away again on its own. The options icon opens
 * SettingsActivity over this screen. The music follows the same rules as SettingsActivity:
 * onResume starts a fresh looping player when music is on and none is playing, and onPause stops
 * it unless isPause was cleared.
 */
package com.PelreVo;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.helper.Fonts;

/**
 * Skips the current level for coins. It returns RESULT_OK with the int extra "skip" = 1, which
 * SingleGameActivity reads for request code 1; Back returns nothing.
 */
public class SkipActivity extends Activity {

	/**
	 * The cost of one skip, also shown in skipCoinsT. For example, 50 coins leave 5 after a skip,
	 * and 44 coins are too few.
	 */
	static final int price = 45;

	TextView hintT, coinsT, titleT, skipT, skipCoinsT;
	RelativeLayout hintR, skipR, skipShadowR;
	ImageView optionI;
	Fonts fonts;
	boolean sound = true;
	boolean isPause = true;
	/**
	 * Read in onCreate only; a bought skip updates this field and the saved count together.
	 */
	int coins = 0;
	public Animation upAnimation, downAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skip);
		fonts = new Fonts(this);
		sound = UIAplication.mPrefs.getBoolean("sound_" + getPackageName(), true);
		coins = UIAplication.mPrefs.getInt("coins_" + getPackageName(), 0);

		hintR = (RelativeLayout) findViewById(R.id.hintR);
		hintT = (TextView) findViewById(R.id.hintT);
		hintT.setTypeface(fonts.fontG);
		// Tapping the band dismisses it at once, and clearAnimation stops any slide that is still
		// running before the band is hidden.
		hintR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound)
					UIAplication.snd.play(UIAplication.button);
				hintR.clearAnimation();
				hintR.setVisibility(View.INVISIBLE);
			}
		});
		// The two animations chain: slide_up1 makes the band visible and, when it ends, starts
		// slide_down1. slide_down1 waits 3000 ms before it runs and hides the band when it ends,
		// so a refused skip shows the notice for about three seconds plus the two slides.
		upAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up1);
		upAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				hintR.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				hintR.startAnimation(downAnimation);
			}
		});
		downAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down1);
		downAnimation.setStartOffset(3000);
		downAnimation.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				hintR.setVisibility(View.INVISIBLE);
			}
		});

		titleT = (TextView) findViewById(R.id.titleT);
		coinsT = (TextView) findViewById(R.id.coinsT);
		skipT = (TextView) findViewById(R.id.skipT);
		skipCoinsT = (TextView) findViewById(R.id.skipCoinsT);
		titleT.setTypeface(fonts.fontG);
		coinsT.setTypeface(fonts.fontG);
		skipT.setTypeface(fonts.fontG);
		skipCoinsT.setTypeface(fonts.fontG);
		coinsT.setText(String.valueOf(coins));
		skipCoinsT.setText(String.valueOf(price));

		optionI = (ImageView) findViewById(R.id.optionI);
		optionI.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					optionI.setImageResource(R.drawable.options_click);
					return true;
				case MotionEvent.ACTION_UP:
					// Clearing isPause before leaving keeps the music playing while Settings opens
					// over this screen.
					if (sound) {
						UIAplication.snd.play(UIAplication.button);
						UIAplication.snd.play(UIAplication.swooshDown);
					}
					optionI.setImageResource(R.drawable.options);
					isPause = false;
					startActivity(new Intent(SkipActivity.this, SettingsActivity.class));
					overridePendingTransition(R.anim.slide_down, R.anim.slide_down1);
					return true;
				}
				return false;
			}
		});

		skipShadowR = (RelativeLayout) findViewById(R.id.skipShadowR);
		skipR = (RelativeLayout) findViewById(R.id.skipR);
		skipR.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					skipR.setBackgroundResource(R.drawable.button_click);
					skipShadowR.setVisibility(View.VISIBLE);
					return true;
				case MotionEvent.ACTION_UP:
					skipR.setBackgroundResource(R.drawable.button);
					skipShadowR.setVisibility(View.INVISIBLE);
					// For example, 50 coins pass this check, drop to 5 and are committed before
					// the result is set. At 44 coins nothing is spent, and only the notHave band
					// appears.
					if (coins >= price) {
						if (sound) {
							UIAplication.snd.play(UIAplication.button);
							UIAplication.snd.play(UIAplication.swooshDown);
						}
						coins = coins - price;
						UIAplication.editor.putInt("coins_" + getPackageName(), coins);
						UIAplication.editor.commit();
						isPause = false;
						Intent resultIntent = new Intent();
						resultIntent.putExtra("skip", 1);
						setResult(Activity.RESULT_OK, resultIntent);
						finish();
						overridePendingTransition(R.anim.wait, R.anim.slide_up);
					} else {
						hintT.setText(R.string.notHave);
						hintR.startAnimation(upAnimation);
					}
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPause = true;
		// A player stopped by an earlier onPause cannot simply start again, so when music is on
		// and nothing plays it is released and replaced with a new looping one.
		if (!UIAplication.mediaPlayer.isPlaying()
				&& UIAplication.mPrefs.getBoolean("music_" + getPackageName(), true)) {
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
		// isPause is cleared by Back, by a bought skip and by the options icon, so only other ways
		// of leaving stop the music.
		if (isPause)
			UIAplication.mediaPlayer.stop();
	}

	@Override
	public void onBackPressed() {
		if (sound)
			UIAplication.snd.play(UIAplication.swooshUp);
		isPause = false;
		finish();
		overridePendingTransition(R.anim.wait, R.anim.slide_up);
	}
}
