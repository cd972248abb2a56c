package com.helper;

/**
 * The text of one level picture, by the picture's drawable name (c01s01l011).
 */
public class Image {

	public String id;
	public String text;
}
