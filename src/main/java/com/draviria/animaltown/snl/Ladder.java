package com.draviria.animaltown.snl;

/**
 * A ladder of the board: landing on start lifts the token up to end.
 */
public class Ladder {
	final int start;
	final int end;

	public Ladder(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
