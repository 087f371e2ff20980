/*
 * Stores five fixed frame sequences of eight-character 0/1 rows, each ending in a row of all ones,
 * and steps through one sequence frame by frame. getAnimation picks a sequence by wrapped index,
 * and callers then alternate hasNext and getNext.
 */
package com.draviria.animaltown.minigame;

public class SeriesAnimation {
	public static int numAnim = 5;
	public static String[][] animMat = new String[5][];
	static {
		animMat[0] = new String[] {
				"10000000",
				"01000000",
				"00100000",
				"00010000",
				"00001000",
				"00000100",
				"00000010",
				"00000001",
				"11111111"
		};
		animMat[1] = new String[]{
				"10000001",
				"01000010",
				"00100100",
				"00011000",
				"11111111"
		};
		animMat[2] = new String[] {
				"00000001",
				"00000010",
				"00000100",
				"00001000",
				"00010000",
				"00100000",
				"01000000",
				"10000000",
				"11111111"
		};
		animMat[3] = new String[]{
				"00011000",
				"00100100",
				"01000010",
				"10000001",
				"11111111"
		};
		
		animMat[4] = new String[]{
				"10000001",
				"01000010",
				"00100100",
				"00011000",
				"00100100",
				"01000010",
				"10000001",
				"11111111"
		};
	}
	
	int index;
	int currentIndex;

	public SeriesAnimation(int index) {
		this.index = index;
		this.currentIndex = 0;
	}

	public static SeriesAnimation getAnimation(int index) {
		// Wraps the index into 0..4: -1 becomes 4%5=4 and 7 becomes 12%5=2. Values below -5 still
		// come out negative, for example -6 gives -1.
		index = (index + numAnim) % numAnim;
		return new SeriesAnimation(index);
	}

	public boolean hasNext() {
		return this.currentIndex < animMat[this.index].length;
	}

	/**
	 * Reads the current row, then advances the cursor; call only while hasNext is true, or the row
	 * index runs past the array.
	 */
	public String getNext() {
		return animMat[this.index][this.currentIndex++];
	}
}
