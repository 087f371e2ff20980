package com.draviria.animaltown.feature.grotto;

/**
 * A cell of the pearl-diver grid, stored as one number x * 10 + y (as in the patterns table,
 * e.g. "0,1,10" is (0,0), (0,1), (1,0)), so adding two values offsets one cell by the other.
 */
public class Position {
	private static final int BASE = 10;
	private final int value;

	public Position(int value) {
		this.value = value;
	}

	public static Position getFromXY(int x, int y) {
		return new Position(x * BASE + y);
	}

	public int getValue() {
		return value;
	}

	public int getX() {
		return value / BASE;
	}

	public int getY() {
		return value % BASE;
	}

	/**
	 * The grid cell's widget suffix, "xXy", as Grid names its blocks.
	 */
	public String getWidgetSuffix() {
		return getX() + "X" + getY();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Position && ((Position) o).value == value;
	}

	@Override
	public int hashCode() {
		return value;
	}
}
