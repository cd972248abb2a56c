/*
 * Fills each stage row of one category. From the stage's unlocked flag and its count of passed
 * levels, it picks the button pictures, the status text and the screen that a release opens. The
 * count is taken again in each getView by walking the stage's levels. Presses go through clickFlag
 * as in CategoryAdapter, and a release starts the chosen screen with the category and the row's
 * position as "category" and "stage".
 */
package com.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PelreVo.BuyStageActivity;
import com.PelreVo.CompletedLevelsActivity;
import com.PelreVo.R;
import com.PelreVo.SingleGameActivity;
import com.PelreVo.StagesActivity;
import com.PelreVo.UIAplication;

import java.util.ArrayList;

/**
 * The stage list of one category: a row a stage with its number, its status and its passed
 * levels out of all. Releasing a row opens BuyStageActivity for a locked stage,
 * CompletedLevelsActivity for a stage whose levels are all passed and SingleGameActivity for the
 * others.
 */
public class StagesAdapter extends ArrayAdapter<Stage> {

	/**
	 * The row that owns the current press, -1 for none, as in CategoryAdapter.
	 */
	public int clickFlag = -1;
	Context context;
	/**
	 * category is the index of the category whose stages are listed, and it is passed unchanged to
	 * every screen that a row opens.
	 */
	int layout, category;
	Fonts fonts;

	public StagesAdapter(Context context, int layout, ArrayList<Stage> stages, int category) {
		super(context, layout, stages);
		this.context = context;
		this.layout = layout;
		this.category = category;
		fonts = new Fonts(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(context).inflate(layout, parent, false);
		Stage stage = getItem(position);

		// Counts the levels whose pass is set; a stage of 5 levels with 3 passed shows 3/5.
		int passed = 0;
		for (int i = 0; i < stage.levels.size(); i++)
			if (stage.levels.get(i).pass)
				passed++;

		// These are final so that the touch handler below keeps the choice made for this row.
		final int button, buttonClick, status;
		final Class<?> next;
		// The order of the checks matters. A locked stage goes to the shop whatever its levels. An
		// unlocked stage whose passed count equals its size counts as completed, and that includes
		// a stage with no levels, where 0 equals 0. After that, 0 passed means start and any other
		// count means ongoing.
		if (!stage.unlocked) {
			button = R.drawable.stage_lock;
			buttonClick = R.drawable.stage_lock_click;
			status = R.string.unlock_stages;
			next = BuyStageActivity.class;
		} else if (passed == stage.levels.size()) {
			button = R.drawable.stage_button_complete;
			buttonClick = R.drawable.stage_button_complete_click;
			status = R.string.status_completed;
			next = CompletedLevelsActivity.class;
		} else if (passed == 0) {
			button = R.drawable.stage_button_start;
			buttonClick = R.drawable.stage_button_start_click;
			status = R.string.status_start;
			next = SingleGameActivity.class;
		} else {
			button = R.drawable.stage_button;
			buttonClick = R.drawable.stage_button_click;
			status = R.string.status_ongoing;
			next = SingleGameActivity.class;
		}

		final RelativeLayout buttonR = (RelativeLayout) row.findViewById(R.id.buttonR);
		TextView stageNumberT = (TextView) row.findViewById(R.id.stageNumberT);
		TextView statusT = (TextView) row.findViewById(R.id.statusT);
		TextView statsT = (TextView) row.findViewById(R.id.statsT);
		stageNumberT.setText(context.getString(R.string.stage) + " " + (position + 1));
		statusT.setText(status);
		statsT.setText(passed + "/" + stage.levels.size());
		stageNumberT.setTypeface(fonts.fontG);
		statusT.setTypeface(fonts.fontG);
		statsT.setTypeface(fonts.fontG);
		buttonR.setBackgroundResource(button);
		// A stage that is open and not begun yet is marked new.
		row.findViewById(R.id.newR).setVisibility(stage.unlocked && passed == 0 ? View.VISIBLE : View.INVISIBLE);

		buttonR.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Only the first row pressed changes its picture and claims the press; other
					// rows still return true and get their ACTION_UP, which then does nothing.
					if (clickFlag == -1) {
						buttonR.setBackgroundResource(buttonClick);
						clickFlag = position;
					}
					return true;
				case MotionEvent.ACTION_UP:
					if (clickFlag == position) {
						buttonR.setBackgroundResource(button);
						// The sound flag is read on every release, so a change made in
						// SettingsActivity applies at once.
						if (UIAplication.mPrefs.getBoolean("sound_" + context.getPackageName(), true)) {
							UIAplication.snd.play(UIAplication.button);
							UIAplication.snd.play(UIAplication.swooshDown);
						}
						Intent i = new Intent(context, next);
						i.putExtra("category", category);
						i.putExtra("stage", position);
						// Cleared before leaving, in the way the other screens clear their own
						// isPause before they start the next one.
						StagesActivity.isPause = false;
						context.startActivity(i);
						// The shop gets its own transition pair, and every other screen gets the
						// slide_left pair.
						if (next == BuyStageActivity.class)
							((Activity) context).overridePendingTransition(R.anim.slide_down, R.anim.wait);
						else
							((Activity) context).overridePendingTransition(R.anim.slide_left, R.anim.slide_left1);
					}
					return true;
				}
				return false;
			}
		});
		return row;
	}
}
