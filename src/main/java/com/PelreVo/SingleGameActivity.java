/*
 * Runs one word-guessing level. It picks the first unpassed level of the given category and stage
 * and shows that level's four pictures. It shows one empty slot per letter of the level word and
 * fourteen shuffled tiles that hold the word's letters plus padding. Tapping a tile moves it into
 * the first empty slot, and tapping a slot returns the tile; once a tap fills the last slot, the
 * entry is compared with the word, the band blinks, and a match marks the level passed, saves
 * progress and opens the finish screen. The help and skip screens return extras through
 * onActivityResult, which relaunches this screen so onCreate can pre-place revealed letters, hide
 * padding tiles or play the skip animation. Tiles and slots share state through idS: a slot whose
 * idS is -1 is empty, otherwise it names the tile view R<idS> it took.
 */
package com.PelreVo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.helper.Fonts;
import com.helper.GameParser;
import com.helper.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SingleGameActivity extends Activity {
	
	RelativeLayout hintR, correctR;
	TextView hintT, coinsT, levelT, correctT;
	ImageView imageOne, imageTwo, imageThree, imageFour, helpI, skipI, optionI;
	/**
	 * img is the picture name prefix; setImages appends the category, stage and level codes to it,
	 * so it must run only once per screen.
	 */
	String currentWord, img = "c";
	Fonts fonts;
	public Animation upAnimation, downAnimation;
	/**
	 * actionReveal, actionRemove and skip come from the launching intent and stay -1 when not
	 * given; actionSkip indexes the word letter the skip animation places next.
	 */
	int level = 0, coins = 0, enteredChar = 0, actionReveal, actionRemove, skip, actionSkip;
	/**
	 * letters holds the fourteen tiles in screen order after shuffling, so tile i is drawn by
	 * views R i, S i and T i; enteredLetters holds one slot per letter of the word, matched to
	 * views ET 0, ET 1 and so on.
	 */
	ArrayList<Item> enteredLetters = new ArrayList<Item>(), letters = new ArrayList<Item>();
	boolean sound = true;
	/**
	 * Set to true on each resume and cleared just before this screen opens help, skip, settings, a
	 * picture or the finish screen, or closes by back; onPause stops the music only while it is
	 * still true.
	 */
	boolean isPause = true;
	float scale;
	/**
	 * Counts the padding tiles turned into hidden '/' tiles, up to numbToRemove.
	 */
	int removedletters = 0;
	public LinearLayout er;
	/**
	 * Screen diagonal in inches, used to pick the tile text size and to double scale on screens
	 * over 9 inches.
	 */
	double inches = 0;
	/**
	 * blinkCount is shared by every blink timer and goes back to 0 when a blink ends; category and
	 * stage select the level set in UIAplication.sp.
	 */
	int blinkCount = 0, stage = 0, category = 0;
	// The skip's timers: one places the letters, then one blinks the band.
	Timer timer, timerT;
	
	/**
	 * Order matters here. The prefs and level data are set up before the level is read, and
	 * enteredLetters lays out the slot views before generateLetters, setFirstLetter and skipLevel
	 * fill them. A stage whose levels are all passed finishes at once with a stageCompleted result
	 * instead of building the board.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_game);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// -1 means no help was bought; the intent extras below overwrite these values when
		// present.
		actionReveal = -1;
		actionRemove = -1;
		skip = -1;
		
		fonts = new Fonts(this);
		
		hintR = (RelativeLayout) findViewById(R.id.hintR);
		hintT = (TextView) findViewById(R.id.hintT);
		hintT.setTypeface(fonts.fontG);
		
		// Tapping the hint band hides it at once and clears whichever slide animation is running.
		hintR.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(sound)
					UIAplication.snd.play(UIAplication.button);
				
				hintR.clearAnimation();
				hintR.setVisibility(RelativeLayout.INVISIBLE);
			}
		});
		
		// slide da se pojavi trak
		upAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up1);
		
		// The band becomes visible when the slide-in starts, and the slide-out is chained as soon
		// as the slide-in ends.
		upAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {

				hintR.setVisibility(RelativeLayout.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {

				hintR.startAnimation(downAnimation);
			}
		});
		
		// delay i slide da se skloni trak
		downAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down1);
		// The slide-out waits 3000 ms before moving, so the band stays on screen for three
		// seconds.
		downAnimation.setStartOffset(3000);
		downAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				hintR.setVisibility(RelativeLayout.INVISIBLE);
			}
		});
		
		// inicijalizacija za podesavanje
		if(UIAplication.mPrefs == null){
			// Mode 0 is the private mode; the editor is kept in UIAplication for later writes.
			UIAplication.mPrefs = this.getSharedPreferences(this.getPackageName(), 0);
			UIAplication.editor = UIAplication.mPrefs.edit();
		}
		
		if(UIAplication.sp == null){
			UIAplication.sp = new GameParser();
			// Stage data is loaded only when the freshly made parser holds no categories; a load
			// failure is only printed.
			if(UIAplication.sp.categories.size() == 0)
				try {
					UIAplication.sp.loadStages(this);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
		}
		
		// touch listener
		helpI = (ImageView) findViewById(R.id.helpI);
		helpI.setOnTouchListener(new OnTouchListener(){

	        public boolean onTouch(View v, MotionEvent event) {
	        	
	        	// Returning true on ACTION_DOWN claims the gesture so that ACTION_UP is delivered
	        	// here; the pressed image is swapped back on release.
	        	switch(event.getAction()){
	        	
	        	case MotionEvent.ACTION_DOWN:
	        		helpI.setImageResource(R.drawable.help_click);
	        		return true;
	        		
	        	case MotionEvent.ACTION_UP:
	        		
	        		if(sound){	
						UIAplication.snd.play(UIAplication.button);
						UIAplication.snd.play(UIAplication.swooshDown);
	        		}
	        		
	        		helpI.setImageResource(R.drawable.help);		
	        								
					// Cleared so that onPause keeps the music playing while the help screen is on
					// top.
					isPause = false;
					
					Intent i = new Intent(SingleGameActivity.this, HelpActivity.class);
					i.putExtra("actionReveal", actionReveal);
					i.putExtra("actionRemove", actionRemove);
					i.putExtra("category", category);
					i.putExtra("stage", stage);
					i.putExtra("level", level);
					
					// Request code 1 sends the help screen's result to the relaunch logic in
					// onActivityResult.
					startActivityForResult(i, 1);
					overridePendingTransition(R.anim.slide_down, R.anim.wait);
					
	        		return true;
	        		
	        		default:
	        			return false;
	        	}
	        	
		}});
		
		skipI = (ImageView) findViewById(R.id.skipI);
		skipI.setOnTouchListener(new OnTouchListener(){

	        public boolean onTouch(View v, MotionEvent event) {
	        	
	        	switch(event.getAction()){
	        	
	        	case MotionEvent.ACTION_DOWN:
	        		skipI.setImageResource(R.drawable.skip_click);
	        		return true;
	        		
	        	case MotionEvent.ACTION_UP:
	        		
	        		if(sound){
						UIAplication.snd.play(UIAplication.button);
						UIAplication.snd.play(UIAplication.swooshDown);
	        		}
	        		
	        		skipI.setImageResource(R.drawable.skip);		
	        								
					isPause = false;
					
					// The skip screen gets the same extras and request code as help, so
					// onActivityResult handles both results the same way.
					Intent i = new Intent(SingleGameActivity.this, SkipActivity.class);
					i.putExtra("actionReveal", actionReveal);
					i.putExtra("actionRemove", actionRemove);
					i.putExtra("category", category);
					i.putExtra("stage", stage);
					i.putExtra("level", level);
					
					startActivityForResult(i, 1);
					overridePendingTransition(R.anim.slide_down, R.anim.wait);
					
	        		return true;
	        		
	        		default:
	        			return false;
	        	}
	        	
		}});
		
		correctR = (RelativeLayout) findViewById(R.id.correctR);
		correctT = (TextView) findViewById(R.id.correctT);
		correctT.setTypeface(fonts.fontG);
		
		er = (LinearLayout)findViewById(R.id.enterR);

		Bundle b = getIntent().getExtras();
		
		if (b != null) {
			if (b.containsKey("actionReveal"))
				actionReveal = b.getInt("actionReveal");

			if (b.containsKey("actionRemove"))
				actionRemove = b.getInt("actionRemove");
			
			if (b.containsKey("skip"))
				skip = b.getInt("skip");
		}
		
		// These are read without a containsKey check; Bundle.getInt gives 0 for a missing key.
		stage = b.getInt("stage");
		category = b.getInt("category");
		
		// level counts the leading passed levels and stops at the first unpassed one: with pass
		// flags true, true, false, true, level is 2, the third level.
		for(int i = 0; i < UIAplication.sp.categories.get(category).stages.get(stage).levels.size(); i++)
			if(UIAplication.sp.categories.get(category).stages.get(stage).levels.get(i).pass)
				level++;
			else
				break;
		
		// Every level is passed, so the caller is told the stage is complete and no board is
		// built.
		if(level >= UIAplication.sp.categories.get(category).stages.get(stage).levels.size()){	
			
			// ako je stage zavrsen zatvaramo ekran
			Intent resultIntent = new Intent();
			resultIntent.putExtra("stageCompleted", true);
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		}
		else{
		
			currentWord = UIAplication.sp.categories.get(category).stages.get(stage).levels.get(level).wordLevel;
			
			imageOne = (ImageView)findViewById(R.id.imageOne);
			imageTwo = (ImageView)findViewById(R.id.imageTwo);
			imageThree = (ImageView)findViewById(R.id.imageThree);
			imageFour = (ImageView)findViewById(R.id.imageFour);
			
			// options touch listener
			optionI = (ImageView) findViewById(R.id.optionI);
			optionI.setOnTouchListener(new OnTouchListener(){
		
		        public boolean onTouch(View v, MotionEvent event) {
		        	
		        	switch(event.getAction()){
		        	
		        	case MotionEvent.ACTION_DOWN:
		        		optionI.setImageResource(R.drawable.options_click);
		        		return true;
		        		
		        	case MotionEvent.ACTION_UP:
		        		
		        		if(sound){
							UIAplication.snd.play(UIAplication.button);
							UIAplication.snd.play(UIAplication.swooshDown);
		        		}
		        		
		        		optionI.setImageResource(R.drawable.options);		
		        		
	        			Intent i = new Intent(SingleGameActivity.this, SettingsActivity.class);
	        			
		        		// Settings opens without a result; onResume rereads the sound flag and the
		        		// coins when it closes.
		        		isPause = false;
		        		startActivity(i);
		        		overridePendingTransition(R.anim.slide_down, R.anim.slide_down1);
		        		
		        		return true;
		        		
		        		default:
		        			return false;
		        	}
		        	
			}});
			
			coinsT = (TextView) findViewById(R.id.coinsT);
			coinsT.setTypeface(fonts.fontG);
			
			levelT = (TextView) findViewById(R.id.levelT);
			// Shown one-based: stage 0 with level 2 reads S1 - L3.
			levelT.setText("S"+(stage+1)+" - L"+(level+1));
			levelT.setTypeface(fonts.fontG);
			
			// proveravamo density i resolution
			scale = this.getResources().getDisplayMetrics().density;
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Diagonal pixels over dots per inch: 1080 by 1920 at 480 dpi gives about 2203 / 480,
			// roughly 4.6 inches, so scale is left unchanged.
			inches = Math.sqrt((metrics.widthPixels*metrics.widthPixels)+(metrics.heightPixels*metrics.heightPixels)) / metrics.densityDpi;
			
			if(inches > 9)
				scale = scale * 2;
		    
		    // numbToRemove caps how many padding tiles become hidden '/' tiles. Word length 9
		    // leaves 5 padding tiles, 4 hidden and 1 random; length 11 leaves 3, all hidden;
		    // length 7 leaves 7, 5 hidden and 2 random.
		    int numbToRemove = 5;
		    
		    if(currentWord.length() == 9)
				numbToRemove = 4;
		    else if(currentWord.length() == 10 || currentWord.length() == 11)
		    	numbToRemove = 3;
		    else if(currentWord.length() == 12)
		    	numbToRemove = 2;
		    
		    // generisanje slova od osnovne reci
			for(int i = 0;i < 14;i++){
				
				Item item = new Item();
				
				// The first currentWord.length() tiles carry the word's own letters; the remaining
				// tiles are padding.
				if(i < currentWord.length()){
					item.charS = currentWord.charAt(i);
				}
				else{
					
					// Only actionRemove equal to 1 hides padding; any other value makes every
					// padding tile a random letter.
					if(removedletters < numbToRemove && actionRemove == 1){
						
						removedletters++;
						item.charS = '/';
					}
					else
						item.charS = randomChar();
				}
				
				letters.add(item);
			}
			
			// dodavanje praznih slova na ekran
			for(int j = 0;j < currentWord.length();j++){

				Item item = new Item();				
				enteredLetters.add(item);
			}
			
			// mesaj slova
			Collections.shuffle(letters);
			
			// kreiranje celokupnog prostora zadatog za slova
			enteredLetters();
			
			// generisanje slova
			generateLetters();
			
			// dodela prvih tacnih slova
			if(actionReveal > 0)
				setFirstLetter();
			
			// The skip animation starts after any reveal has been placed and before the pictures
			// are set.
			if(skip > 0)
				skipLevel();
			
			setImages();
		}		
	}
	
	// generisanje imena slika, za trenutni nivo
	void setImages(){
		
		// Builds the name as the prefix, then a two-digit category, 's', a two-digit stage, 'l'
		// and a two-digit level, each one-based. Category 0, stage 1 and level 4 give c01s02l05,
		// and the four pictures are c01s02l051 to c01s02l054. Tapping a picture opens it full
		// screen under its own name.
		if(category+1 < 10)
			this.img += "0";
		
		this.img += String.valueOf(this.category+1);
		this.img += "s";
		
		if(stage+1 < 10)
			this.img += "0";

		this.img += String.valueOf(this.stage+1);
		this.img += "l";
		
		if(level+1 < 10)
			this.img += "0";
		
		this.img += String.valueOf(this.level+1);
		
		// getIdentifier returns 0 when no drawable has that name.
		imageOne.setImageResource(this.getResources().getIdentifier(img+"1", "drawable", this.getPackageName()));
		imageTwo.setImageResource(this.getResources().getIdentifier(img+"2", "drawable", this.getPackageName()));
		imageThree.setImageResource(this.getResources().getIdentifier(img+"3", "drawable", this.getPackageName()));
		imageFour.setImageResource(this.getResources().getIdentifier(img+"4", "drawable", this.getPackageName()));
		
		imageOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(sound)
					UIAplication.snd.play(UIAplication.button);
				
				Intent i = new Intent(SingleGameActivity.this, FullScreanPictureActivity.class);
				i.putExtra("image", img+"1");
					
				isPause = false;
				startActivity(i);
			}
		});
		
		imageTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(sound)
					UIAplication.snd.play(UIAplication.button);
				
				Intent i = new Intent(SingleGameActivity.this, FullScreanPictureActivity.class);
				i.putExtra("image", img+"2");
					
				isPause = false;
				startActivity(i);
			}
		});
		
		imageThree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(sound)
					UIAplication.snd.play(UIAplication.button);
				
				Intent i = new Intent(SingleGameActivity.this, FullScreanPictureActivity.class);
				i.putExtra("image", img+"3");
					
				isPause = false;
				startActivity(i);
			}
		});
		
		imageFour.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(sound)
					UIAplication.snd.play(UIAplication.button);
				
				Intent i = new Intent(SingleGameActivity.this, FullScreanPictureActivity.class);
				i.putExtra("image", img+"4");
					
				isPause = false;
				startActivity(i);
			}
		});
	}
	
	/**
	 * Coins and the sound flag are reread on every return, since the help, skip and settings
	 * screens may change them.
	 */
	@Override
	protected void onResume() {
		coins = UIAplication.mPrefs.getInt("coins_"+this.getPackageName(), 0);
		
		RelativeLayout.LayoutParams coinPar = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		coinPar.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		// Fewer digits get a wider left margin: below 10 uses 50 dp, below 1000 uses 45 dp,
		// otherwise 40 dp. Dp become pixels through scale with +0.5 rounding, so 50 dp at scale 2
		// is 100 px.
		if(coins < 10)
			coinPar.setMargins((int) (50 * scale + 0.5f), 0, 0, 0);
		else if(coins < 1000)
			coinPar.setMargins((int) (45 * scale + 0.5f), 0, 0, 0);
		else
			coinPar.setMargins((int) (40 * scale + 0.5f), 0, 0, 0);
		
		coinsT.setText(String.valueOf(coins));
		coinsT.setLayoutParams(coinPar);
		
		sound = UIAplication.mPrefs.getBoolean("sound_"+this.getPackageName(), true);
		
		// Re-armed so that a pause that no later launch has cleared stops the music.
		isPause = true;
		
		// The shared player is replaced and restarted only when it is idle and music is enabled in
		// prefs.
		if(!UIAplication.mediaPlayer.isPlaying() && UIAplication.mPrefs.getBoolean("music_"+this.getPackageName(), true)){
			UIAplication.mediaPlayer.release();
			UIAplication.mediaPlayer = MediaPlayer.create(
					this.getApplicationContext(), R.raw.pesma3);
			UIAplication.mediaPlayer.setLooping(true);
			UIAplication.mediaPlayer.setVolume(100, 100);
			UIAplication.mediaPlayer.start();
		}
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		// isPause is false after one of the launches or the back press that clear it, so the music
		// carries on across those.
		if(isPause)
			UIAplication.mediaPlayer.stop();
	}
	
	/**
	 * Binds each of the fourteen tiles to its views by name: R is the tile, S is its shadow and T
	 * is its text, each followed by the index. It sizes the text by screen diagonal and hides '/'
	 * tiles. It sets idS to the tile's position so that a slot can find the tile view again.
	 */
	public void generateLetters(){
		
			for(int i = 0;i < 14;i++){
				
			final int pom = i;
			RelativeLayout r = (RelativeLayout) findViewById(this.getResources().getIdentifier("R"+i, "id", this.getPackageName()));
			RelativeLayout s = (RelativeLayout) findViewById(this.getResources().getIdentifier("S"+i, "id", this.getPackageName()));
			TextView t = (TextView) findViewById(this.getResources().getIdentifier("T"+i, "id", this.getPackageName()));
			t.setTextColor(Color.parseColor("#1F834B"));
			t.setTypeface(fonts.fontG);
			
			if(inches > 9)
				t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52);
			else if(inches > 6)
				t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 39);
			else
				t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
			
			t.setText(String.valueOf(letters.get(i).charS));
			
			if(letters.get(i).charS == '/')
				r.setVisibility(RelativeLayout.INVISIBLE);
			
			// idS equals the view index; tileUsed and the slot click handler rely on this.
			letters.get(i).idS = i;
			
			r.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch(event.getAction()){
					
					case MotionEvent.ACTION_DOWN:
						r.setBackgroundResource(R.drawable.kockica_click);
						s.setBackgroundResource(R.drawable.kockica_click_shadow);
						return true;
						
					case MotionEvent.ACTION_UP:
						r.setBackgroundResource(R.drawable.kockica);
						s.setBackgroundResource(R.drawable.kockica_glow);
						
						if(sound)				
							UIAplication.snd.play(UIAplication.clickUp);
				
						// A released tile goes into the first empty slot from the left; if every
						// slot is full, the tile stays visible and nothing changes.
						for(int p = 0;p < enteredLetters.size();p++){
							
							if(enteredLetters.get(p).idS == -1){
								enteredChar++;
								enteredLetters.get(p).idS = letters.get(pom).idS;
								enteredLetters.get(p).charS = letters.get(pom).charS;
								
								final TextView t = (TextView) findViewById(getResources().getIdentifier("ET"+p, "id", getPackageName()));
								t.setTypeface(fonts.fontG);
								t.setText(String.valueOf(enteredLetters.get(p).charS));
									
								r.setVisibility(RelativeLayout.INVISIBLE);
								break;
							}
						}
						
						// The answer is checked only when this tap filled the last slot. The match
						// ignores case.
						if(enteredChar == currentWord.length() && r.getVisibility() == RelativeLayout.INVISIBLE){
							
							if(enteredWord().equalsIgnoreCase(currentWord)){
								
								if(sound)
									UIAplication.snd.play(UIAplication.trueA);
								
								correctR.setVisibility(RelativeLayout.VISIBLE);
								
								// slabo treperenje
								final Timer timer = new Timer();
								
							    // Ticks run every 100 ms after a 10 ms delay. Ten ticks alternate
							    // the band image, about one second, and the eleventh tick stops
							    // the timer. blinkCount is a shared field and goes back to 0 for
							    // the next blink.
							    TimerTask timerTask = new TimerTask() {
							        @Override
							        public void run() {
							        	
							            runOnUiThread(new Runnable() {
							                @Override
							                public void run() {

							                	if(blinkCount < 10){
								                	if(blinkCount % 2 == 0)
								                		er.setBackgroundResource(R.drawable.correct_traka);
								                	else
								                		er.setBackgroundResource(R.drawable.traka);
								                	blinkCount++;
								                }
								                else{
								            	   
								                	// When the blink is done, the level is marked passed
								                	// and the next stage is unlocked if this was the
								                	// stage's last level. Progress is then saved, and
								                	// the finish screen opens as this one closes.
								                	timer.cancel();
								                	blinkCount = 0;
								                	
								                	// level je zavrsen
								                	UIAplication.sp.categories.get(category).stages.get(stage).levels.get(level).pass = true;
								                	
								                	// With 10 levels, only level 9 unlocks the next
								                	// stage, and only if that stage exists.
								                	if(level == UIAplication.sp.categories.get(category).stages.get(stage).levels.size()-1){
								                		
								                		int pomStage = stage + 1;
								                		
								                		// otkljucavanje sledeceg stage-a
								                		if(pomStage < UIAplication.sp.categories.get(category).stages.size())
								                			UIAplication.sp.categories.get(category).stages.get(pomStage).unlocked = true;
								                	}
								                	
								                	UIAplication.sp.saveAll(SingleGameActivity.this);
								                	
								                   	Intent i = new Intent(SingleGameActivity.this,
								                		FinishActivity.class);
								                	i.putExtra("category", category);
								        			i.putExtra("stage", stage);
								        			i.putExtra("level", level);
								        			
								        			if(sound)
														UIAplication.snd.play(UIAplication.swooshDown);
								        			
								        			isPause = false;
								        			
								        			startActivityForResult(i, 0);
								        			overridePendingTransition(R.anim.slide_down, R.anim.wait);
													finish();
								                }
							                }
							            });
							        }
							    };
							   
							    timer.schedule(timerTask, 10, 100);
							}
							else{
								
								if(sound)
									UIAplication.snd.play(UIAplication.wrong);
								
								// slabo treperenje
								final Timer timer = new Timer();
								
							    // Uses the same cadence as the match blink but with the wrong
							    // band. Nothing else changes, so the slots stay filled; the player
							    // must tap one out and fill it again before another check.
							    TimerTask timerTask = new TimerTask() {
							        @Override
							        public void run() {
							        	
							            runOnUiThread(new Runnable() {
							                @Override
							                public void run() {

							                	if(blinkCount < 10){
								                	if(blinkCount % 2 == 0)
								                		er.setBackgroundResource(R.drawable.wrong_traka);
								                	else
								                		er.setBackgroundResource(R.drawable.traka);
								                	blinkCount++;
								                }
								                else{
									                				                	
								                	timer.cancel();
								                	
								                	blinkCount = 0;
								                }
							                }
							            });
							        }
							    };
							   
							    timer.schedule(timerTask, 10, 100);
							}
							
							return true;
						}
						
						return false;

						default:
							return false;
					}
				}});
			}
		}
	
	/**
	 * Joins the slots' chars in slot order. An emptied slot keeps its old char, so this is only
	 * meaningful once every slot is filled again.
	 */
	public String enteredWord(){
		
		StringBuffer buf = new StringBuffer();
		
		for(int i = 0;i < enteredLetters.size();i++)
			buf.append(enteredLetters.get(i).charS);
		
		return buf.toString();
	}
	
	/**
	 * True when a slot already holds the tile with this idS, so a repeated letter takes another
	 * tile.
	 */
	boolean tileUsed(int idS){
		
		for(int p = 0;p < enteredLetters.size();p++)
			if(enteredLetters.get(p).idS == idS)
				return true;
		
		return false;
	}
	
	/**
	 * Shows one slot view per word letter. It then gives the row's visible children the names E0
	 * and ET0, E1 and ET1 and so on, in order, so that slot index p finds view ET p. Hidden
	 * children are moved to E20000-based names so that the E and ET lookups by slot index skip
	 * them.
	 */
	public void enteredLetters(){
		
		for(int i = 0;i < currentWord.length();i++){
									
			RelativeLayout et = (RelativeLayout) findViewById(this.getResources().getIdentifier("E"+i, "id", this.getPackageName()));
			et.setVisibility(RelativeLayout.VISIBLE);
		}
		
		LinearLayout er = (LinearLayout) findViewById(R.id.enterRC);
		er.setWeightSum(14);
		
		int pom = 0, pomNot = 0;
		
		for(int t = 0;t < er.getChildCount();t++){
			
			final int pomFinal = pom;
			
			RelativeLayout erC = (RelativeLayout) er.getChildAt(t);
							
			if(er.getChildAt(t).getVisibility() == RelativeLayout.VISIBLE){
				
				// setId gives this visible child the ids looked up for index pom, so a later
				// findViewById for E pom or ET pom reaches it.
				erC.setId(this.getResources().getIdentifier("E"+pom, "id", this.getPackageName()));
				erC.getChildAt(0).setId(this.getResources().getIdentifier("ET"+pom, "id", this.getPackageName()));
				
				erC.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// Tapping a filled slot empties it: the count drops, its text clears and
						// tile R idS shows again. Tapping an empty slot does nothing.
						if(enteredLetters.get(pomFinal).idS != -1){
							enteredChar--;
								
							if(sound)
								UIAplication.snd.play(UIAplication.clickDown);
							
							TextView textPom = (TextView) findViewById(getResources().getIdentifier("ET"+pomFinal, "id", getPackageName()));
							textPom.setText("");
							textPom.setTypeface(fonts.fontG);
							
							RelativeLayout r = (RelativeLayout) findViewById(getResources().getIdentifier("R"+enteredLetters.get(pomFinal).idS, "id", getPackageName()));
							r.setVisibility(RelativeLayout.VISIBLE);
							
							enteredLetters.get(pomFinal).idS = -1;
						}
					}
				});
				
				pom++;
			}
			else{		
				erC.setId(this.getResources().getIdentifier("E20000"+pomNot, "id", this.getPackageName()));
				erC.getChildAt(0).setId(this.getResources().getIdentifier("ET20000"+pomNot, "id", this.getPackageName()));
				pomNot++;
			}
		}
	}
	
	/**
	 * Plays the answer in. Tile, help and skip touch is removed first so the player cannot
	 * interfere. A timer then places one word letter every 300 ms after an 800 ms delay; the timer
	 * thread changes the slot data and passes view changes to runOnUiThread. For a 5-letter word
	 * the letters land from 800 to 2000 ms, and the tick at 2300 ms starts the blink.
	 */
	public void skipLevel(){
		
		actionSkip = 0;
		
		for(int i = 0;i < 14;i++){
			
			RelativeLayout r = (RelativeLayout) findViewById(this.getResources().getIdentifier("R"+i, "id", this.getPackageName()));
			r.setOnTouchListener(null);			
		}
		skipI.setOnTouchListener(null);
		helpI.setOnTouchListener(null);	
		
		timer = new Timer();
	    TimerTask timerTask = new TimerTask() {
	        @Override
	        public void run() {
	            
	        	// One letter per tick until every letter of the word is placed.
	        	if(actionSkip < currentWord.length()){
	        	
		        	for(int p = 0;p < enteredLetters.size();p++){
						
	        			boolean find = false;
						
						if(enteredLetters.get(p).idS == -1){
							
							for(int j = 0;j < letters.size();j++){
								
								final RelativeLayout r = (RelativeLayout) 
										findViewById(getResources().getIdentifier("R"+j, "id", getPackageName()));
								
								// The first unused tile whose letter matches is used, and its slot
								// loses its click listener so the letter cannot be taken back.
								if(letters.get(j).charS == currentWord.charAt(actionSkip) && !tileUsed(letters.get(j).idS)){
									
									enteredChar++;
									enteredLetters.get(p).idS = letters.get(j).idS;
									enteredLetters.get(p).charS = letters.get(j).charS;
									
									RelativeLayout te =
											(RelativeLayout) findViewById(getResources().getIdentifier("E"+p, "id", getPackageName()));
									
									te.setOnClickListener(null);
										
									final TextView t = (TextView) findViewById(getResources().getIdentifier("ET"+p, "id", getPackageName()));
									
									final String pom = String.valueOf(enteredLetters.get(p).charS);
							            
							        runOnUiThread(new Runnable() {
							            @Override
							            public void run() {
							            	
							            	t.setText(pom);
											t.setTypeface(fonts.fontG);
											
											r.setVisibility(RelativeLayout.INVISIBLE);
							            }
							        });
						
									find = true;
									break;
								}
							}
						}
						
						if(find)
							break;
	        		}
		        	
		        	if(sound)
		        		UIAplication.snd.play(UIAplication.clickUp);
		        }
	        	else{
	        		
	        		if(sound)
	        			UIAplication.snd.play(UIAplication.trueA);
	        		
	        		// The blink runs on its own timer with the same cadence as a typed match and
	        		// then makes the same progress updates.
	        		timerT = new Timer();
	    		   	
					TimerTask timerTaskT = new TimerTask() {
					       @Override
					       public void run() {
					           runOnUiThread(new Runnable() {
					               public void run() {

					            	   	correctR.setVisibility(RelativeLayout.VISIBLE);
					                	
						                if(blinkCount < 10){
						                	if(blinkCount % 2 == 0)
						                		er.setBackgroundResource(R.drawable.correct_traka);
						                	else
						                		er.setBackgroundResource(R.drawable.traka);
						                	blinkCount++;
						                }
						                else{
						            	   
						                	timerT.cancel();
						                	blinkCount = 0;
					            	   
						                	// level je zavrsen
						                	UIAplication.sp.categories.get(category).stages.get(stage).levels.get(level).pass = true;
						                	
						                	if(level == UIAplication.sp.categories.get(category).stages.get(stage).levels.size()-1){
						                		
						                		int pomStage = stage + 1;
						                		
						                		// otkljucavanje sledeceg stage-a
						                		if(pomStage < UIAplication.sp.categories.get(category).stages.size())
						                			UIAplication.sp.categories.get(category).stages.get(pomStage).unlocked = true;
						                	}
						                	
						                	UIAplication.sp.saveAll(SingleGameActivity.this);
					            	   
										if(sound)
						        			UIAplication.snd.play(UIAplication.swooshDown);
										
										isPause = false;
										
										// A skip of 0 opens the finish screen. Any other value
										// relaunches this screen with only category and stage, so
										// onCreate picks the first unpassed level, which lies past
										// this one now that it is passed.
										if(skip == 0){
											
						                	Intent i = new Intent(SingleGameActivity.this,
							                		FinishActivity.class);
						                	i.putExtra("category", category);
						        			i.putExtra("stage", stage);
						        			i.putExtra("level", level);
						        			
						        			startActivityForResult(i, 0);
										}
					            	   	else{
					            	   		Intent i = new Intent(SingleGameActivity.this, SingleGameActivity.class);
						        			i.putExtra("category", category);
						        			i.putExtra("stage", stage);
						        			
					        				startActivity(i);
					            	   	}
						        			
					            	   	overridePendingTransition(R.anim.slide_down, R.anim.wait);
										finish();
						               }
						           }
						       });
					       }
					};
	       
		    	   timerT.schedule(timerTaskT, 10, 100);
		    	   
		    	   // The placing timer stops once the blink timer is scheduled; actionSkip is
		    	   // still incremented on this last tick.
		    	   timer.cancel();
		    	}
	        	
	        	actionSkip++;
		    }
	    };
	    timer.schedule(timerTask, 800, 300);
	}
	
	/**
	 * Places the first actionReveal letters of the word into successive empty slots, each taken
	 * from an unused tile with the same char. With the word CAT and actionReveal 2, C goes into
	 * slot 0 and A into slot 1. Unlike skipLevel, these slots keep their click listener, so a
	 * revealed letter can be tapped back out.
	 */
	public void setFirstLetter(){
			
		for(int i = 0;i < actionReveal;i++){
			
			for(int p = 0;p < enteredLetters.size();p++){
				
				boolean find = false;
				
				if(enteredLetters.get(p).idS == -1){
					
					for(int j = 0;j < letters.size();j++){
						
						RelativeLayout r = (RelativeLayout) findViewById(this.getResources().getIdentifier("R"+j, "id", this.getPackageName()));
						
						if(letters.get(j).charS == currentWord.charAt(i) && !tileUsed(letters.get(j).idS)){
							
							enteredChar++;
							enteredLetters.get(p).idS = letters.get(j).idS;
							enteredLetters.get(p).charS = letters.get(j).charS;
								
							TextView t = (TextView) findViewById(this.getResources().getIdentifier("ET"+p, "id", this.getPackageName()));
							t.setText(String.valueOf(enteredLetters.get(p).charS));
							t.setTypeface(fonts.fontG);
							
							r.setVisibility(RelativeLayout.INVISIBLE);		
							
							find = true;
							break;
						}
					}
				}
				
				if(find)
					break;
			}
		}
	}
	
	/**
	 * Returns one upper-case letter from A to Z; it is used only for padding tiles.
	 */
	public char randomChar(){
		
		Random r = new Random();
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		return alphabet.charAt(r.nextInt(alphabet.length()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A skip still running when the screen closes stops with it.
		if(timer != null)
			timer.cancel();
		if(timerT != null)
			timerT.cancel();
	}
	
	/**
	 * Refreshes sound and coins from prefs, then acts only on an OK result with request code 1,
	 * which help and skip use. Each accepted case starts a fresh copy of this screen, whose
	 * onCreate applies the extras, and finishes this one. Bundle.getInt gives 0 for a missing key,
	 * so an absent value counts as not bought.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		sound = UIAplication.mPrefs.getBoolean("sound_"+this.getPackageName(), true);
		
		coins = UIAplication.mPrefs.getInt("coins_"+this.getPackageName(), 0);
		coinsT.setText(String.valueOf(coins));
						
		if(resultCode == RESULT_OK){
			
			Bundle b = data.getExtras();
			
			if(requestCode == 1 && b != null){

				// Skip wins over the other two: the new screen plays the answer in with reveal and
				// remove cleared.
				if(b.getInt("skip") > 0){

					Intent i = new Intent(SingleGameActivity.this, SingleGameActivity.class);
					i.putExtra("actionRemove", -1);
					i.putExtra("actionReveal", -1);
					i.putExtra("skip", 1);
					i.putExtra("category", category);
					i.putExtra("stage", stage);
					i.putExtra("level", level);
					
					startActivity(i);
					finish();
				}
				else if(b.getInt("actionRemove") > 0){
					
					// Both values from the result are passed on, so the new screen applies the
					// removal together with any reveal the result carries.
					Intent i = new Intent(SingleGameActivity.this, SingleGameActivity.class);
					i.putExtra("actionRemove", b.getInt("actionRemove"));
					i.putExtra("actionReveal", b.getInt("actionReveal"));
					i.putExtra("skip", -1);
					i.putExtra("category", category);
					i.putExtra("stage", stage);
					i.putExtra("level", level);
						
					startActivity(i);
					finish();
				}
				else if(b.getInt("actionReveal") > 0){
					
					Intent i = new Intent(SingleGameActivity.this, SingleGameActivity.class);
					i.putExtra("actionRemove", b.getInt("actionRemove"));
					i.putExtra("actionReveal", b.getInt("actionReveal"));
					i.putExtra("skip", -1);
					i.putExtra("category", category);
					i.putExtra("stage", stage);
					i.putExtra("level", level);
						
					isPause = false;
					startActivity(i);
					finish();
				}
			}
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
	 * Leaving by back keeps the music playing and slides this screen out to the right.
	 */
	@Override
	public void onBackPressed() {
		
		if(sound)
			UIAplication.snd.play(UIAplication.swooshUp);
		
		isPause = false;
		finish();
		
		overridePendingTransition(R.anim.slide_right1, R.anim.slide_right);
	}	
}
