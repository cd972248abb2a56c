/*
 * Fills each category row from a Category, reusing convertView when the list hands one back and
 * setting every text, picture and listener on it again. The row's picture is looked up by a name
 * built from its position. Through clickFlag, one row at a time can own a press. On release, the
 * owning row starts StagesActivity with its position as the "category" extra.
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

import com.PelreVo.CategoryActivity;
import com.PelreVo.R;
import com.PelreVo.StagesActivity;
import com.PelreVo.UIAplication;

import java.util.ArrayList;

/**
 * The category list: a row a category with its picture (c01, c02, ...), its name and its number
 * of stages. Releasing a row opens its stages.
 */
public class CategoryAdapter extends ArrayAdapter<Category> {

	/**
	 * The row that owns the current press, -1 for none, as on the main menu: a row acts on
	 * ACTION_UP only if its own ACTION_DOWN claimed the flag.
	 */
	public int clickFlag = -1;
	Context context;
	int layout;
	Fonts fonts;

	/**
	 * The context must be an Activity, because the touch handler casts it to one for the slide
	 * transition.
	 */
	public CategoryAdapter(Context context, int layout, ArrayList<Category> categories) {
		super(context, layout, categories);
		this.context = context;
		this.layout = layout;
		fonts = new Fonts(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(context).inflate(layout, parent, false);
		Category category = getItem(position);

		final RelativeLayout buttonR = (RelativeLayout) row.findViewById(R.id.buttonR);
		final RelativeLayout buttonShadowR = (RelativeLayout) row.findViewById(R.id.buttonShadowR);
		RelativeLayout buttonDescR = (RelativeLayout) row.findViewById(R.id.buttonDescR);
		TextView buttonT = (TextView) row.findViewById(R.id.buttonT);
		TextView buttonDescT = (TextView) row.findViewById(R.id.buttonDescT);

		buttonT.setText(category.name);
		buttonT.setTypeface(fonts.fontG);
		// The number of stages, followed by the localised stages string.
		buttonDescT.setText(category.stages.size() + " " + context.getString(R.string.stages));
		buttonDescT.setTypeface(fonts.fontG);
		// Position 0 gives "c01" and position 11 gives "c12". getIdentifier returns 0 when no
		// drawable has that name.
		buttonDescR.setBackgroundResource(context.getResources().getIdentifier(
				String.format("c%02d", position + 1), "drawable", context.getPackageName()));

		buttonR.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// This returns true even when another row owns the press, so this row still
					// gets its ACTION_UP, which then does nothing.
					if (clickFlag == -1) {
						buttonR.setBackgroundResource(R.drawable.categorie_button_click);
						buttonShadowR.setVisibility(View.VISIBLE);
						clickFlag = position;
					}
					return true;
				case MotionEvent.ACTION_UP:
					if (clickFlag == position) {
						buttonR.setBackgroundResource(R.drawable.categorie_button);
						buttonShadowR.setVisibility(View.INVISIBLE);
						// The sound flag is read from the preferences on every release, so a
						// change made in SettingsActivity applies at once.
						if (UIAplication.mPrefs.getBoolean("sound_" + context.getPackageName(), true)) {
							UIAplication.snd.play(UIAplication.button);
							UIAplication.snd.play(UIAplication.swooshDown);
						}
						Intent i = new Intent(context, StagesActivity.class);
						// The row's position is the category's index in the list, and it is sent
						// as the category number.
						i.putExtra("category", position);
						// The flag is cleared before the next screen starts, in the way
						// SettingsActivity and SkipActivity clear their own isPause before
						// leaving.
						CategoryActivity.isPause = false;
						context.startActivity(i);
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
