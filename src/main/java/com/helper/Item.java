package com.helper;

/**
 * One letter of the game board: a tile, or the answer slot that holds a tile's letter. idS is the
 * number of the tile (R0..R13) that the letter came from, -1 while a slot is empty.
 */
public class Item {

	public char charS;
	public int idS = -1;
}
