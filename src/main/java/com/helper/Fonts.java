package com.helper;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The game's typeface, read from the font in assets.
 */
public class Fonts {

	public Typeface fontG;

	public Fonts(Context context) {
		fontG = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans-Bold.ttf");
	}
}
