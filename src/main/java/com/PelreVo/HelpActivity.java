/*
 * Shows a screen where the player spends stored coins on two one-use aids or earns more coins,
 * then hands the choice back to the calling screen. onCreate reads the balance from shared
 * preferences and the actionReveal/actionRemove extras from the intent, wires the touch listeners,
 * and greys out any aid already used. A spend deducts the coins, commits the new balance under
 * "coins_" plus the package name, and finishes with a result intent. The earn button either opens
 * the store listing after a connectivity check in GetDataTask, crediting 50 coins in
 * onActivityResult, or starts an in-app purchase whose consume callback credits 200. The isPause
 * flag tells onPause whether to stop the shared music player, and it is cleared before every
 * in-app navigation.
 */
package com.PelreVo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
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

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class HelpActivity extends Activity {
	TextView hintT, coinsT, titleT, revealT, revealCoinsT, removeT,
			removeCoinsT, getT;
	boolean sound;
	int coins = 0;
	/**
	 * Diagonal screen size in inches, computed in onCreate; a value above 9 doubles scale.
	 */
	double inches = 0;
	/**
	 * Display density used in onResume to turn dp margins into pixels, doubled on large screens.
	 */
	float scale;
	RelativeLayout revealR, removeR, removeIconR, revealIconR, removeShadowR,
			revealShadowR, getR, getShadowR;
	/**
	 * -1 means the aid has not been used yet; any other value passed in by the caller disables
	 * that button.
	 */
	int actionReveal = -1, actionRemove = -1;
	/**
	 * When true, onPause stops the shared music. It is set to false just before opening settings,
	 * finishing after a spend, or going back, so music carries on into the next screen.
	 */
	boolean isPause = true;
	Fonts fonts;
	ImageView optionI;
	public Animation upAnimation, downAnimation;

	RelativeLayout hintR;
	IabHelper mHelper;
	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 11111;

	static final String SKU_COINS = "buy200coins";
	/**
	 * Written only by the setup callback. Until that callback arrives it stays false, and the earn
	 * button takes the getJar path instead of the purchase dialog.
	 */
	boolean billing = false;

	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		fonts = new Fonts(this);
		sound = UIAplication.mPrefs.getBoolean(
				"sound_" + this.getPackageName(), true);

		hintR = (RelativeLayout) findViewById(R.id.hintR);
		hintT = (TextView) findViewById(R.id.hintT);
		hintT.setTypeface(fonts.fontG);
		// Tapping the banner hides it at once and cancels any slide that is still running.
		hintR.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound)
					UIAplication.snd.play(UIAplication.button);
				hintR.clearAnimation();
				hintR.setVisibility(View.INVISIBLE);
			}
		});

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					billing = false;
				} else {
					billing = true;
				}
			}
		});

		// The slide-up animation makes the banner visible at its start and starts the slide-down
		// when it ends, so one startAnimation call shows and then hides the banner.
		upAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up1);
		upAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				hintR.setVisibility(View.VISIBLE);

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
		// Keeps the banner on screen for 3000 ms before it slides away.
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
				hintR.setVisibility(View.INVISIBLE);
			}
		});

		optionI = (ImageView) findViewById(R.id.optionI);
		optionI.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					optionI.setImageResource(R.drawable.options_click);
					return true;
				case MotionEvent.ACTION_UP:
					if (sound) {
						UIAplication.snd.play(UIAplication.button);
						UIAplication.snd.play(UIAplication.swooshDown);
					}
					optionI.setImageResource(R.drawable.options);
					Intent i = new Intent(HelpActivity.this,
							SettingsActivity.class);
					// Cleared so that onPause, which runs as settings opens, leaves the music
					// playing.
					isPause = false;
					startActivity(i);
					overridePendingTransition(R.anim.slide_down,
							R.anim.slide_down1);
					return true;
				}
				return false;
			}
		});
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			// Bundle.getInt returns 0 for a missing key, so a bundle that lacks either key also
			// disables that button; only when there are no extras at all do both stay -1.
			actionReveal = b.getInt("actionReveal");
			actionRemove = b.getInt("actionRemove");
		}
		scale = getResources().getDisplayMetrics().density;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: at 1080x1920 pixels and 480 dpi, sqrt(1166400 + 3686400) ≈ 2203, divided by 480
		// gives about 4.59 inches, so scale is left unchanged.
		double x = Math.pow(dm.widthPixels, 2);
		double y = Math.pow(dm.heightPixels, 2);
		inches = Math.sqrt(x + y) / dm.densityDpi;
		if (inches > 9) {
			scale = 2 * scale;
		}
		coins = UIAplication.mPrefs.getInt("coins_" + this.getPackageName(), 0);
		coinsT = (TextView) findViewById(R.id.coinsT);
		coinsT.setTypeface(fonts.fontG);
		titleT = (TextView) findViewById(R.id.titleT);
		titleT.setTypeface(fonts.fontG);
		revealT = (TextView) findViewById(R.id.revealT);
		revealCoinsT = (TextView) findViewById(R.id.revealCoinsT);
		removeT = (TextView) findViewById(R.id.removeT);
		removeCoinsT = (TextView) findViewById(R.id.removeCoinsT);

		revealT.setTypeface(fonts.fontG);
		revealCoinsT.setTypeface(fonts.fontG);
		removeT.setTypeface(fonts.fontG);
		removeCoinsT.setTypeface(fonts.fontG);
		getT = (TextView) findViewById(R.id.getT);
		getT.setTypeface(fonts.fontG);
		removeIconR = (RelativeLayout) findViewById(R.id.removeIconR);
		removeShadowR = (RelativeLayout) findViewById(R.id.removeShadowR);
		removeR = (RelativeLayout) findViewById(R.id.removeR);
		// The remove button gets a listener only when that aid is unused; otherwise it is drawn
		// disabled and taps do nothing.
		if (actionRemove == -1) {
			removeR.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						removeR.setBackgroundResource(R.drawable.button_click);
						removeShadowR.setVisibility(View.VISIBLE);
						return true;
					case MotionEvent.ACTION_UP:
						removeR.setBackgroundResource(R.drawable.button);
						removeShadowR.setVisibility(View.INVISIBLE);
						// Costs 27 coins; the check coins > 26 means the balance never goes
						// negative. For example, 30 coins leaves 3.
						if (coins > 26) {
							if (sound) {
								UIAplication.snd.play(UIAplication.button);
								UIAplication.snd.play(UIAplication.swooshDown);
							}
							coins = coins - 27;
							UIAplication.editor.putInt(
									"coins_" + HelpActivity.this.getPackageName(),
									coins);
							// The new balance is committed before finish, so the caller reads the
							// updated value from preferences.
							UIAplication.editor.commit();
							actionRemove = 1;
							isPause = false;
							// The result carries both flags, so the caller learns about an aid
							// that was used earlier as well as the one just bought, plus a fixed
							// skip value of -1.
							Intent resultIntent = new Intent();
							resultIntent.putExtra("actionRemove", actionRemove);
							resultIntent.putExtra("actionReveal", actionReveal);
							resultIntent.putExtra("skip", -1);
							setResult(Activity.RESULT_OK, resultIntent);
							finish();
							overridePendingTransition(R.anim.wait,
									R.anim.slide_up);
						} else {
							// With too few coins, the not-enough-coins banner slides in instead.
							hintT.setText(R.string.notHave);
							hintR.startAnimation(upAnimation);
						}
						return true;
					}
					return false;
				}
			});
		} else {
			// Greyed look for an aid that is already used: pressed-off background, a visible
			// shadow, white text and the coin icon swapped.
			removeR.setBackgroundResource(R.drawable.button_click_off);
			removeShadowR
					.setBackgroundResource(R.drawable.button_click_off_shadow_overlap);
			removeShadowR.setVisibility(View.VISIBLE);
			removeT.setTextColor(Color.WHITE);
			removeIconR.setBackgroundResource(R.drawable.help_coin_off);
			removeCoinsT.setVisibility(View.INVISIBLE);
		}
		revealIconR = (RelativeLayout) findViewById(R.id.revealIconR);
		revealR = (RelativeLayout) findViewById(R.id.revealR);
		revealShadowR = (RelativeLayout) findViewById(R.id.revealShadowR);
		if (actionReveal == -1) {
			revealR.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						revealR.setBackgroundResource(R.drawable.button_click);
						revealShadowR.setVisibility(View.VISIBLE);
						return true;
					case MotionEvent.ACTION_UP:
						revealR.setBackgroundResource(R.drawable.button);
						revealShadowR.setVisibility(View.INVISIBLE);
						// Costs 18 coins; 18 coins is enough and leaves 0.
						if (coins > 17) {
							if (sound) {
								UIAplication.snd.play(UIAplication.button);
								UIAplication.snd.play(UIAplication.swooshDown);
							}
							coins = coins - 18;
							UIAplication.editor.putInt(
									"coins_" + HelpActivity.this.getPackageName(),
									coins);
							UIAplication.editor.commit();
							actionReveal = 1;
							isPause = false;
							Intent resultIntent = new Intent();
							resultIntent.putExtra("actionReveal", actionReveal);
							resultIntent.putExtra("actionRemove", actionRemove);
							resultIntent.putExtra("skip", -1);
							setResult(Activity.RESULT_OK, resultIntent);
							finish();
							overridePendingTransition(R.anim.wait,
									R.anim.slide_up);
						} else {
							hintT.setText(R.string.notHave);
							hintR.startAnimation(upAnimation);
						}
						return true;
					}
					return false;
				}
			});
		} else {
			revealR.setBackgroundResource(R.drawable.button_click_off);
			revealShadowR
					.setBackgroundResource(R.drawable.button_click_off_shadow_overlap);
			revealShadowR.setVisibility(View.VISIBLE);
			revealT.setTextColor(Color.WHITE);
			revealIconR.setBackgroundResource(R.drawable.help_coin_off);
			revealCoinsT.setVisibility(View.INVISIBLE);
		}
		getR = (RelativeLayout) findViewById(R.id.getR);
		getShadowR = (RelativeLayout) findViewById(R.id.getShadowR);
		// The rate flag is set in onActivityResult after the store visit, and it switches the
		// label from rate to earn coins.
		if (UIAplication.mPrefs.getBoolean("rate_" + this.getPackageName(),
				false))
			getT.setText(getResources().getString(R.string.earncoins));
		else
			getT.setText(getResources().getString(R.string.rate));
		getR.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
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
					// Before rating, a tap runs GetDataTask to open the store listing. After
					// rating, it shows the purchase dialog if billing setup succeeded, and
					// otherwise calls getJar.
					if (UIAplication.mPrefs.getBoolean(
							"rate_" + HelpActivity.this.getPackageName(), false)) {

						if (billing) {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									HelpActivity.this);
							builder.setTitle("Get coins");
							CharSequence[] choiceList = { "Buy Coins" };
							// -1 leaves no item preselected in the single-choice list.
							int selected = -1;
							builder.setSingleChoiceItems(choiceList, selected,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											// which is the index into choiceList. Index 0 starts
											// the purchase flow with RC_REQUEST, and the outcome
											// reaches mPurchaseFinishedListener.
											if (which == 1) {
												getJar();
											} else if (which == 0) {
												String payload = "a1b2c3a45";
												mHelper.launchPurchaseFlow(
														HelpActivity.this,
														SKU_COINS, RC_REQUEST,
														mPurchaseFinishedListener,
														payload);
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
						// The connectivity check does network I/O, so it runs in an AsyncTask
						// rather than on the UI thread.
						new GetDataTask().execute();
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
		// Reset on every resume, because in-app navigation clears it.
		isPause = true;
		// Music restarts only when it has stopped and the music preference is on. The old player
		// is released before a new looping one replaces it.
		if (!UIAplication.mediaPlayer.isPlaying()) {
			if (UIAplication.mPrefs.getBoolean("music_"
					+ HelpActivity.this.getPackageName(), true)) {
				UIAplication.mediaPlayer.release();
				UIAplication.mediaPlayer = MediaPlayer.create(
						getApplicationContext(), R.raw.pesma3);
				UIAplication.mediaPlayer.setLooping(true);
				UIAplication.mediaPlayer.setVolume(100, 100);
				UIAplication.mediaPlayer.start();
			}
		}
		RelativeLayout.LayoutParams coinPar = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		coinPar.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The left margin shrinks as the number gets wider: 5 coins gives 50 dp, 250 gives 45 dp
		// and 1200 gives 40 dp. Adding 0.5f rounds, so at scale 2 the margin is (int) 100.5, which
		// is 100 px.
		if (coins < 10)
			coinPar.setMargins((int) (50 * scale + 0.5f), 0, 0, 0);
		else if (coins < 1000)
			coinPar.setMargins((int) (45 * scale + 0.5f), 0, 0, 0);
		else
			coinPar.setMargins((int) (40 * scale + 0.5f), 0, 0, 0);
		coinsT.setText(String.valueOf(coins));
		coinsT.setLayoutParams(coinPar);
	}

	/**
	 * doInBackground returns 1 when online and -1 otherwise. onPostExecute runs on the UI thread
	 * and either opens the store page with request code 5 or shows the no-internet banner.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			if (isOnline())
				return 1;
			else
				return -1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 1) {
				// Request code 5 is matched in onActivityResult to credit the rating reward.
				HelpActivity.this.startActivityForResult(new Intent(
						Intent.ACTION_VIEW, Uri.parse("market://details?id="
								+ HelpActivity.this.getPackageName())), 5);
			} else {
				hintT.setText(R.string.noInternet);
				hintR.startAnimation(upAnimation);
			}
			super.onPostExecute(result);
		}
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// The HTTP test runs only when the system already reports an active, connected network.
		return netInfo != null && netInfo.isConnected() && testHTTP();
	}

	/**
	 * Returns true when the request gets any response, whatever its status code; only a thrown
	 * exception gives false.
	 */
	boolean testHTTP() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpUriRequest request = new HttpPost("http://www.google.com");
		try {
			httpClient.execute(request);
			return true;
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		return false;
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// A failure shows an error dialog. A successful coins purchase is consumed so it can be
		// bought again, and other SKUs are ignored.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			} else if (purchase.getSku().equals(SKU_COINS)) {
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			// The coins SKU is the only one consumed, so the consumed SKU
			// isn't checked.
			if (result.isSuccess()) {
				// Each consumed purchase adds 200 coins and commits them at once. The banner
				// update is posted with runOnUiThread before any view is touched.
				coins = coins + 200;
				UIAplication.editor
						.putInt("coins_" + HelpActivity.this.getPackageName(), coins);
				UIAplication.editor.commit();
				runOnUiThread(new Runnable() {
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

	void getJar() {

	}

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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Code 5 comes only from GetDataTask's store launch. Any return from it credits 50 coins
		// and sets the rate flag, which moves later earn taps onto the purchase path.
		if (requestCode == 5) {
			coins = coins + 50;
			getT.setText(getResources().getString(R.string.earncoins));
			coinsT.setText(String.valueOf(coins));
			UIAplication.editor
					.putInt("coins_" + HelpActivity.this.getPackageName(), coins);
			UIAplication.editor.putBoolean("rate_"
					+ HelpActivity.this.getPackageName(), true);
			UIAplication.editor.commit();
			hintT.setText(R.string.getExtraCoins);
			hintR.startAnimation(upAnimation);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Music stops only when the screen is left other than by in-app navigation.
		if (isPause)
			UIAplication.mediaPlayer.stop();
	}

	@Override
	public void onBackPressed() {
		// Reads the sound preference again rather than using the cached field.
		if (UIAplication.mPrefs.getBoolean("sound_"
				+ HelpActivity.this.getPackageName(), true))
			UIAplication.snd.play(UIAplication.swooshUp);
		// finish is called without setResult, so the caller receives RESULT_CANCELED and no aid is
		// applied.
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

	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		super.onDestroy();

		// The helper is disposed once and the field nulled, so a repeated destroy skips it.
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
	}
}
