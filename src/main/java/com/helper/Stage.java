package com.helper;

import java.util.ArrayList;

/**
 * A stage of a category: its levels, played in order, once it is unlocked.
 */
public class Stage {

	public boolean unlocked = false;
	public ArrayList<Level> levels = new ArrayList<Level>();
}
