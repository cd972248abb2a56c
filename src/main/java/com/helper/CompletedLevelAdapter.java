package com.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.PelreVo.R;

import java.util.ArrayList;

/**
 * The levels of a finished stage: a row a level with its first picture, its number and its word.
 */
public class CompletedLevelAdapter extends ArrayAdapter<Level> {

	Context context;
	int layout, category, stage;
	Fonts fonts;

	public CompletedLevelAdapter(Context context, int layout, ArrayList<Level> levels, int category, int stage) {
		super(context, layout, levels);
		this.context = context;
		this.layout = layout;
		this.category = category;
		this.stage = stage;
		fonts = new Fonts(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(context).inflate(layout, parent, false);

		TextView levelNumberT = (TextView) row.findViewById(R.id.levelNumberT);
		TextView levelT = (TextView) row.findViewById(R.id.levelT);
		levelNumberT.setText(String.valueOf(position + 1));
		levelT.setText(getItem(position).wordLevel);
		levelNumberT.setTypeface(fonts.fontG);
		levelT.setTypeface(fonts.fontG);

		// The level's first picture, by the name SingleGameActivity gives it (c01s01l011).
		String picture = String.format("c%02ds%02dl%02d1", category + 1, stage + 1, position + 1);
		row.findViewById(R.id.levelR).setBackgroundResource(
				context.getResources().getIdentifier(picture, "drawable", context.getPackageName()));
		return row;
	}
}
