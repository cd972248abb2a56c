package com.helper;

import android.content.Context;

import com.PelreVo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The texts of the level pictures, read from res/raw/images: one line a picture, its drawable
 * name, '=', then its text.
 */
public class ImageParser {

	public ArrayList<Image> images = new ArrayList<Image>();

	public void loadImagaes(Context context) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(R.raw.images), "UTF-8"));
		images.clear();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				int split = line.indexOf('=');
				if (split < 0)
					continue;
				Image image = new Image();
				image.id = line.substring(0, split).trim();
				image.text = line.substring(split + 1).trim();
				images.add(image);
			}
		} finally {
			reader.close();
		}
	}
}
