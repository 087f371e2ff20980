package com.draviria.animaltown;

/**
 * Supplies the maximum count a RollOver may reach in one period.
 */
public interface RollOverLimit {

	int getMaxValue();
}
