package com.helper;

/**
 * One level: the word that its four pictures stand for, and whether the player has found it.
 */
public class Level {

	public String wordLevel;
	public boolean pass = false;
}
