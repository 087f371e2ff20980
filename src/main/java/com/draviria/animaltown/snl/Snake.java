package com.draviria.animaltown.snl;

/**
 * A snake of the board: landing on start slides the token down to end.
 */
public class Snake {
	final int start;
	final int end;

	public Snake(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
