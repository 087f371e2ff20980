package com.draviria.animaltown.snl;

/**
 * Small helpers for the Rx streams of the board games.
 */
public class RxUtils {

	/** An immutable pair of values carried through a stream. */
	public static class Pair<A, B> {
		public final A first;
		public final B second;

		public Pair(A first, B second) {
			this.first = first;
			this.second = second;
		}
	}
}
