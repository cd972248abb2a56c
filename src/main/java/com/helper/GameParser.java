package com.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.PelreVo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The game's categories, stages and levels, read from res/raw/words, with the player's progress
 * kept in the app's preferences. Each line of words is a category: its name, a colon, then its
 * stages separated by '|', each stage its words separated by spaces. The first stage of each
 * category starts unlocked.
 */
public class GameParser {

	public ArrayList<Category> categories = new ArrayList<Category>();

	public void loadStages(Context context) throws IOException {
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(R.raw.words), "UTF-8"));
		categories.clear();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0)
					continue;
				int c = categories.size();
				Category category = new Category();
				category.name = line.substring(0, line.indexOf(':')).trim();
				String[] stages = line.substring(line.indexOf(':') + 1).split("\\|");
				for (int s = 0; s < stages.length; s++) {
					Stage stage = new Stage();
					stage.unlocked = s == 0 || prefs.getBoolean(stageKey(c, s), false);
					String[] words = stages[s].trim().split("\\s+");
					for (int l = 0; l < words.length; l++) {
						Level level = new Level();
						level.wordLevel = words[l];
						level.pass = prefs.getBoolean(levelKey(c, s, l), false);
						stage.levels.add(level);
					}
					category.stages.add(stage);
				}
				categories.add(category);
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * Stores each stage's unlocked and each level's pass, which loadStages reads back.
	 */
	public void saveAll(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), 0).edit();
		for (int c = 0; c < categories.size(); c++) {
			for (int s = 0; s < categories.get(c).stages.size(); s++) {
				Stage stage = categories.get(c).stages.get(s);
				editor.putBoolean(stageKey(c, s), stage.unlocked);
				for (int l = 0; l < stage.levels.size(); l++)
					editor.putBoolean(levelKey(c, s, l), stage.levels.get(l).pass);
			}
		}
		editor.commit();
	}

	private static String stageKey(int category, int stage) {
		return "unlocked_" + category + "_" + stage;
	}

	private static String levelKey(int category, int stage, int level) {
		return "pass_" + category + "_" + stage + "_" + level;
	}
}
