package com.draviria.animaltown.util;

import java.util.Random;

/**
 * Decides when something that is due "every min to max steps" happens: never before min steps
 * since the last reset, always at max, and in between with a chance that grows each step.
 */
public class MaxRangeProbabilityModel {

	private static final Random random = new Random();

	private final int min;
	private final int max;
	private int count;

	public MaxRangeProbabilityModel(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public void increment() {
		count++;
	}

	public void reset() {
		count = 0;
	}

	public boolean canExecute() {
		if (count < min) {
			return false;
		}
		if (count >= max) {
			return true;
		}
		return random.nextInt(max - min + 1) <= count - min;
	}
}
