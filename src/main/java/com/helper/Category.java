package com.helper;

import java.util.ArrayList;

/**
 * A category of the game: its name and its stages.
 */
public class Category {

	public String name;
	public ArrayList<Stage> stages = new ArrayList<Stage>();
}
