/*
 * Lets the player unlock a chosen stage, and every stage before it in one category, by spending
 * coins, and offers two ways to earn coins. onCreate reads the category and stage from the intent
 * extras and prices the locked stages up to that index. It then wires three touch buttons: options
 * opens settings, the get-coins button either opens the store listing for a one-time 50-coin
 * reward or starts an in-app purchase of 200 coins, and the buy button unlocks the stages and
 * deducts coins. Coins and flags are kept in shared preferences reached through UIAplication, and
 * a hint banner slides up and back down to report each outcome.
 */
package com.PelreVo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PelreVo.util.IabHelper;
import com.PelreVo.util.IabResult;
import com.PelreVo.util.Purchase;
import com.helper.Fonts;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class BuyStageActivity extends Activity {

	RelativeLayout buyR, buyShadowR, hintR, getR, getShadowR;
	TextView descT, titleT, buyT, buyCoinsT, coinsT, getT, hintT;
	Fonts fonts;
	/**
	 * billing becomes true only when the asynchronous billing setup reports success, and it
	 * decides whether the purchase dialog is offered.
	 */
	boolean sound = true, billing = false;
	float scale;
	double inches = 0.0;
	int category, stage, coins;
	public Animation upAnimation, downAnimation;
	ImageView optionI;
	/**
	 * Stays true unless this screen is leaving for another screen of the game; onPause stops the
	 * shared music only while it is true.
	 */
	boolean isPause = true;
	// iab
	IabHelper mHelper;
	static final String SKU_COINS = "buy200coins";
	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	/**
	 * Summed in onCreate from the locked stages and compared with coins when buy is released.
	 */
	int price = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_stage);
		// iab
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// Setup finishes later through the callback, so until then billing is false and the
		// get-coins button calls getJar instead of offering a purchase.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					billing = false;
				} else {
					billing = true;
				}
			}
		});

		Bundle b = getIntent().getExtras();
		category = b.getInt("category");
		stage = b.getInt("stage");
		int pomPriceId = 0;
		// Walks stages 0..stage and charges 120 for the first locked one, 40 for the second and 30
		// for each after that. With stage 2 and only stages 1 and 2 locked, price is 120 + 40 =
		// 160; if all stages are unlocked, price stays 0.
		for (int i = 0; i < stage + 1; i++) {
			if (!UIAplication.sp.categories.get(category).stages.get(i).unlocked) {
				if (pomPriceId == 0) {
					price += 120;
				} else if (pomPriceId == 1) {
					price += 40;
				} else {
					price += 30;
				}
				pomPriceId++;
			}
		}
		buyR = (RelativeLayout) findViewById(R.id.buyR);
		buyShadowR = (RelativeLayout) findViewById(R.id.buyShadowR);
		buyT = (TextView) findViewById(R.id.buyT);
		buyCoinsT = (TextView) findViewById(R.id.buyCoinsT);
		buyCoinsT.setText(String.valueOf(price));
		fonts = new Fonts(this);
		sound = UIAplication.mPrefs.getBoolean("sound_" + getPackageName(), true);
		hintR = (RelativeLayout) findViewById(R.id.hintR);
		hintT = (TextView) findViewById(R.id.hintT);
		hintT.setTypeface(fonts.fontG);
		// Read once here and then kept in the field, which every later change updates before
		// writing it back.
		coins = UIAplication.mPrefs.getInt("coins_" + getPackageName(), 0);
		coinsT = (TextView) findViewById(R.id.coinsT);
		coinsT.setTypeface(fonts.fontG);
		descT = (TextView) findViewById(R.id.descT);
		descT.setTypeface(fonts.fontG);
		titleT = (TextView) findViewById(R.id.titleT);
		titleT.setTypeface(fonts.fontG);
		buyT.setTypeface(fonts.fontG);
		buyCoinsT.setTypeface(fonts.fontG);
		hintR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound) {
					UIAplication.snd.play(UIAplication.button);
				}
				// Stops the running slide so the banner hides at once when tapped.
				hintR.clearAnimation();
				hintR.setVisibility(View.INVISIBLE);

			}
		});

		upAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up1);
		upAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				hintR.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Chains the slide-down as soon as the slide-up ends, so one startAnimation call
				// shows and then hides the banner.
				hintR.startAnimation(downAnimation);
			}
		});

		downAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down1);
		// Holds the banner on screen for 3000 ms before it slides down.
		downAnimation.setStartOffset(3000);
		downAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				hintR.setVisibility(View.INVISIBLE);
			}
		});

		scale = getResources().getDisplayMetrics().density;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen diagonal in inches: 1600x2560 px at 320 dpi gives sqrt(9113600) / 320, about 9.4,
		// so scale is doubled for the coin margins in onResume.
		inches = Math.sqrt(dm.widthPixels * dm.widthPixels + dm.heightPixels * dm.heightPixels) / dm.densityDpi;
		if (inches > 9) {
			scale = scale * 2;
		}
		getT = (TextView) findViewById(R.id.getT);
		getT.setTypeface(fonts.fontG);
		optionI = (ImageView) findViewById(R.id.optionI);
		optionI.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					optionI.setImageResource(R.drawable.options_click);
					return true;
				case MotionEvent.ACTION_UP:
					if (sound) {
						UIAplication.snd.play(UIAplication.button);
						UIAplication.snd.play(UIAplication.swooshDown);
					}
					optionI.setImageResource(R.drawable.options);
					Intent i = new Intent(BuyStageActivity.this, SettingsActivity.class);
					// Keeps the music playing while settings is shown.
					isPause = false;
					startActivity(i);
					overridePendingTransition(R.anim.slide_down, R.anim.slide_down1);
					return true;
				}
				return false;
			}
		});
		getR = (RelativeLayout) findViewById(R.id.getR);
		getShadowR = (RelativeLayout) findViewById(R.id.getShadowR);
		// The rate flag is set once the store reward is granted, after which the button offers
		// coins instead of rating.
		if (UIAplication.mPrefs.getBoolean("rate_" + getPackageName(), false)) {
			getT.setText(getResources().getString(R.string.earncoins));
		} else {
			getT.setText(getResources().getString(R.string.rate));
		}
		getR.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					getR.setBackgroundResource(R.drawable.button_click);
					getShadowR.setVisibility(View.VISIBLE);
					return true;
				case MotionEvent.ACTION_UP:
					if (sound) {
						UIAplication.snd.play(UIAplication.button);
						UIAplication.snd.play(UIAplication.swooshDown);
					}
					getR.setBackgroundResource(R.drawable.button);
					getShadowR.setVisibility(View.INVISIBLE);
					if (UIAplication.mPrefs.getBoolean("rate_" + getPackageName(), false)) {
						if (billing) {
							CharSequence[] items = { "Buy Coins" };
							AlertDialog.Builder builder = new AlertDialog.Builder(BuyStageActivity.this);
							builder.setTitle("Get coins");
							builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int item) {
									if (item == 1) {
										getJar();
									} else if (item == 0) {
										String payload = "a1b2c3a45";
										// The outcome arrives in mPurchaseFinishedListener;
										// RC_REQUEST tags the request.
										mHelper.launchPurchaseFlow(BuyStageActivity.this, SKU_COINS, RC_REQUEST, mPurchaseFinishedListener, payload);
									}
									dialog.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						} else {
							getJar();
						}
					} else {
						// The connectivity check runs in the background because testHTTP makes a
						// blocking network request.
						new GetDataTask().execute();
					}
					return true;
				}
				return false;
			}
		});
		buyR.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					buyR.setBackgroundResource(R.drawable.button_click);
					buyShadowR.setVisibility(View.VISIBLE);
					return true;
				case MotionEvent.ACTION_UP:
					buyR.setBackgroundResource(R.drawable.button);
					buyShadowR.setVisibility(View.INVISIBLE);
					// Equal amounts are enough, and a price of 0 always succeeds.
					if (coins >= price) {
						if (sound) {
							UIAplication.snd.play(UIAplication.button);
							UIAplication.snd.play(UIAplication.swooshDown);
						}
						// Marks every stage from 0 through the chosen one as unlocked, including
						// those that already were.
						for (int i = 0; i < stage + 1; i++) {
							UIAplication.sp.categories.get(category).stages.get(i).unlocked = true;
						}
						UIAplication.sp.saveAll(BuyStageActivity.this);
						coins = coins - price;
						UIAplication.editor.putInt("coins_" + getPackageName(), coins);
						// commit writes synchronously, so the new total is stored before the
						// screen finishes.
						UIAplication.editor.commit();
						isPause = false;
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
		// Reset on every return so that leaving the app stops the music again.
		isPause = true;
		// A released player cannot be restarted, so a new one is created when music is enabled but
		// nothing is playing.
		if (!UIAplication.mediaPlayer.isPlaying()) {
			if (UIAplication.mPrefs.getBoolean("music_" + getPackageName(), true)) {
				UIAplication.mediaPlayer.release();
				UIAplication.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.pesma3);
				UIAplication.mediaPlayer.setLooping(true);
				UIAplication.mediaPlayer.setVolume(100, 100);
				UIAplication.mediaPlayer.start();
			}
		}
		RelativeLayout.LayoutParams coinPar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		coinPar.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// Moves the counter left as the number grows: with 5 coins and scale 2 the left margin is
		// (int)(100.5) = 100 px.
		if (coins < 10) {
			coinPar.setMargins((int) (50 * scale + 0.5f), 0, 0, 0);
		} else if (coins < 1000) {
			coinPar.setMargins((int) (45 * scale + 0.5f), 0, 0, 0);
		} else {
			coinPar.setMargins((int) (40 * scale + 0.5f), 0, 0, 0);
		}
		coinsT.setText(String.valueOf(coins));
		coinsT.setLayoutParams(coinPar);
	}

	/**
	 * Counts as online only when a network is connected and the HTTP test also succeeds.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return testHTTP();
		}
		return false;
	}

	/**
	 * Any response counts as success; a protocol or I/O failure returns false.
	 */
	boolean testHTTP() {
		boolean isok = false;
		HttpClient httpClient = new DefaultHttpClient();
		HttpUriRequest request = new HttpPost("http://www.google.com");
		try {
			httpClient.execute(request);
			isok = true;
		} catch (ClientProtocolException e) {
			isok = false;
		} catch (IOException e) {
			isok = false;
		}
		return isok;
	}

	private class GetDataTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			if (isOnline()) {
				return 1;
			} else {
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				// Request code 5 is the one onActivityResult rewards.
				startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())), 5);
			} else {
				hintT.setText(R.string.noInternet);
				hintR.startAnimation(upAnimation);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Grants 50 coins whatever resultCode the store returns, and the saved rate flag steers
		// later taps to the coin options.
		if (requestCode == 5) {
			coins = coins + 50;
			getT.setText(getResources().getString(R.string.earncoins));
			coinsT.setText(String.valueOf(coins));
			UIAplication.editor.putInt("coins_" + getPackageName(), coins);
			UIAplication.editor.putBoolean("rate_" + getPackageName(), true);
			UIAplication.editor.commit();
			hintT.setText(R.string.getExtraCoins);
			hintR.startAnimation(upAnimation);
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
		if (UIAplication.mPrefs.getBoolean("sound_" + getPackageName(), true)) {
			UIAplication.snd.play(UIAplication.swooshUp);
		}
		isPause = false;
		finish();
		overridePendingTransition(R.anim.wait, R.anim.slide_up);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	void getJar() {
	}

	static final int RC_REQUEST = 11111;
	/**
	 * Failures are shown in a dialog; a successful coin purchase is consumed before any coins are
	 * granted.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			} else if (purchase.getSku().equals(SKU_COINS)) {
				// Consuming the purchase is what allows the same product to be bought again.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (result.isSuccess()) {
				// Adds the 200 coins only after consumption succeeds, and saves the total at once.
				coins = coins + 200;
				UIAplication.editor.putInt("coins_" + getPackageName(), coins);
				UIAplication.editor.commit();
				// The banner is updated through runOnUiThread, since this listener may not be
				// called on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hintT.setText(R.string.getExtraCoins);
						hintR.startAnimation(upAnimation);
					}
				});
			} else {
				complain("Error while consuming: " + result);
			}
		}
	};

	void complain(String message) {
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the billing connection; the field is cleared afterwards.
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}
}
